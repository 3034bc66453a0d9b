package `in`.garvitix.partners.data.model

import com.google.gson.annotations.SerializedName

/**
 * Body of auth/refresh-token.php, sent under the JSON key refresh_token.
 */
data class RefreshTokenRequest(
    @SerializedName("refresh_token") val refreshToken: String
)
