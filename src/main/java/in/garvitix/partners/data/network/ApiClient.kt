/*
 * Builds Retrofit ApiService instances for the api-v2 backend path. A lazily built plain client
 * has no auth hooks. create adds AuthInterceptor and TokenAuthenticator on top of the same base
 * OkHttp setup, and hands the plain API to the authenticator so the authenticator's own requests
 * skip those hooks. Both clients share the timeouts and debug-only body logging.
 */
package `in`.garvitix.partners.data.network

import `in`.garvitix.partners.BuildConfig
import `in`.garvitix.partners.data.local.TokenManager
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

object ApiClient {

    /**
     * The two parts are joined with no separator, so BACKEND_URL has to end in a slash; the
     * trailing slash here makes endpoint paths resolve beneath api-v2/ rather than replacing it.
     */
    private const val BASE_URL = BuildConfig.BACKEND_URL + "api-v2/"

    /**
     * Plain Retrofit without auth interceptors.
     */
    val plainRetrofit: Retrofit by lazy {
        Retrofit.Builder()
            .baseUrl(BASE_URL)
            .client(baseOkHttpBuilder().build())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }

    val plainApi: ApiService by lazy {
        plainRetrofit.create(ApiService::class.java)
    }

    /**
     * Each call returns a fresh builder, so the auth hooks added in create never reach the plain
     * client.
     */
    private fun baseOkHttpBuilder(): OkHttpClient.Builder {
        val builder = OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)

        if (BuildConfig.DEBUG) {
            val logging = HttpLoggingInterceptor().apply {
                level = HttpLoggingInterceptor.Level.BODY
            }
            builder.addInterceptor(logging)
        }

        return builder
    }

    /**
     * Every call builds a new OkHttpClient with its own connection pool and a new Retrofit, so
     * callers should keep the result instead of calling this per request.
     */
    fun create(tokenManager: TokenManager): ApiService {
        val okHttp = baseOkHttpBuilder()
            .addInterceptor(AuthInterceptor(tokenManager))
            .authenticator(TokenAuthenticator(tokenManager, plainApi))
            .build()

        val retrofit = Retrofit.Builder()
            .baseUrl(BASE_URL)
            .client(okHttp)
            .addConverterFactory(GsonConverterFactory.create())
            .build()

        return retrofit.create(ApiService::class.java)
    }
}
