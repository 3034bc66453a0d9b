/*
 * Holds bank account and PAN details as Gson maps them from snake_case JSON keys; every field
 * except status is nullable.
 */
package `in`.garvitix.partners.data.model

import com.google.gson.annotations.SerializedName

data class BankDetails(
    @SerializedName("pan_number") val panNumber: String?,
    @SerializedName("account_holder_name") val accountHolderName: String?,
    @SerializedName("bank_account_number") val bankAccountNumber: String?,
    @SerializedName("bank_ifsc") val bankIfsc: String?,
    @SerializedName("bank_name") val bankName: String?,
    val status: String
)
