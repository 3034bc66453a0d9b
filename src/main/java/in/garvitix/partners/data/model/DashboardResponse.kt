/*
 * Carries one dashboard reply: partner details, whether an application exists, summary stats and
 * an activity list.
 */
package `in`.garvitix.partners.data.model

import com.google.gson.annotations.SerializedName

data class DashboardResponse(
    val success: Boolean,
    val partner: PartnerInfo,
    @SerializedName("has_application") val hasApplication: Boolean,
    val stats: DashboardStats,
    val activity: List<ActivityFeedItem>
)
