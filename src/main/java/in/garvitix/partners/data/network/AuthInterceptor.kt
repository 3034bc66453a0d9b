package `in`.garvitix.partners.data.network

import `in`.garvitix.partners.data.local.TokenManager
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Adds the stored access token to every request; requests go out unchanged while none is stored.
 */
class AuthInterceptor(private val tokenManager: TokenManager) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val token = tokenManager.accessToken ?: return chain.proceed(chain.request())
        return chain.proceed(
            chain.request().newBuilder().header("Authorization", "Bearer $token").build()
        )
    }
}
