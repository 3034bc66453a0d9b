/*
 * Carries a payout request reply; payoutNumber and amount are nullable, unlike success.
 */
package `in`.garvitix.partners.data.model

import com.google.gson.annotations.SerializedName

data class RequestPayoutResponse(
    val success: Boolean,
    @SerializedName("payout_number") val payoutNumber: String?,
    val amount: Double?
)
