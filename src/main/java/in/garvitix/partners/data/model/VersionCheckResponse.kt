/*
 * Gson model of the app update check, returned by the version endpoint that sits outside the
 * api-v2 path.
 */
package `in`.garvitix.partners.data.model

import com.google.gson.annotations.SerializedName

data class VersionCheckResponse(
    val success: Boolean,
    @SerializedName("latest_version_code") val latestVersionCode: Int,
    @SerializedName("latest_version_name") val latestVersionName: String,
    @SerializedName("apk_url")             val apkUrl: String,
    val changelog: String?,
    val mandatory: Boolean
)
