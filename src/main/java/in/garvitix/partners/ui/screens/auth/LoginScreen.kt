/*
 * Builds the partner sign-in screen as one Compose column whose content comes straight from
 * AuthViewModel state. Typed input is written back as digits into viewModel.phone, and the green
 * button calls viewModel.sendOtp(). The screen reads pendingApplyFlow, isLoading and errorMessage
 * to choose its titles, show or hide the gold notice and the footer, disable the button and show
 * errors. The onApplyClick callback is the only way this screen hands control back to its caller,
 * and it is reachable only when pendingApplyFlow is false.
 */
package `in`.garvitix.partners.ui.screens.auth

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Chat
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import `in`.garvitix.partners.R
import `in`.garvitix.partners.ui.components.IceTextField
import `in`.garvitix.partners.ui.theme.IceBlue
import `in`.garvitix.partners.ui.theme.IceBlueMid
import `in`.garvitix.partners.ui.theme.IceGoldBg
import `in`.garvitix.partners.ui.theme.IceGoldText
import `in`.garvitix.partners.ui.theme.SurfaceWhite
import `in`.garvitix.partners.ui.theme.TextMuted
import `in`.garvitix.partners.ui.theme.TextSecondary

/**
 * Fixed brand color used only as the container color of the OTP button; it is private to this
 * file.
 */
private val WhatsAppGreen = Color(0xFF25D366)

/**
 * Takes the shared AuthViewModel for all field, loading and error state, plus onApplyClick, which
 * the "Apply now" link calls when the user is not already applying.
 */
@Composable
fun LoginScreen(
    viewModel: AuthViewModel,
    onApplyClick: () -> Unit
) {
    // The body column below uses weight(1f), so it takes all the height the header, notice and
    // footer leave free, which keeps the footer at the bottom of the screen.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(SurfaceWhite)
    ) {
        // ── Header band ───────────────────────────────────────────────────────
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(IceBlue)
                .statusBarsPadding()
                .padding(horizontal = 36.dp, vertical = 48.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Image(
                painter            = painterResource(R.drawable.ic_logo),
                contentDescription = "ICE",
                modifier           = Modifier.height(34.dp)
            )
            Spacer(Modifier.height(21.dp))
            // The title and subtitle both switch on pendingApplyFlow. In the apply flow they tell
            // the user to verify the phone first; otherwise they show the normal sign-in wording.
            Text(
                if (viewModel.pendingApplyFlow) "Apply as a partner" else "Welcome back",
                color      = Color.White,
                fontSize   = 24.sp,
                fontWeight = FontWeight.Medium
            )
            Spacer(Modifier.height(6.dp))
            Text(
                if (viewModel.pendingApplyFlow) "First, verify your phone number"
                else "Sign in to your partner account",
                color    = IceBlueMid,
                fontSize = 17.sp
            )
        }

        // Notice shown while the user is in the middle of applying
        if (viewModel.pendingApplyFlow) {
            // This gold banner appears only while pendingApplyFlow is true, directly under the
            // header band.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(IceGoldBg)
                    .padding(horizontal = 30.dp, vertical = 15.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    "Applying as a new partner \u2014 verify your number to continue",
                    color      = IceGoldText,
                    fontSize   = 15.sp,
                    fontWeight = FontWeight.Medium
                )
            }
        }

        // ── Body ──────────────────────────────────────────────────────────────
        Column(
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth()
                .padding(horizontal = 30.dp, vertical = 36.dp)
        ) {
            // Phone field label
            Text(
                "PHONE NUMBER",
                color      = TextSecondary,
                fontSize   = 16.sp,
                fontWeight = FontWeight.Medium
            )
            Spacer(Modifier.height(9.dp))

            // The length check runs on the raw input before non-digits are stripped. For example,
            // "98765 4321" (10 chars) is accepted and stored as "987654321" (9 digits). An
            // 11-character input, such as a pasted 11-digit number, is rejected whole and the
            // previous value stays. The +91 is passed as leading text only, so phone never holds
            // the country code.
            IceTextField(
                value          = viewModel.phone,
                onValueChange  = { if (it.length <= 10) viewModel.phone = it.filter { c -> c.isDigit() } },
                modifier       = Modifier.fillMaxWidth(),
                placeholder    = "98765 43210",
                leadingText    = "+91",
                keyboardType   = KeyboardType.Phone
            )

            Spacer(Modifier.height(24.dp))

            // Error
            viewModel.errorMessage?.let {
                // Rendered only when errorMessage is non-null, placed between the field and the
                // button with bottom padding so it does not touch the button.
                Text(
                    it,
                    modifier = Modifier.padding(bottom = 18.dp),
                    color    = MaterialTheme.colorScheme.error,
                    fontSize = 18.sp
                )
            }

            // WhatsApp OTP button
            Button(
                onClick  = { viewModel.sendOtp() },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(52.dp),
                enabled  = !viewModel.isLoading,
                shape    = RoundedCornerShape(15.dp),
                colors   = ButtonDefaults.buttonColors(containerColor = WhatsAppGreen)
            ) {
                // While isLoading is true the button is disabled and a white spinner replaces the
                // icon and label, so taps cannot call sendOtp() again until isLoading is cleared.
                if (viewModel.isLoading) {
                    CircularProgressIndicator(
                        modifier  = Modifier.size(27.dp),
                        color     = Color.White,
                        strokeWidth = 3.dp
                    )
                } else {
                    Icon(
                        Icons.AutoMirrored.Filled.Chat,
                        contentDescription = null,
                        modifier = Modifier.size(22.dp),
                        tint     = Color.White
                    )
                    Spacer(Modifier.width(10.dp))
                    Text(
                        "Send code on WhatsApp",
                        color      = Color.White,
                        fontSize   = 20.sp,
                        fontWeight = FontWeight.Medium
                    )
                }
            }

            Spacer(Modifier.height(21.dp))

            // This centered terms notice sits inside the weighted body, so it stays directly under
            // the button rather than moving with the footer.
            Text(
                "By continuing, you agree to ICE Group's partner terms and privacy policy",
                modifier  = Modifier.fillMaxWidth(),
                color     = TextMuted,
                fontSize  = 15.sp,
                textAlign = TextAlign.Center
            )
        }

        // ── Footer ────────────────────────────────────────────────────────────
        if (!viewModel.pendingApplyFlow) {
            // The footer is left out while pendingApplyFlow is true, so the "Apply now" link is
            // offered only on the plain sign-in screen.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 24.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Row {
                    Text("New partner? ", color = TextSecondary, fontSize = 17.sp)
                    // Only this text is clickable, not the whole row. It calls onApplyClick and
                    // does nothing else; any screen change is up to the caller.
                    Text(
                        "Apply now",
                        modifier   = Modifier.clickable { onApplyClick() },
                        color      = IceBlue,
                        fontSize   = 17.sp,
                        fontWeight = FontWeight.Medium
                    )
                }
            }
        }
    }
}
