/*
 * Tests session handling. An expired access token triggers exactly one refresh and the dashboard
 * still loads. A refused refresh returns the 401 to the caller and logs the partner out.
 * TokenManager values persist across instances, and clearing the session keeps the device id.
 * Backend.accessTokenTtlSeconds sets how long newly issued access tokens last, and refreshes()
 * counts refresh-token.php calls.
 */
package `in`.garvitix.partners.session

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import `in`.garvitix.partners.ICEPartnerApp
import `in`.garvitix.partners.MainActivity
import `in`.garvitix.partners.data.local.TokenManager
import `in`.garvitix.partners.signIn
import `in`.garvitix.partners.startApp
import `in`.garvitix.partners.waitForText
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import stubs.Backend

@RunWith(AndroidJUnit4::class)
class SessionTest {
    @get:Rule val rule = createEmptyComposeRule()
    private val app get() = ApplicationProvider.getApplicationContext<ICEPartnerApp>()
    private fun refreshes() = Backend.requests.count { it.path == "auth/refresh-token.php" }

    @Test fun dashboardStillLoadsAfterTheAccessTokenExpiresThroughOneRefresh() {
        val first = startApp()
        // Only the token issued at sign-in is short-lived; the refreshed one lasts.
        Backend.accessTokenTtlSeconds = 2
        rule.signIn("9000000001")
        rule.waitForText("Total referrals")
        // Reset before the refresh so the new token outlives the rest of the test.
        Backend.accessTokenTtlSeconds = 3600
        first.close()
        // The 2.5 s sleep passes the 2 s lifetime, so the stored access token has expired before
        // the relaunch.
        Thread.sleep(2_500)
        val before = refreshes()
        ActivityScenario.launch(MainActivity::class.java)
        rule.waitForText("Total referrals")
        // Exactly one refresh, even though the dashboard may issue several requests.
        assertEquals(1, refreshes() - before)
    }

    @Test fun refusedRefreshHandsThe401ToTheCallerAndEndsTheSession() {
        Backend.start()
        // Plants tokens directly, with no sign-in.
        app.tokenManager.accessToken = "at-expired"
        app.tokenManager.refreshToken = "rt-revoked"
        // The call returns the 401 Response instead of throwing.
        assertEquals(401, runBlocking { app.api.getDashboard() }.code())
        assertEquals(1, refreshes())
        // A refused refresh ends the session.
        assertFalse(app.tokenManager.isLoggedIn)
    }

    @Test fun tokensReadBackThroughANewTokenManagerAndSignOutKeepsTheDeviceId() {
        // Values written through one instance must be readable through a new one, so they live in
        // persistent storage.
        TokenManager(app).apply { accessToken = "at-1"; refreshToken = "rt-1"; firebaseToken = "fb-1" }
        val again = TokenManager(app)
        assertEquals(listOf("at-1", "rt-1", "fb-1"), listOf(again.accessToken, again.refreshToken, again.firebaseToken))
        val device = again.deviceId
        again.clearSession()
        assertNull(TokenManager(app).refreshToken)
        // Clearing the session drops the refresh token but keeps the device id.
        assertEquals(device, TokenManager(app).deviceId)
    }
}
