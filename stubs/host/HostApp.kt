// The host's side of ICEPartnerApp: first does what a phone does before the application's onCreate and
// Robolectric doesn't (the device keystore, WorkManager's start-up initialisation), then runs the app's own.
package stubs

import androidx.work.testing.WorkManagerTestInitHelper
import `in`.garvitix.partners.ICEPartnerApp

class HostApp : ICEPartnerApp() {
    override fun onCreate() {
        AndroidKeyStore.install()
        // Replaces any WorkManager left by an earlier application in this JVM.
        WorkManagerTestInitHelper.initializeTestWorkManager(this)
        super.onCreate()
    }
}
