/*
 * Billing save reply; saved is nullable, so a body lacking it leaves null.
 */
package `in`.garvitix.partners.data.model

data class SaveBillingResponse(
    val success: Boolean,
    val saved: Boolean?
)
