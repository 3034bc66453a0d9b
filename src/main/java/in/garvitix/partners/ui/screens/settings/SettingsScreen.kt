package `in`.garvitix.partners.ui.screens.settings

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import `in`.garvitix.partners.R
import `in`.garvitix.partners.data.model.KycDoc
import `in`.garvitix.partners.ui.components.BottomNavBar
import `in`.garvitix.partners.ui.components.IceTextField
import `in`.garvitix.partners.ui.screens.deals.AmountRow
import `in`.garvitix.partners.ui.theme.IceBlue
import `in`.garvitix.partners.ui.theme.IceBlueMid
import `in`.garvitix.partners.ui.theme.IceGreenBg
import `in`.garvitix.partners.ui.theme.IceGreenText
import `in`.garvitix.partners.ui.theme.SurfacePage
import `in`.garvitix.partners.ui.theme.SurfaceWhite
import `in`.garvitix.partners.ui.theme.TextMuted
import `in`.garvitix.partners.ui.theme.TextSecondary

// Settings screen: Account, Billing and Bank tabs, the logout button and the bottom navigation bar.
@Composable
fun SettingsScreen(
    viewModel: SettingsViewModel,
    onBack: () -> Unit,
    onReferAndEarn: () -> Unit,
    onTodaysDeals: () -> Unit,
    onIncentives: () -> Unit,
    onLogout: () -> Unit,
    isReseller: Boolean,
    onOrders: () -> Unit,
) {
    BackHandler(onBack = onBack)
    Column(modifier = Modifier.fillMaxSize().background(SurfacePage)) {
        Column(modifier = Modifier.fillMaxWidth().background(IceBlue).statusBarsPadding().padding(24.dp)) {
            Row(Modifier.fillMaxWidth(), Arrangement.SpaceBetween, Alignment.CenterVertically) {
                Image(painter = painterResource(R.drawable.ic_logo), contentDescription = "ICE", modifier = Modifier.height(32.dp))
                Text("Settings", color = Color.White, fontSize = 22.sp, fontWeight = FontWeight.Medium)
            }
        }
        Row(Modifier.fillMaxWidth().background(SurfaceWhite)) {
            for (tab in SettingsTab.entries) {
                Text(
                    tab.name.lowercase().replaceFirstChar { it.uppercase() },
                    modifier = Modifier.weight(1f).clickable { viewModel.selectTab(tab) }.padding(vertical = 15.dp),
                    color = if (viewModel.selectedTab == tab) IceBlue else TextMuted,
                    fontSize = 16.sp, fontWeight = FontWeight.Medium, textAlign = TextAlign.Center
                )
            }
        }
        Box(modifier = Modifier.weight(1f)) {
            if (viewModel.isLoading) {
                Box(Modifier.fillMaxSize(), Alignment.Center) { CircularProgressIndicator(color = IceBlue) }
            } else Column(
                modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(18.dp),
                verticalArrangement = Arrangement.spacedBy(9.dp)
            ) {
                viewModel.loadError?.let {
                    Text(it, color = TextSecondary, fontSize = 18.sp)
                    Button(onClick = { viewModel.load() }, colors = ButtonDefaults.buttonColors(containerColor = IceBlue)) { Text("Retry") }
                }
                viewModel.message?.let {
                    Text(it, color = IceGreenText, fontSize = 15.sp, fontWeight = FontWeight.Medium,
                        modifier = Modifier.fillMaxWidth().background(IceGreenBg, RoundedCornerShape(12.dp)).padding(15.dp))
                }
                viewModel.errorMessage?.let { Text(it, color = MaterialTheme.colorScheme.error, fontSize = 15.sp) }
                when (viewModel.selectedTab) {
                    SettingsTab.ACCOUNT -> viewModel.account?.let { a ->
                        AmountRow("Name", a.name ?: "\u2014")
                        AmountRow("Phone", a.phone ?: "\u2014")
                        AmountRow("Email", a.email ?: "\u2014")
                        AmountRow("Partner code", a.partnerCode ?: "\u2014")
                        AmountRow("Type", a.type ?: "\u2014")
                        AmountRow("Status", a.status ?: "\u2014")
                        KycRow("Aadhaar", a.kyc?.aadhaar)
                        KycRow("PAN", a.kyc?.pan)
                    }
                    SettingsTab.BILLING -> {
                        Field("Business name", viewModel.businessName) { viewModel.businessName = it }
                        Field("Business type", viewModel.businessType) { viewModel.businessType = it }
                        Field("Relationship with business", viewModel.relationship) { viewModel.relationship = it }
                        Field("Business address", viewModel.businessAddress) { viewModel.businessAddress = it }
                        Field("GSTIN", viewModel.gstNumber) { viewModel.gstNumber = it }
                        Text("GSTIN status: ${viewModel.gstStatus ?: "\u2014"}", color = TextSecondary, fontSize = 14.sp)
                        OutlinedButton(onClick = { viewModel.verifyGst() }) { Text("Verify GSTIN") }
                        Button(onClick = { viewModel.saveBilling() }, modifier = Modifier.fillMaxWidth(),
                            colors = ButtonDefaults.buttonColors(containerColor = IceBlue)) { Text("Save billing details") }
                    }
                    SettingsTab.BANK -> {
                        Field("PAN", viewModel.panNumber) { viewModel.panNumber = it }
                        Field("Account holder name", viewModel.accountHolderName) { viewModel.accountHolderName = it }
                        Field("Account number", viewModel.accountNumber) { viewModel.accountNumber = it }
                        Field("IFSC", viewModel.ifsc) { viewModel.ifsc = it }
                        Field("Bank name", viewModel.bankName) { viewModel.bankName = it }
                        Text("Status: ${viewModel.bankStatus ?: "\u2014"}", color = TextSecondary, fontSize = 14.sp)
                        Button(onClick = { viewModel.saveBank() }, modifier = Modifier.fillMaxWidth(),
                            colors = ButtonDefaults.buttonColors(containerColor = IceBlue)) { Text("Save bank details") }
                    }
                }
                OutlinedButton(onClick = onLogout, modifier = Modifier.fillMaxWidth()) { Text("Log out") }
            }
        }
        BottomNavBar(
            activeTab = "settings",
            isReseller = isReseller,
            onHomeClick = onBack,
            onReferClick = onReferAndEarn,
            onDealsClick = onTodaysDeals,
            onIncentivesClick = onIncentives,
            onOrdersClick = onOrders
        )
    }
}

@Composable
private fun Field(label: String, value: String, onChange: (String) -> Unit) {
    Column {
        Text(label, color = TextSecondary, fontSize = 14.sp, fontWeight = FontWeight.Medium)
        IceTextField(value, onChange, Modifier.fillMaxWidth())
    }
}

@Composable
private fun KycRow(name: String, doc: KycDoc?) {
    AmountRow(
        "${doc?.docType ?: name} KYC",
        doc?.let { "${it.maskedValue ?: "\u2014"} (${it.matchStatus ?: "\u2014"})${it.verifiedAt?.let { v -> " verified $v" } ?: ""}" } ?: "Not submitted"
    )
}
