/*
 * Renders a blocking update prompt whose single button starts an APK download through
 * ApkUpdateManager and feeds the manager's reported states back into two pieces of local Compose
 * state. The downloading flag disables the button and swaps its label for a spinner. The error
 * text appears only after an Error state and is cleared on each new press. The three parameters
 * flow into the texts and the download call, and control returns through the state callback; only
 * the click handler and that callback ever write the two flags.
 */
package `in`.garvitix.partners.ui.screens.update

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.SystemUpdate
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import `in`.garvitix.partners.ui.theme.IceBlue
import `in`.garvitix.partners.ui.theme.SurfaceWhite
import `in`.garvitix.partners.ui.theme.TextMuted
import `in`.garvitix.partners.ui.theme.TextPrimary
import `in`.garvitix.partners.ui.theme.TextSecondary
import `in`.garvitix.partners.util.ApkUpdateManager

/**
 * Full-screen prompt asking the user to update the app. There is no
 * close button; the only action is "Update Now". The wrapping `Column`
 * scrolls so long changelogs stay reachable on small screens.
 *
 * The download itself is delegated to [ApkUpdateManager]; an error
 * reported by it is shown above the button.
 */
@Composable
fun ForceUpdateScreen(
    latestVersionName: String,
    changelog: String?,
    apkUrl: String,
) {
    val context = LocalContext.current
    // Held with remember, so it survives recomposition but starts again at false whenever this
    // composable re-enters the composition.
    var isDownloading by remember { mutableStateOf(false) }
    // Null means no error line is drawn; it is set only from an Error state's message and reset to
    // null at the start of every press.
    var errorMessage by remember { mutableStateOf<String?>(null) }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(SurfaceWhite),
    ) {
        // The padding comes after verticalScroll, so it scrolls along with the content rather than
        // staying fixed at the screen edges.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(30.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center,
        ) {
            // Decorative system-update tile in brand blue.
            Box(
                modifier = Modifier
                    .size(84.dp)
                    .background(IceBlue, RoundedCornerShape(24.dp)),
                contentAlignment = Alignment.Center,
            ) {
                // A null contentDescription marks the icon as decorative, so accessibility
                // services skip it.
                Icon(
                    imageVector = Icons.Default.SystemUpdate,
                    contentDescription = null,
                    modifier = Modifier.size(40.dp),
                    tint = Color.White,
                )
            }

            Spacer(Modifier.height(24.dp))

            Text(
                text = "Update Required",
                color = TextPrimary,
                fontSize = 22.sp,
                fontWeight = FontWeight.Medium,
            )

            Spacer(Modifier.height(9.dp))

            Text(
                text = "A new version of the ICE Partner app is available. Please update to continue.",
                color = TextSecondary,
                fontSize = 15.sp,
                textAlign = TextAlign.Center,
                lineHeight = 22.sp,
            )

            Spacer(Modifier.height(15.dp))

            // Only the target version is shown; nothing here compares it with the installed
            // version.
            Text(
                text = "Version $latestVersionName",
                color = TextMuted,
                fontSize = 13.sp,
            )

            // isNullOrBlank treats null, empty and whitespace-only text alike; for example, "  "
            // hides the whole panel, including its top spacer.
            if (!changelog.isNullOrBlank()) {
                Spacer(Modifier.height(18.dp))
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        // Light-grey panel behind the changelog.
                        .background(Color(0xFFF5F7FA), RoundedCornerShape(12.dp))
                        .padding(15.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    Text(
                        text = "What's new",
                        color = TextMuted,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Medium,
                    )
                    Spacer(Modifier.height(6.dp))
                    // The isNullOrBlank check above smart-casts changelog to a non-null String
                    // here.
                    Text(
                        text = changelog,
                        color = TextPrimary,
                        fontSize = 14.sp,
                        lineHeight = 20.sp,
                    )
                }
            }

            // The spacer sits inside let so that no gap is left when there is no error.
            errorMessage?.let {
                Spacer(Modifier.height(15.dp))
                Text(
                    text = it,
                    color = Color(0xFF992D2D),
                    fontSize = 13.sp,
                    textAlign = TextAlign.Center,
                )
            }

            Spacer(Modifier.height(27.dp))

            // The click clears any old error and sets the flag before calling the manager, so the
            // button is disabled at once, before any callback arrives, and a second tap cannot
            // start another download.
            Button(
                onClick = {
                    errorMessage = null
                    isDownloading = true
                    ApkUpdateManager.downloadAndInstall(context, apkUrl) { state ->
                        when (state) {
                            is ApkUpdateManager.State.Downloading -> {
                                // Downloading only keeps the flag set, since the click handler has
                                // already set it.
                                isDownloading = true
                            }
                            is ApkUpdateManager.State.InstallReady -> {
                                // InstallReady re-enables the button without showing any message,
                                // so another press would start a fresh download call.
                                isDownloading = false
                            }
                            is ApkUpdateManager.State.NeedsInstallPermission -> {
                                // NeedsInstallPermission is handled like InstallReady: the button
                                // comes back and no text is shown.
                                isDownloading = false
                            }
                            is ApkUpdateManager.State.Error -> {
                                isDownloading = false
                                // The manager's message becomes the red line shown above the
                                // button until the next press clears it.
                                errorMessage = state.message
                            }
                        }
                    }
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(56.dp),
                enabled = !isDownloading,
                shape = RoundedCornerShape(15.dp),
                colors = ButtonDefaults.buttonColors(containerColor = IceBlue),
            ) {
                // The label reads the same flag as enabled, so the spinner shows exactly while the
                // button is disabled.
                if (isDownloading) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(22.dp),
                        color = Color.White,
                        strokeWidth = 2.5.dp,
                    )
                    Spacer(Modifier.width(9.dp))
                    Text(
                        text = "Downloading…",
                        fontSize = 17.sp,
                        fontWeight = FontWeight.Medium,
                    )
                } else {
                    Text(
                        text = "Update Now",
                        fontSize = 17.sp,
                        fontWeight = FontWeight.Medium,
                    )
                }
            }
        }
    }
}
