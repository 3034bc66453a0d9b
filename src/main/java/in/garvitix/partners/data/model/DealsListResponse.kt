/*
 * Deals list reply, with the deals split into active, won and closed groups.
 */
package `in`.garvitix.partners.data.model

data class DealsListResponse(
    val success: Boolean,
    val active: List<DealItem>,
    val won: List<DealItem>,
    val closed: List<DealItem>,
)
