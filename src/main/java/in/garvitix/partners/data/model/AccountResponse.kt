/*
 * Gson model of an account reply with profile fields, partner code, type, status and KYC details,
 * all nullable except success.
 */
package `in`.garvitix.partners.data.model

import com.google.gson.annotations.SerializedName

data class AccountResponse(
    val success: Boolean,
    val name: String?,
    val phone: String?,
    val email: String?,
    @SerializedName("partner_code") val partnerCode: String?,
    val type: String?,
    val status: String?,
    val kyc: KycInfo?
)
