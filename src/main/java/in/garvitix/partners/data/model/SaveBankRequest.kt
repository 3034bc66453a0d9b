/*
 * Builds the JSON body for saving bank and PAN details, with Gson writing each property under its
 * snake_case key.
 */
package `in`.garvitix.partners.data.model

import com.google.gson.annotations.SerializedName

data class SaveBankRequest(
    @SerializedName("pan_number") val panNumber: String,
    @SerializedName("account_holder_name") val accountHolderName: String,
    @SerializedName("bank_account_number") val bankAccountNumber: String,
    @SerializedName("bank_ifsc") val bankIfsc: String,
    @SerializedName("bank_name") val bankName: String,
)
