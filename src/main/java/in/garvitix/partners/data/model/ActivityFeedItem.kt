/*
 * Gson model of one activity entry; the created_at JSON field maps to createdAt.
 */
package `in`.garvitix.partners.data.model

import com.google.gson.annotations.SerializedName

data class ActivityFeedItem(
    val icon: String,
    val text: String,
    @SerializedName("created_at") val createdAt: String
)
