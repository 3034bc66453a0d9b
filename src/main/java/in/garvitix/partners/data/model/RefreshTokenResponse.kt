/*
 * Carries a token refresh reply decoded by Gson; firebaseToken alone is declared nullable.
 */
package `in`.garvitix.partners.data.model

import com.google.gson.annotations.SerializedName

data class RefreshTokenResponse(
    val success: Boolean,
    @SerializedName("access_token") val accessToken: String,
    @SerializedName("expires_in") val expiresIn: Int,
    @SerializedName("firebase_token") val firebaseToken: String?
)
