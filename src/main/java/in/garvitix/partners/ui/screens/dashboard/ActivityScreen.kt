/*
 * Loads the partner's activity feed straight from ApiService and shows it as a full-screen list
 * under a header with a back arrow. Loading, error and result live in remembered Compose state, so
 * they are local to this screen and refetched whenever attempt changes. Each API item becomes an
 * ActivityEntry through iconFromString and is drawn by ActivityRow, the same row the dashboard
 * uses. The body shows one of four states: an error with Retry, a spinner, an empty message or the
 * scrolling list.
 */
package `in`.garvitix.partners.ui.screens.dashboard

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import `in`.garvitix.partners.data.network.ApiService
import `in`.garvitix.partners.ui.theme.IceBlue
import `in`.garvitix.partners.ui.theme.SurfacePage
import `in`.garvitix.partners.ui.theme.SurfaceWhite
import `in`.garvitix.partners.ui.theme.TextPrimary
import `in`.garvitix.partners.ui.theme.TextSecondary

// Full activity feed with a back button.
@Composable
fun ActivityScreen(api: ApiService, onBack: () -> Unit) {
    // null while loading; Retry bumps attempt, which runs the fetch again.
    var entries by remember { mutableStateOf<List<ActivityEntry>?>(null) }
    var errorMessage by remember { mutableStateOf<String?>(null) }
    var attempt by remember { mutableIntStateOf(0) }
    // Keyed on attempt, so the first composition runs the fetch once and each Retry tap starts it
    // again, cancelling any fetch still running; both values are cleared first so a retry shows
    // the spinner instead of the old error.
    LaunchedEffect(attempt) {
        entries = null
        errorMessage = null
        try {
            val res = api.getActivity()
            if (res.isSuccessful) {
                // A successful response whose body or activity field is null becomes an empty
                // list, which shows "No activity yet" rather than an error; two items in activity
                // give two rows, in response order.
                entries = res.body()?.activity?.map { ActivityEntry(iconFromString(it.icon), it.text, it.createdAt) } ?: emptyList()
            } else {
                errorMessage = "Couldn't load your activity."
            }
        } catch (e: Exception) {
            // Exceptions, such as a failed connection, get a different message from a non-2xx
            // response, which sets the message above.
            errorMessage = "Couldn't reach the server. Check your connection."
        }
    }
    Column(modifier = Modifier.fillMaxSize().background(SurfacePage)) {
        Row(
            modifier = Modifier.fillMaxWidth().background(SurfaceWhite).statusBarsPadding().padding(12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            IconButton(onClick = onBack) {
                Icon(Icons.AutoMirrored.Filled.ArrowBack, "Back", tint = TextPrimary)
            }
            Text("Activity", fontSize = 21.sp, fontWeight = FontWeight.Medium, color = TextPrimary)
        }
        // Copied into a local val so the checks below can smart-cast it; a delegated state
        // property cannot be smart-cast.
        val list = entries
        // The error branch must come first, because a failed fetch leaves entries null and would
        // otherwise match the spinner branch forever.
        when {
            errorMessage != null -> Box(Modifier.fillMaxSize().padding(36.dp), Alignment.Center) {
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    Text(errorMessage!!, color = TextSecondary, fontSize = 18.sp, textAlign = TextAlign.Center)
                    Spacer(Modifier.height(18.dp))
                    Button(onClick = { attempt++ }, colors = ButtonDefaults.buttonColors(containerColor = IceBlue)) { Text("Retry") }
                }
            }
            list == null -> Box(Modifier.fillMaxSize(), Alignment.Center) { CircularProgressIndicator(color = IceBlue) }
            // list is known to be non-null here because the branch above took the null case.
            list.isEmpty() -> Text(
                "No activity yet", color = TextSecondary, fontSize = 15.sp, textAlign = TextAlign.Center,
                modifier = Modifier.fillMaxWidth().padding(48.dp)
            )
            else -> Column(
                modifier = Modifier.verticalScroll(rememberScrollState()).padding(18.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) { list.forEach { ActivityRow(it) } }
        }
    }
}
