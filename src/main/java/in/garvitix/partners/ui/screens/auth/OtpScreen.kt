/*
 * Shows the OTP entry screen for an AuthViewModel. It reads the phone, the typed code, the error
 * message and the loading flag from the view model, and sends edits, resend and verify requests
 * back to it. The view model is assumed to expose observable state so the screen recomposes on
 * change. Two countdowns live as remembered local state, and one coroutine ticks both. Once
 * validity runs out, input, submission and the validity label all switch off, and a resend resets
 * both counters. Two private helpers turn the raw phone and the second counts into display text.
 */
package `in`.garvitix.partners.ui.screens.auth

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.Chat
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import `in`.garvitix.partners.ui.components.OtpBoxInput
import `in`.garvitix.partners.ui.theme.IceBlue
import `in`.garvitix.partners.ui.theme.IceGreenBg
import `in`.garvitix.partners.ui.theme.IceGreenText
import `in`.garvitix.partners.ui.theme.SurfaceWhite
import `in`.garvitix.partners.ui.theme.TextMuted
import `in`.garvitix.partners.ui.theme.TextPrimary
import `in`.garvitix.partners.ui.theme.TextSecondary

import kotlinx.coroutines.delay

/**
 * Both counters start together, and 60 is below 600, so the resend gate always opens, at 540
 * seconds of validity left, before the code can expire.
 */
private const val RESEND_COOLDOWN_SECONDS = 60
/**
 * In seconds, so the first label formatMmSs produces is "10:00".
 */
private const val CODE_VALIDITY_SECONDS = 600  /* 10 minutes */

/**
 * Enter-code screen. Shows the destination number, an [OtpBoxInput], two
 * countdowns (resend gate + code validity), inline resend/error states and a
 * submit button with loading state.
 */
@Composable
fun OtpScreen(viewModel: AuthViewModel, onBack: () -> Unit) {
    // Remembered state survives recomposition but not leaving the composition, so returning to
    // this screen restarts both countdowns at full length.
    var resendSeconds by remember { mutableStateOf(RESEND_COOLDOWN_SECONDS) }
    var codeValiditySeconds by remember { mutableStateOf(CODE_VALIDITY_SECONDS) }
    // A single one-second ticker drives both countdowns. It stops once validity reaches zero, so
    // the resend counter only counts down while the code is still valid; a resend restarts it, as
    // the key turns true again. The `> 0` guard keeps the resend counter from going below zero.
    LaunchedEffect(codeValiditySeconds > 0) {
        // The loop re-reads the state after each delay, so a reset made by the resend click is
        // picked up by a loop that is already running.
        while (codeValiditySeconds > 0) {
            delay(1_000)
            codeValiditySeconds--
            if (resendSeconds > 0) resendSeconds--
        }
    }
    // This is derived again on each recomposition, so it becomes true in the same frame the
    // counter reaches zero.
    val codeExpired = codeValiditySeconds <= 0

    Column(modifier = Modifier.fillMaxSize().background(SurfaceWhite).statusBarsPadding()) {
        IconButton(onClick = onBack, modifier = Modifier.padding(12.dp)) {
            Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back")
        }

        Column(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 36.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Chat icon in a green circle
            Box(
                modifier = Modifier.size(78.dp).background(IceGreenBg, CircleShape),
                contentAlignment = Alignment.Center,
            ) {
                Icon(Icons.AutoMirrored.Filled.Chat, null, modifier = Modifier.size(36.dp), tint = IceGreenText)
            }
            Spacer(Modifier.height(24.dp))
            Text("Enter the code", color = TextPrimary, fontSize = 23.sp, fontWeight = FontWeight.Medium)
            Spacer(Modifier.height(6.dp))
            // For example, a stored "1234567890" is shown as "Sent to +91 12345 67890 via
            // WhatsApp".
            Text(
                "Sent to +91 ${formatPhone(viewModel.phone)} via WhatsApp",
                color = TextSecondary, fontSize = 17.sp,
            )
        }

        Column(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 36.dp, vertical = 42.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            OtpBoxInput(
                value = viewModel.otpCode,
                onValueChange = { if (!codeExpired) viewModel.setOtpCode(it) },
            )
            Spacer(Modifier.height(18.dp))
            if (codeExpired) {
                Text(
                    "This code has expired. Please request a new one.",
                    color = MaterialTheme.colorScheme.error,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Medium,
                )
            } else {
                Text(
                    "Code valid for ${formatMmSs(codeValiditySeconds)}",
                    color = TextMuted,
                    fontSize = 15.sp,
                )
            }
            Spacer(Modifier.height(9.dp))
            // The ticker never takes resendSeconds below zero, so the checks for "> 0" and "== 0"
            // between them cover every value it can hold.
            Text(
                text = if (resendSeconds > 0) "Resend in ${formatMmSs(resendSeconds)}" else "Didn't get it? Resend code",
                modifier = if (resendSeconds == 0) Modifier.clickable {
                    // Resetting validity from 0 back to 600 flips the effect key from false to
                    // true, which relaunches the ticker. If the code has not expired yet, the key
                    // stays true and the running loop simply keeps counting from the new values.
                    viewModel.sendOtp()
                    resendSeconds = RESEND_COOLDOWN_SECONDS
                    codeValiditySeconds = CODE_VALIDITY_SECONDS
                } else Modifier,
                color = if (resendSeconds > 0) TextMuted else IceBlue,
                fontSize = 15.sp,
                fontWeight = if (resendSeconds == 0) FontWeight.Medium else FontWeight.Normal,
            )

            Spacer(Modifier.height(30.dp))
            // An error line appears only while the view model holds a non-null message.
            viewModel.errorMessage?.let {
                Text(it, color = MaterialTheme.colorScheme.error, fontSize = 18.sp,
                    modifier = Modifier.padding(bottom = 18.dp))
            }
            // Verifying needs exactly six characters, no request in flight and a code that has not
            // expired. If any one of these fails, the button stays disabled.
            Button(
                onClick = { viewModel.verifyOtp() },
                enabled = viewModel.otpCode.length == 6 && !viewModel.isLoading && !codeExpired,
                modifier = Modifier.fillMaxWidth().height(52.dp),
                shape = RoundedCornerShape(15.dp),
                colors = ButtonDefaults.buttonColors(containerColor = IceBlue),
            ) {
                // While loading, a spinner takes the place of the label, so the button keeps the
                // same size.
                if (viewModel.isLoading) {
                    CircularProgressIndicator(modifier = Modifier.size(27.dp), color = Color.White, strokeWidth = 3.dp)
                } else {
                    Text("Verify and continue", fontWeight = FontWeight.Medium, fontSize = 20.sp)
                }
            }
        }
    }
}

/**
 * Non-digits are removed first, so "+91 12345 67890" gives 12 digits and comes back unsplit as
 * "911234567890". Only a 10-digit result is split 5+5.
 */
private fun formatPhone(phone: String): String {
    val digits = phone.filter { it.isDigit() }
    return if (digits.length == 10) "${digits.substring(0, 5)} ${digits.substring(5)}" else digits
}

/**
 * Minutes are not padded but seconds are. For example, 75 gives "1:15", 5 gives "0:05" and 600
 * gives "10:00".
 */
private fun formatMmSs(totalSeconds: Int): String =
    "${totalSeconds / 60}:${(totalSeconds % 60).toString().padStart(2, '0')}"
