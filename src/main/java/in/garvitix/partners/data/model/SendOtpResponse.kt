/*
 * Reply to an OTP send, holding only the success flag.
 */
package `in`.garvitix.partners.data.model

data class SendOtpResponse(
    val success: Boolean
)
