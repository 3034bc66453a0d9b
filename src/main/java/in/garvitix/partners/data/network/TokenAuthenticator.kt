package `in`.garvitix.partners.data.network

import `in`.garvitix.partners.data.local.TokenManager
import `in`.garvitix.partners.data.model.RefreshTokenRequest
import kotlinx.coroutines.runBlocking
import okhttp3.Authenticator
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route

/**
 * Answers a 401 by refreshing the access token once and retrying the request with it. Returning
 * null hands the 401 to the caller.
 */
class TokenAuthenticator(
    private val tokenManager: TokenManager,
    private val plainApi: ApiService,
) : Authenticator {

    // Synchronized, so calls failing together wait for one refresh instead of each starting one.
    @Synchronized
    override fun authenticate(route: Route?, response: Response): Request? {
        // The retried request was refused too: give up instead of refreshing in a loop.
        if (response.priorResponse != null) return null
        val stored = tokenManager.accessToken
        // Another call refreshed while this one waited; retry with that token.
        if (stored != null && response.request.header("Authorization") != "Bearer $stored") {
            return withToken(response.request, stored)
        }
        val refresh = tokenManager.refreshToken ?: return null
        val reply = try {
            runBlocking { plainApi.refreshToken(RefreshTokenRequest(refresh)) }
        } catch (_: Exception) {
            // Unreachable backend: the session stays for a later try.
            return null
        }
        val body = reply.body()
        if (!reply.isSuccessful || body == null || !body.success) {
            // Refused: the refresh token is no longer good, so the user must sign in again.
            tokenManager.clearSession()
            return null
        }
        tokenManager.accessToken = body.accessToken
        body.firebaseToken?.let { tokenManager.firebaseToken = it }
        return withToken(response.request, body.accessToken)
    }

    private fun withToken(request: Request, token: String): Request =
        request.newBuilder().header("Authorization", "Bearer $token").build()
}
