/*
 * Gson wrapper pairing a success flag with the activity feed items.
 */
package `in`.garvitix.partners.data.model

data class ActivityResponse(
    val success: Boolean,
    val activity: List<ActivityFeedItem>
)
