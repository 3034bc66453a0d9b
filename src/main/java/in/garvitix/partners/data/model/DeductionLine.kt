/*
 * One labelled amount listed among a deal's incentive deductions.
 */
package `in`.garvitix.partners.data.model

data class DeductionLine(
    val label: String,
    val amount: Double,
)
