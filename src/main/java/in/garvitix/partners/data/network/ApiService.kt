/*
 * Declares the backend endpoints as Retrofit suspend functions, covering OTP login, token refresh,
 * dashboard, orders, incentives, the dropship flow, deals, referrals, settings, KYC and
 * notification tracking. ApiClient turns the interface into working instances, either plain or
 * with auth handling. Each call returns a Response, so HTTP error statuses come back as values
 * rather than exceptions, and their error body can go to parseApiError. Network failures still
 * throw from the suspend call. Paths resolve against the api-v2 base, except for the version
 * check.
 */
package `in`.garvitix.partners.data.network

import `in`.garvitix.partners.BuildConfig
import `in`.garvitix.partners.data.model.AadhaarVerifyRequest
import `in`.garvitix.partners.data.model.AadhaarVerifyResponse
import `in`.garvitix.partners.data.model.AccountResponse
import `in`.garvitix.partners.data.model.ActivityResponse
import `in`.garvitix.partners.data.model.BankResponse
import `in`.garvitix.partners.data.model.BillingResponse
import `in`.garvitix.partners.data.model.CatalogResponse
import `in`.garvitix.partners.data.model.DashboardResponse
import `in`.garvitix.partners.data.model.DealsListResponse
import `in`.garvitix.partners.data.model.DeviceRegisterRequest
import `in`.garvitix.partners.data.model.GstLookupRequest
import `in`.garvitix.partners.data.model.GstLookupResponse
import `in`.garvitix.partners.data.model.IncentivesResponse
import `in`.garvitix.partners.data.model.NotificationTrackingRequest
import `in`.garvitix.partners.data.model.OrderIdResponse
import `in`.garvitix.partners.data.model.OrdersResponse
import `in`.garvitix.partners.data.model.PlaceOrderRequest
import `in`.garvitix.partners.data.model.PlaceOrderResponse
import `in`.garvitix.partners.data.model.QuestionsResponse
import `in`.garvitix.partners.data.model.ReferListResponse
import `in`.garvitix.partners.data.model.RefreshTokenRequest
import `in`.garvitix.partners.data.model.RefreshTokenResponse
import `in`.garvitix.partners.data.model.RequestPayoutResponse
import `in`.garvitix.partners.data.model.SaveBankRequest
import `in`.garvitix.partners.data.model.SaveBankResponse
import `in`.garvitix.partners.data.model.SaveBillingRequest
import `in`.garvitix.partners.data.model.SaveBillingResponse
import `in`.garvitix.partners.data.model.SendOtpResponse
import `in`.garvitix.partners.data.model.SkipRequest
import `in`.garvitix.partners.data.model.SubmitAnswersRequest
import `in`.garvitix.partners.data.model.SubmitApplicationRequest
import `in`.garvitix.partners.data.model.SubmitApplicationResponse
import `in`.garvitix.partners.data.model.SubmitReferralRequest
import `in`.garvitix.partners.data.model.SubmitReferralResponse
import `in`.garvitix.partners.data.model.VerifyOtpRequest
import `in`.garvitix.partners.data.model.VerifyOtpResponse
import `in`.garvitix.partners.data.model.VersionCheckResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface ApiService {

    /**
     * The body is a raw string map that Gson writes as a flat JSON object, so its keys are not
     * checked at compile time.
     */
    @POST("auth/send-otp.php")
    suspend fun sendOtp(@Body body: Map<String, String>): Response<SendOtpResponse>

    @POST("auth/verify-otp.php")
    suspend fun verifyOtp(@Body body: VerifyOtpRequest): Response<VerifyOtpResponse>

    /**
     * Takes no parameters, so which partner's data comes back depends entirely on what the client
     * adds to the request.
     */
    @GET("dashboard/index.php")
    suspend fun getDashboard(): Response<DashboardResponse>

    /**
     * Response<Unit> discards any reply body, so callers can only inspect the status code.
     */
    @POST("device/register.php")
    suspend fun registerDevice(@Body body: DeviceRegisterRequest): Response<Unit>

    @GET("orders/index.php")
    suspend fun getOrders(): Response<OrdersResponse>

    @GET("incentives/index.php")
    suspend fun getIncentives(): Response<IncentivesResponse>

    /**
     * A full URL overrides Retrofit's base URL, so this request skips the api-v2/ prefix and
     * resolves directly under BACKEND_URL.
     */
    @GET(BuildConfig.BACKEND_URL + "app/version.php")
    suspend fun getAppVersion(): Response<VersionCheckResponse>

    /**
     * When called on ApiClient.plainApi, the instance TokenAuthenticator receives, this request
     * bypasses AuthInterceptor and TokenAuthenticator.
     */
    @POST("auth/refresh-token.php")
    suspend fun refreshToken(@Body body: RefreshTokenRequest): Response<RefreshTokenResponse>

    @GET("dropship/questions.php")
    suspend fun getDropshipQuestions(): Response<QuestionsResponse>

    @POST("dropship/skip.php")
    suspend fun skipDropshipQuestionnaire(@Body body: SkipRequest): Response<OrderIdResponse>

    /**
     * Shares the OrderIdResponse reply type with skipDropshipQuestionnaire, so callers can handle
     * both outcomes the same way.
     */
    @POST("dropship/submit-answers.php")
    suspend fun submitDropshipAnswers(@Body body: SubmitAnswersRequest): Response<OrderIdResponse>

    /**
     * Retrofit leaves out a null query parameter, so with the default only order_id appears in the
     * URL.
     */
    @GET("dropship/catalog.php")
    suspend fun getDropshipCatalog(
        @Query("order_id") orderId: Int,
        @Query("all") all: Int? = null
    ): Response<CatalogResponse>

    @POST("dropship/place-order.php")
    suspend fun placeDropshipOrder(@Body body: PlaceOrderRequest): Response<PlaceOrderResponse>

    @POST("application/submit.php")
    suspend fun submitApplication(@Body body: SubmitApplicationRequest): Response<SubmitApplicationResponse>

    @GET("deals/index.php")
    suspend fun getDeals(): Response<DealsListResponse>

    /**
     * The delivered and opened tracking calls take the same request type and, like registerDevice,
     * ignore any response body.
     */
    @POST("notifications/delivered.php")
    suspend fun notifyDelivered(@Body body: NotificationTrackingRequest): Response<Unit>

    @POST("notifications/opened.php")
    suspend fun notifyOpened(@Body body: NotificationTrackingRequest): Response<Unit>

    @GET("refer/index.php")
    suspend fun getReferrals(): Response<ReferListResponse>

    @POST("refer/submit.php")
    suspend fun submitReferral(@Body body: SubmitReferralRequest): Response<SubmitReferralResponse>

    @GET("settings/account.php")
    suspend fun getAccount(): Response<AccountResponse>

    @GET("settings/bank.php")
    suspend fun getBank(): Response<BankResponse>

    /**
     * GET and POST share the settings/bank.php path and differ only by method; billing follows the
     * same pattern.
     */
    @POST("settings/bank.php")
    suspend fun saveBank(@Body body: SaveBankRequest): Response<SaveBankResponse>

    @GET("settings/billing.php")
    suspend fun getBilling(): Response<BillingResponse>

    @POST("settings/billing.php")
    suspend fun saveBilling(@Body body: SaveBillingRequest): Response<SaveBillingResponse>

    @GET("activity/index.php")
    suspend fun getActivity(): Response<ActivityResponse>

    /**
     * The call has no parameters, so nothing in it names an amount or account, and the request
     * relies on what the client adds, such as AuthInterceptor.
     */
    @POST("incentives/request-payout.php")
    suspend fun requestPayout(): Response<RequestPayoutResponse>

    /**
     * lookupGst and verifyAadhaar send their request objects in a POST body rather than the URL
     * query string.
     */
    @POST("gst/lookup.php")
    suspend fun lookupGst(@Body body: GstLookupRequest): Response<GstLookupResponse>

    @POST("kyc/aadhaar-verify.php")
    suspend fun verifyAadhaar(@Body body: AadhaarVerifyRequest): Response<AadhaarVerifyResponse>

}
