/*
 * Pairs a success flag with a required bank details object.
 */
package `in`.garvitix.partners.data.model

data class BankResponse(
    val success: Boolean,
    val bank: BankDetails
)
