/*
 * Request body that carries a notification id under the JSON key notification_id.
 */
package `in`.garvitix.partners.data.model

import com.google.gson.annotations.SerializedName

data class NotificationTrackingRequest(
    @SerializedName("notification_id") val notificationId: Int
)
