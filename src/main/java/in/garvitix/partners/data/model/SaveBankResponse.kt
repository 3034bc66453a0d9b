/*
 * Bank save reply; JSON keys match the property names unchanged.
 */
package `in`.garvitix.partners.data.model

data class SaveBankResponse(
    val success: Boolean,
    val status: String?,
)
