/*
 * Shows a full-screen status page for a partner application, picking a rejected look or an
 * under-review look from one status string. Only the exact value "rejected" selects the rejected
 * colors, icon and wording; null or any other string falls to the under-review look. The message
 * block takes the leftover height and sits centered in it, while a sign-out button stays below and
 * hands control back through the onSignOut callback.
 */
package `in`.garvitix.partners.ui.screens.status

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Cancel
import androidx.compose.material.icons.filled.Schedule
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import `in`.garvitix.partners.ui.theme.IceGoldBg
import `in`.garvitix.partners.ui.theme.IceGoldText
import `in`.garvitix.partners.ui.theme.SurfaceWhite
import `in`.garvitix.partners.ui.theme.TextPrimary
import `in`.garvitix.partners.ui.theme.TextSecondary

@Composable
fun ApplicationStatusScreen(status: String?, onSignOut: () -> Unit) {
    // The match is exact and case-sensitive, so "Rejected" or null both give false and show the
    // under-review variant.
    val isRejected = status == "rejected"
    // statusBarsPadding comes before the horizontal padding, so the whole layout starts below the
    // system status bar.
    Column(Modifier.fillMaxSize().background(SurfaceWhite).statusBarsPadding().padding(horizontal = 36.dp),
        horizontalAlignment = Alignment.CenterHorizontally) {
        // weight(1f) gives this box all height the button column does not use, which keeps the
        // message centered in that space and pushes the button to the bottom.
        Box(Modifier.weight(1f).fillMaxWidth(), contentAlignment = Alignment.Center) {
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                // The circle color uses the same flag as the icon and its tint, so each variant
                // keeps a matching background and foreground.
                Box(Modifier.size(96.dp).background(
                    if (isRejected) Color(0xFFFCEBEB) else IceGoldBg, CircleShape
                ), contentAlignment = Alignment.Center) {
                    // A null content description makes accessibility services skip the icon; the
                    // headline below carries the meaning.
                    Icon(
                        if (isRejected) Icons.Filled.Cancel else Icons.Filled.Schedule,
                        null, Modifier.size(46.dp),
                        tint = if (isRejected) Color(0xFF992D2D) else IceGoldText
                    )
                }
                Spacer(Modifier.height(30.dp))
                Text(
                    if (isRejected) "Application not approved" else "Application under review",
                    color = TextPrimary, fontSize = 24.sp, fontWeight = FontWeight.Medium,
                    textAlign = TextAlign.Center
                )
                Spacer(Modifier.height(12.dp))
                Text(
                    if (isRejected) "Your partner application wasn't approved this time. If you think this is a mistake, please reach out to us on WhatsApp."
                    else "Our team reviews every application within 24 hours on working days. We'll notify you the moment you're approved \u2014 no need to keep checking.",
                    color = TextSecondary, fontSize = 17.sp,
                    textAlign = TextAlign.Center, lineHeight = 26.sp
                )
            }
        }
        Column(Modifier.fillMaxWidth().padding(vertical = 24.dp),
            horizontalAlignment = Alignment.Start) {
            // The callback is passed straight through; this screen holds no state, so the caller
            // decides what signing out does.
            OutlinedButton(onClick = onSignOut, modifier = Modifier.fillMaxWidth().height(66.dp),
                shape = RoundedCornerShape(15.dp), content = { Text("Sign out") })
        }
    }
}
