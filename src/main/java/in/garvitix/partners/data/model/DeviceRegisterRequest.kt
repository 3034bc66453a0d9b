/*
 * Request body, serialized by Gson, that sends a device ID with its FCM push token and app version
 * code.
 */
package `in`.garvitix.partners.data.model

import com.google.gson.annotations.SerializedName

data class DeviceRegisterRequest(
    @SerializedName("device_id") val deviceId: String,
    @SerializedName("fcm_token") val fcmToken: String,
    @SerializedName("app_version_code") val appVersionCode: Int,
)
