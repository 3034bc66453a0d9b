/*
 * Renders the dropship questionnaire: a header with a back link, a scrolling list of the view
 * model's questions, and a bottom bar with Skip and Submit. A question of type "dimension" gets a
 * number text field that writes a one-element list straight into viewModel.answers; any other type
 * gets a column of Choice rows that go through viewModel.pick. Submit, and Skip once confirmed in
 * SkipModal, both hand onOrderReady to the view model, which calls it with the new order id. Both
 * buttons are disabled while isBusy is true, and that includes the first load.
 */
package `in`.garvitix.partners.ui.screens.dropship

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
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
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
import `in`.garvitix.partners.ui.theme.IceBlueMid
import `in`.garvitix.partners.ui.theme.SurfacePage
import `in`.garvitix.partners.ui.theme.SurfaceWhite
import `in`.garvitix.partners.ui.theme.TextPrimary
import `in`.garvitix.partners.ui.theme.TextSecondary

@Composable
fun DropshipQuestionnaireScreen(viewModel: DropshipQuestionnaireViewModel, onBack: () -> Unit, onOrderReady: (orderId: Int) -> Unit) {
    Column(Modifier.fillMaxSize().background(SurfacePage)) {
        Column(Modifier.fillMaxWidth().background(IceBlue).statusBarsPadding().padding(24.dp)) {
            Text("← Back", color = IceBlueMid, fontSize = 15.sp, modifier = Modifier.clickable { onBack() })
            Spacer(Modifier.height(12.dp))
            Text("New dropship order", color = Color.White, fontSize = 22.sp, fontWeight = FontWeight.Medium)
            Text("Tell us about the installation and we'll match the products.", color = IceBlueMid, fontSize = 14.sp)
        }
        // weight(1f) lets this scroll area take the height between the header and the bottom row,
        // so the buttons stay pinned.
        Column(Modifier.weight(1f).fillMaxWidth().verticalScroll(rememberScrollState()).padding(18.dp)) {
            viewModel.questions.forEach { q ->
                Text(q.title, color = TextPrimary, fontSize = 16.sp, fontWeight = FontWeight.Medium)
                // The subtitle is optional and is left out when null.
                q.sub?.let { Text(it, color = TextSecondary, fontSize = 13.sp) }
                Spacer(Modifier.height(9.dp))
                // A dimension question has no options (null from the JSON) and is answered by typing.
                if (q.type == "dimension") {
                    // The field always stores listOf(it), so clearing it stores listOf(""), and
                    // one() reads that back as an empty field; the number keyboard limits only the
                    // keys shown, not the text accepted.
                    IceTextField(value = viewModel.one(q.key), onValueChange = { viewModel.answers[q.key] = listOf(it) }, modifier = Modifier.fillMaxWidth(), placeholder = q.title, keyboardType = KeyboardType.Number)
                } else Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                    // An option is marked when it appears in the stored list; for a single-choice
                    // question that list holds at most the one picked option.
                    q.options.forEach { opt -> Choice(opt, opt in viewModel.answers[q.key].orEmpty()) { viewModel.pick(q, opt) } }
                }
                Spacer(Modifier.height(18.dp))
            }
            // Shown below the questions; Retry appears only while the question list is empty, so
            // after a failed submit the user resubmits instead.
            viewModel.errorMessage?.let {
                Spacer(Modifier.height(12.dp))
                Text(it, color = MaterialTheme.colorScheme.error, fontSize = 15.sp, fontWeight = FontWeight.Medium)
                if (viewModel.questions.isEmpty()) TextButton(onClick = { viewModel.load() }) { Text("Retry") }
            }
        }
        Row(Modifier.fillMaxWidth().padding(horizontal = 18.dp, vertical = 12.dp), Arrangement.spacedBy(12.dp), Alignment.CenterVertically) {
            // Skip only opens the confirmation dialog; the screen writes showSkipModal directly
            // because it is a public var.
            TextButton(onClick = { viewModel.showSkipModal = true }, enabled = !viewModel.isBusy) { Text("Skip") }
            Button(
                onClick = { viewModel.submit(onOrderReady) },
                modifier = Modifier.weight(1f).height(52.dp),
                enabled = !viewModel.isBusy,
                shape = RoundedCornerShape(15.dp),
                colors = ButtonDefaults.buttonColors(containerColor = IceBlue),
            ) {
                // The spinner takes the place of the label while any request is running, the first
                // question load included.
                if (viewModel.isBusy) CircularProgressIndicator(color = Color.White) else Text("Submit answers", fontWeight = FontWeight.Medium)
            }
        }
    }
    // Drawn after the main Column, so the dialog appears over the screen.
    if (viewModel.showSkipModal) {
        // Confirming needs no separate close, because skip() clears showSkipModal before it sends
        // the request.
        SkipModal(onSkip = { viewModel.skip(onOrderReady) }, onDismiss = { viewModel.showSkipModal = false })
    }
}

@Composable
private fun SkipModal(onSkip: () -> Unit, onDismiss: () -> Unit = DropshipSkipModalNoOp) {
    // A tap outside the dialog, the back key and "Keep answering" all go to onDismiss.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("Skip the questions?") },
        text = { Text("You can go straight to the catalog without answering.") },
        confirmButton = { TextButton(onClick = onSkip) { Text("Skip anyway") } },
        dismissButton = { TextButton(onClick = onDismiss) { Text("Keep answering") } },
    )
}

@Composable
private fun Choice(label: String, selected: Boolean, onClick: () -> Unit) {
    // The row's fill and border colour show whether it is selected, and the whole padded row takes
    // the click.
    Box(
        Modifier.fillMaxWidth()
            .background(if (selected) IceBlueLight else SurfaceWhite, RoundedCornerShape(12.dp))
            .border(BorderStroke(1.5.dp, if (selected) IceBlue else BorderDefault), RoundedCornerShape(12.dp))
            .clickable(onClick = onClick)
            .padding(horizontal = 15.dp, vertical = 12.dp),
    ) { Text(label, fontSize = 15.sp, color = TextPrimary) }
}
