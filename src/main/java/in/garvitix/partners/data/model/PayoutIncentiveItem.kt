/*
 * One incentive line nested inside a payout's incentives list; any nullable field decodes to null
 * when its JSON key is absent.
 */
package `in`.garvitix.partners.data.model

import com.google.gson.annotations.SerializedName

data class PayoutIncentiveItem(
    @SerializedName("lead_name") val leadName: String?,
    @SerializedName("business_name") val businessName: String?,
    val amount: Double,
    @SerializedName("deal_items") val dealItems: List<DealLineItem>?
)
