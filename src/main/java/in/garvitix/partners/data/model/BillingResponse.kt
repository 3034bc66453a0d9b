/*
 * Pairs a success flag with billing details, which may be null.
 */
package `in`.garvitix.partners.data.model

data class BillingResponse(
    val success: Boolean,
    val billing: BillingDetails?
)
