/*
 * One deal read from JSON by Gson, with client details, stage, GST-inclusive value, line items and
 * its incentive breakdown.
 */
package `in`.garvitix.partners.data.model

import com.google.gson.annotations.SerializedName

/**
 * Gson fills fields reflectively, so a missing stage, items or incentive key can still leave null
 * in these non-null fields.
 */
data class DealItem(
    @SerializedName("deal_code")           val dealCode: String?,
    @SerializedName("client_name")         val clientName: String?,
    @SerializedName("business_name")       val businessName: String?,
    val stage: String,
    @SerializedName("deal_value_gst_incl") val dealValueGstIncl: Double?,
    @SerializedName("item_count")          val itemCount: Int,
    val items: List<DealLineItem>,
    @SerializedName("updated_at")          val updatedAt: String?,
    val incentive: DealIncentiveInfo,
)
