/*
 * Groups four non-null Double incentive totals into one value object.
 */
package `in`.garvitix.partners.data.model

data class IncentiveSums(
    val accrued: Double,
    val payable: Double,
    val paid: Double,
    val held: Double
)
