/*
 * Referral submission result with a success flag; status and message are nullable.
 */
package `in`.garvitix.partners.data.model

data class SubmitReferralResponse(
    val success: Boolean,
    val status: String?,
    val message: String?
)
