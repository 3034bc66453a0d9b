package `in`.garvitix.partners.data.model

import com.google.gson.annotations.SerializedName

/** Bank info summary (status + bank name + last 4 digits). */
data class BankInfo(
    val status: String,
    @SerializedName("bank_name") val bankName: String?,
    val last4: String?
)
