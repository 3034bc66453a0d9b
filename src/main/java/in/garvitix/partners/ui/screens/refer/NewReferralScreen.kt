/*
 * Renders a scrolling form that collects a referral's client name, phone, business name, business
 * type, city and optional email, with a submit button pinned below it. Each input reads its value
 * from a property of the ReferViewModel and writes edits straight back to it, so the view model
 * holds all form state and the screen keeps none of its own. Submitting calls the view model's
 * submitReferral. The screen then reads the view model's isSubmitting and formError properties to
 * disable the button, show a spinner and display any error message.
 */
package `in`.garvitix.partners.ui.screens.refer

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import `in`.garvitix.partners.ui.components.IceTextField
import `in`.garvitix.partners.ui.theme.BorderDefault
import `in`.garvitix.partners.ui.theme.IceBlue
import `in`.garvitix.partners.ui.theme.IceBlueLight
import `in`.garvitix.partners.ui.theme.SurfacePage
import `in`.garvitix.partners.ui.theme.SurfaceWhite
import `in`.garvitix.partners.ui.theme.TextMuted
import `in`.garvitix.partners.ui.theme.TextPrimary
import `in`.garvitix.partners.ui.theme.TextSecondary

/**
 * These are the business type choices, listed in display order. A choice is highlighted only when
 * viewModel.businessType equals one of these strings exactly, so any other value leaves every
 * option unselected.
 */
private val BUSINESS_TYPES = listOf("Boarding & Lodging", "Restaurant", "Retail", "Corporate")

@Composable
fun NewReferralScreen(
    viewModel: ReferViewModel,
    onBack: () -> Unit,
    onSubmitted: () -> Unit,
) {
    // statusBarsPadding keeps the top bar clear of the status bar. imePadding shrinks the column
    // when the keyboard opens, so the submit button stays visible above it.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(SurfaceWhite)
            .statusBarsPadding()
            .imePadding()
    ) {
        // Top bar
        Row(
            modifier = Modifier.fillMaxWidth().padding(12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The back button hands control to the caller through onBack. It does not touch the
            // view model, so whatever has been typed stays in the view model's properties.
            IconButton(onClick = onBack) {
                Icon(Icons.Default.ArrowBack, "Back", tint = TextPrimary)
            }
            Text("New referral", fontSize = 21.sp, fontWeight = FontWeight.Medium, color = TextPrimary)
        }

        // weight(1f) gives this scrolling column all the height left after the top bar and the
        // submit section, which keeps the button fixed at the bottom while the fields scroll.
        // Because verticalScroll is applied before padding, the horizontal inset belongs to the
        // scrolled content.
        Column(
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth()
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 24.dp)
        ) {
            Text(
                text = "Tell us who to reach out to — we'll take it from there.",
                fontSize = 15.sp, color = TextSecondary
            )
            Spacer(Modifier.height(21.dp))

            Text("CLIENT'S FULL NAME", fontSize = 14.sp, fontWeight = FontWeight.Medium, color = TextSecondary)
            Spacer(Modifier.height(6.dp))
            // The field shows exactly what viewModel.clientName holds. Typed text appears only
            // because onValueChange writes it back, and no trimming or validation happens here.
            IceTextField(
                value = viewModel.clientName,
                onValueChange = { viewModel.clientName = it },
                placeholder = "e.g. Rohan Mehta",
                fontSize = 15.sp,
                modifier = Modifier.fillMaxWidth(),
            )

            Spacer(Modifier.height(15.dp))
            Text("CLIENT'S PHONE", fontSize = 14.sp, fontWeight = FontWeight.Medium, color = TextSecondary)
            Spacer(Modifier.height(6.dp))
            // The length check runs on the raw input before non-digits are stripped. For example,
            // "98-76" has length 5 and is stored as "9876". A pasted "98765 43210" has length 11,
            // so it is dropped and the previous value stays. The "+91" prefix is only displayed
            // and is not part of the stored value.
            IceTextField(
                value = viewModel.clientPhone,
                onValueChange = { if (it.length <= 10) viewModel.clientPhone = it.filter { c -> c.isDigit() } },
                placeholder = "10-digit number",
                leadingText = "+91",
                keyboardType = KeyboardType.Phone,
                fontSize = 15.sp,
                modifier = Modifier.fillMaxWidth(),
            )

            Spacer(Modifier.height(15.dp))
            Text("BUSINESS NAME", fontSize = 14.sp, fontWeight = FontWeight.Medium, color = TextSecondary)
            Spacer(Modifier.height(6.dp))
            IceTextField(
                value = viewModel.businessName,
                onValueChange = { viewModel.businessName = it },
                placeholder = "e.g. Hotel Sunrise",
                fontSize = 15.sp,
                modifier = Modifier.fillMaxWidth(),
            )

            Spacer(Modifier.height(15.dp))
            Text("BUSINESS TYPE", fontSize = 14.sp, fontWeight = FontWeight.Medium, color = TextSecondary)
            Spacer(Modifier.height(9.dp))
            // Each business type is drawn as a row that behaves like a radio button. Tapping a row
            // sets viewModel.businessType to that string, and the new value decides which row
            // draws as selected.
            Column(verticalArrangement = Arrangement.spacedBy(9.dp)) {
                BUSINESS_TYPES.forEach { type ->
                    val selected = viewModel.businessType == type
                    // clickable comes before background and padding in the modifier chain, so the
                    // whole padded row is tappable. The selected row gets a light fill and a
                    // thicker 2dp IceBlue border, while the others get a 1.5dp default border.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable { viewModel.businessType = type }
                            .background(
                                if (selected) IceBlueLight else SurfaceWhite,
                                RoundedCornerShape(12.dp)
                            )
                            .border(
                                BorderStroke(
                                    if (selected) 2.dp else 1.5.dp,
                                    if (selected) IceBlue else BorderDefault,
                                ),
                                RoundedCornerShape(12.dp)
                            )
                            .padding(horizontal = 15.dp, vertical = 12.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // RoundedCornerShape(50) means 50 percent corners, which turns the 18dp
                        // box into a circle. It is filled with IceBlue when its row is selected
                        // and left white otherwise.
                        Box(
                            modifier = Modifier
                                .size(18.dp)
                                .background(
                                    if (selected) IceBlue else SurfaceWhite,
                                    RoundedCornerShape(50)
                                )
                                .border(
                                    BorderStroke(1.5.dp, if (selected) IceBlue else BorderDefault),
                                    RoundedCornerShape(50)
                                )
                        )
                        Spacer(Modifier.width(9.dp))
                        Text(type, fontSize = 16.sp, color = TextPrimary)
                    }
                }
            }

            Spacer(Modifier.height(15.dp))
            Text("CITY", fontSize = 14.sp, fontWeight = FontWeight.Medium, color = TextSecondary)
            Spacer(Modifier.height(6.dp))
            IceTextField(
                value = viewModel.city,
                onValueChange = { viewModel.city = it },
                placeholder = "e.g. Bengaluru",
                fontSize = 15.sp,
                modifier = Modifier.fillMaxWidth(),
            )

            Spacer(Modifier.height(15.dp))
            // The "(optional)" tag sits on the same line as the EMAIL label. No check on this
            // screen treats the email differently from the other fields.
            Row {
                Text("EMAIL", fontSize = 14.sp, fontWeight = FontWeight.Medium, color = TextSecondary)
                Spacer(Modifier.width(6.dp))
                Text("(optional)", fontSize = 13.sp, color = TextMuted)
            }
            Spacer(Modifier.height(6.dp))
            // The Email keyboard type only changes the soft keyboard layout. Any text is accepted
            // and stored in viewModel.email as typed.
            IceTextField(
                value = viewModel.email,
                onValueChange = { viewModel.email = it },
                placeholder = "client@example.com",
                keyboardType = KeyboardType.Email,
                fontSize = 15.sp,
                modifier = Modifier.fillMaxWidth(),
            )

            Spacer(Modifier.height(15.dp))
            Text(
                text = "We check this number against existing ICE leads and other partners' referrals — duplicates aren't eligible for an incentive.",
                fontSize = 13.sp, color = TextMuted,
                modifier = Modifier
                    .background(SurfacePage, RoundedCornerShape(9.dp))
                    .padding(12.dp),
                lineHeight = 19.sp,
            )

            Spacer(Modifier.height(18.dp))
            // This block appears only while viewModel.formError is non-null. Its 12dp spacer is
            // added only when the error shows, so the gap below the note grows from 42dp to 54dp
            // in that case.
            viewModel.formError?.let {
                Text(it, color = MaterialTheme.colorScheme.error, fontSize = 15.sp, fontWeight = FontWeight.Medium)
                Spacer(Modifier.height(12.dp))
            }

            Spacer(Modifier.height(24.dp))
        }

        // Submit button
        Column(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 24.dp, vertical = 18.dp)
        ) {
            // The button is disabled while viewModel.isSubmitting is true, so repeated taps cannot
            // start another submitReferral call during a submission. The click only calls the view
            // model; onSubmitted is not invoked anywhere in this screen.
            Button(
                onClick = { viewModel.submitReferral(); },
                modifier = Modifier.fillMaxWidth().height(60.dp),
                shape = RoundedCornerShape(15.dp),
                colors = ButtonDefaults.buttonColors(containerColor = IceBlue),
                enabled = !viewModel.isSubmitting,
            ) {
                // While a submission runs, the label is replaced by a 24dp white spinner. The
                // label returns once isSubmitting goes back to false.
                if (viewModel.isSubmitting) {
                    CircularProgressIndicator(modifier = Modifier.size(24.dp), color = Color.White, strokeWidth = 3.dp)
                } else {
                    Text("Submit referral", fontSize = 18.sp, fontWeight = FontWeight.Medium)
                }
            }
        }
    }
}
