/*
 * Renders step 4 of a six-step application flow, reading and writing mutable fields on
 * ApplyViewModel directly. The screen picks one of two field sets by comparing appliedType to
 * "referral"; any other value shows the reseller set. Text fields write back to the view model on
 * each change, some through input filters. The Next button runs the matching validate method and
 * moves to ApplyStep.Agreement only when it returns true. SelectableRow draws the single-choice
 * option rows that the reseller set uses for business type and relationship.
 */
package `in`.garvitix.partners.ui.screens.apply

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
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import `in`.garvitix.partners.ui.components.IceTextField
import `in`.garvitix.partners.ui.theme.BorderDefault
import `in`.garvitix.partners.ui.theme.IceBlue
import `in`.garvitix.partners.ui.theme.IceBlueLight
import `in`.garvitix.partners.ui.theme.IceBlueText
import `in`.garvitix.partners.ui.theme.IceGreenText
import `in`.garvitix.partners.ui.theme.SurfaceWhite
import `in`.garvitix.partners.ui.theme.TextPrimary
import `in`.garvitix.partners.ui.theme.TextSecondary

/**
 * Type-specific details step. Referral: permanent address plus optional
 * designation and company; Reseller: GSTIN (with a [ApplyViewModel.lookupGst]
 * verify action) and business info.
 */
@Composable
fun ApplyDetailsScreen(viewModel: ApplyViewModel, onBack: () -> Unit) {
    // The screen has three stacked parts: a fixed header, a scrollable middle that takes
    // weight(1f), and a footer. The weight gives the middle column all leftover height, so the
    // Next button stays pinned at the bottom however long the form grows.
    Column(
        Modifier
            .fillMaxSize()
            .background(SurfaceWhite)
            .statusBarsPadding()
    ) {
        IconButton(
            onClick = onBack,
            modifier = Modifier.padding(12.dp),
            content = {
                Icon(
                    Icons.AutoMirrored.Filled.ArrowBack,
                    contentDescription = "Back",
                    tint = TextPrimary
                )
            }
        )

        Column(
            Modifier
                .fillMaxWidth()
                .padding(horizontal = 36.dp)
        ) {
            // This uses the same "referral" comparison as the field switch and the Next button.
            // All three must stay in agreement, or the heading, the fields shown and the validator
            // run could describe different application types.
            val heading = if (viewModel.appliedType == "referral") "Permanent address" else "Business details"
            Text(heading, color = TextPrimary, fontSize = 24.sp, fontWeight = FontWeight.Medium)
            Spacer(Modifier.height(6.dp))
            Text("Step 4 of 6", color = TextSecondary, fontSize = 16.sp)
        }

        // The padding comes after verticalScroll, so it is part of the scrolled content and
        // scrolls with the fields. The weight bounds this column's height, which lets the scroll
        // container measure against a finite viewport.
        Column(
            Modifier
                .weight(1f)
                .fillMaxWidth()
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 36.dp, vertical = 30.dp)
        ) {
            if (viewModel.appliedType == "referral") {
                ReferralFields(viewModel)
            } else {
                ResellerFields(viewModel)
            }

            Spacer(Modifier.height(18.dp))
            // A null errorMessage renders nothing here. A non-null one appears below whichever
            // field set is active, 18dp under the last field.
            viewModel.errorMessage?.let {
                Text(it, color = MaterialTheme.colorScheme.error, fontSize = 16.sp, fontWeight = FontWeight.Medium)
            }
        }

        Column(
            Modifier
                .fillMaxWidth()
                .padding(horizontal = 36.dp, vertical = 24.dp)
        ) {
            // A false result from the validator leaves the user on this step. This handler sets no
            // error text itself; any message shown comes from errorMessage in the view model.
            Button(
                onClick = {
                    val valid = if (viewModel.appliedType == "referral") viewModel.validateReferralDetails()
                    else viewModel.validateResellerDetails()
                    if (valid) viewModel.goTo(ApplyStep.Agreement)
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(52.dp),
                shape = RoundedCornerShape(15.dp),
                colors = ButtonDefaults.buttonColors(containerColor = IceBlue)
            ) {
                Text("Next →", fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
            }
        }
    }
}

/**
 * The fields are emitted straight into the caller's scrolling Column with no container of their
 * own, so the Spacer heights here set all the vertical spacing between fields.
 */
@Composable
private fun ReferralFields(viewModel: ApplyViewModel) {
    Text(
        "ADDRESS LINE 1", color = TextSecondary, fontSize = 16.sp,
        fontWeight = FontWeight.Medium
    )
    Spacer(Modifier.height(9.dp))
    IceTextField(
        viewModel.addressLine1, { viewModel.addressLine1 = it }, Modifier.fillMaxWidth(),
        "House / Flat No., Street, Area"
    )
    Spacer(Modifier.height(24.dp))
    Text(
        "CITY", color = TextSecondary, fontSize = 16.sp,
        fontWeight = FontWeight.Medium
    )
    Spacer(Modifier.height(9.dp))
    IceTextField(
        viewModel.addressCity, { viewModel.addressCity = it }, Modifier.fillMaxWidth(),
        "e.g. Bengaluru"
    )
    Spacer(Modifier.height(24.dp))
    // STATE and PIN CODE share one row. Each column takes weight(1f), so the row splits into two
    // equal widths with a 15dp gap between them.
    Row(horizontalArrangement = Arrangement.spacedBy(15.dp)) {
        Column(Modifier.weight(1f)) {
            Text(
                "STATE", color = TextSecondary,
                fontSize = 16.sp, fontWeight = FontWeight.Medium
            )
            Spacer(Modifier.height(9.dp))
            IceTextField(
                viewModel.addressState, { viewModel.addressState = it }, Modifier.fillMaxWidth(),
                "e.g. Karnataka"
            )
        }
        Column(Modifier.weight(1f)) {
            Text(
                "PIN CODE", color = TextSecondary,
                fontSize = 16.sp, fontWeight = FontWeight.Medium
            )
            Spacer(Modifier.height(9.dp))
            // The filter rejects the whole change rather than trimming it. For example, pasting
            // "560 001" fails the digit check and the field keeps its old value, and a seventh
            // digit is ignored. An empty string passes both checks, so the field can still be
            // cleared.
            IceTextField(
                viewModel.addressPin, { value ->
                    if (value.length <= 6 && value.all { it.isDigit() }) viewModel.addressPin = value
                },
                Modifier.fillMaxWidth(), "6-digit PIN", keyboardType = KeyboardType.Number
            )
        }
    }
    Spacer(Modifier.height(24.dp))
    Text(
        "DESIGNATION (OPTIONAL)", color = TextSecondary,
        fontSize = 16.sp, fontWeight = FontWeight.Medium
    )
    Spacer(Modifier.height(9.dp))
    IceTextField(
        viewModel.designation, { viewModel.designation = it }, Modifier.fillMaxWidth(),
        "e.g. Interior Designer"
    )
    Spacer(Modifier.height(24.dp))
    Text(
        "COMPANY (OPTIONAL)", color = TextSecondary,
        fontSize = 16.sp, fontWeight = FontWeight.Medium
    )
    Spacer(Modifier.height(9.dp))
    IceTextField(
        viewModel.company, { viewModel.company = it }, Modifier.fillMaxWidth(),
        "e.g. Studio Mehta"
    )
}

/**
 * Like ReferralFields, this emits its children straight into the caller's Column and depends on
 * that parent for layout.
 */
@Composable
private fun ResellerFields(viewModel: ApplyViewModel) {
    Text("GSTIN", color = TextSecondary, fontSize = 16.sp, fontWeight = FontWeight.Medium)
    Spacer(Modifier.height(9.dp))
    // Length is checked before uppercasing, and an edit longer than 15 characters is dropped
    // whole. Accepted text is stored uppercased, so typing "29abcde" stores "29ABCDE". No
    // character-class check is made here.
    IceTextField(
        viewModel.gstNumber, { if (it.length <= 15) viewModel.gstNumber = it.uppercase() },
        Modifier.fillMaxWidth(), "15-character GSTIN"
    )
    Spacer(Modifier.height(9.dp))
    // gstVerified switches between the confirmation row and the verify button. When gstLegalName
    // is null, the row reads "Verified — " followed by nothing.
    if (viewModel.gstVerified) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Box(modifier = Modifier.size(9.dp).background(IceGreenText, RoundedCornerShape(50)))
            Spacer(Modifier.width(9.dp))
            Text("Verified — ${viewModel.gstLegalName ?: ""}", color = IceGreenText, fontSize = 15.sp, fontWeight = FontWeight.Medium)
        }
    } else {
        // clickable comes before padding, so the whole padded pill responds to taps, not just the
        // text. The label changes to "Checking…" while isLoading is true.
        Box(
            Modifier
                .background(IceBlueLight, RoundedCornerShape(12.dp))
                .clickable { viewModel.lookupGst() }
                .padding(horizontal = 21.dp, vertical = 13.dp)
        ) {
            Text(
                if (viewModel.isLoading) "Checking…" else "Verify GSTIN",
                color = IceBlueText,
                fontSize = 16.sp,
                fontWeight = FontWeight.Medium
            )
        }
    }

    Spacer(Modifier.height(24.dp))
    Text(
        "BUSINESS NAME", color = TextSecondary, fontSize = 16.sp,
        fontWeight = FontWeight.Medium
    )
    Spacer(Modifier.height(9.dp))
    IceTextField(
        viewModel.businessName, { viewModel.businessName = it }, Modifier.fillMaxWidth(),
        "Confirmed from GST record"
    )

    Spacer(Modifier.height(24.dp))
    Text(
        "BUSINESS TYPE", color = TextSecondary, fontSize = 16.sp,
        fontWeight = FontWeight.Medium
    )
    Spacer(Modifier.height(9.dp))
    Column(verticalArrangement = Arrangement.spacedBy(9.dp)) {
        // The stored businessType is the display label itself, and selection is found by string
        // equality. Renaming a label therefore changes the stored value, and a previously stored
        // value would no longer highlight any row.
        listOf(
            "Reseller / Retailer", "Distributor", "System Integrator",
            "Interior Designer", "Corporate", "Hospitality", "Other"
        ).forEach { type ->
            SelectableRow(type, selected = viewModel.businessType == type) {
                viewModel.businessType = type
            }
        }
    }

    Spacer(Modifier.height(24.dp))
    Text(
        "YOUR RELATIONSHIP WITH THIS BUSINESS", color = TextSecondary,
        fontSize = 16.sp, fontWeight = FontWeight.Medium
    )
    Spacer(Modifier.height(9.dp))
    Column(verticalArrangement = Arrangement.spacedBy(9.dp)) {
        // Relationship works the same way as business type: the label string is both what is
        // displayed and what is stored in relationshipWithBusiness, and the highlighted row is the
        // one whose label equals the stored value.
        listOf("Proprietor", "Partner", "Director", "Authorised Signatory", "Employee").forEach { relation ->
            SelectableRow(relation, selected = viewModel.relationshipWithBusiness == relation) {
                viewModel.relationshipWithBusiness = relation
            }
        }
    }

    Spacer(Modifier.height(24.dp))
    Text(
        "BUSINESS ADDRESS", color = TextSecondary,
        fontSize = 16.sp, fontWeight = FontWeight.Medium
    )
    Spacer(Modifier.height(9.dp))
    IceTextField(
        viewModel.businessAddress, { viewModel.businessAddress = it }, Modifier.fillMaxWidth(),
        "Pre-filled from GST record where available"
    )
}

/**
 * The row is stateless: the caller passes whether it is selected and handles the click, so several
 * rows sharing one view model field behave as a single-choice group.
 */
@Composable
private fun SelectableRow(label: String, selected: Boolean, onClick: () -> Unit) {
    // clickable is applied first, so taps register across the full width and padding. The
    // background and border use the same 12dp shape. A selected row gets a tinted fill and a
    // 2.25dp IceBlue border; an unselected row gets a white fill and a 1.5dp BorderDefault border.
    Row(
        modifier = Modifier.fillMaxWidth().clickable { onClick() }
            .background(if (selected) IceBlueLight else SurfaceWhite, RoundedCornerShape(12.dp))
            .border(
                BorderStroke(if (selected) 2.25f.dp else 1.5f.dp, if (selected) IceBlue else BorderDefault),
                RoundedCornerShape(12.dp)
            )
            .padding(horizontal = 18.dp, vertical = 15.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // RoundedCornerShape(50) rounds each corner by 50 percent, which turns this 21dp box into
        // a circle. The circle is filled with IceBlue when selected and white otherwise, so it
        // acts as the radio indicator.
        Box(
            modifier = Modifier
                .size(21.dp)
                .background(if (selected) IceBlue else SurfaceWhite, RoundedCornerShape(50))
                .border(
                    BorderStroke(2.dp, if (selected) IceBlue else BorderDefault),
                    RoundedCornerShape(50)
                )
        )
        Spacer(Modifier.width(12.dp))
        Text(label, color = TextPrimary, fontSize = 17.sp)
    }
}
