/*
 * Builds a six-box code entry from a single BasicTextField. The caller owns value, and every edit
 * is cut down to digits and then to six characters before it reaches the caller. The decoration
 * box draws one box per position from value, and the real field is laid transparently over them.
 * Because the boxes read value, not the field's own text, they show only what the caller stored.
 */
package `in`.garvitix.partners.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import `in`.garvitix.partners.ui.theme.BorderDefault
import `in`.garvitix.partners.ui.theme.IceBlue
import `in`.garvitix.partners.ui.theme.SurfaceWhite
import `in`.garvitix.partners.ui.theme.TextPrimary

/**
 * Six digit boxes drawn as the decoration of one text field, so typing anywhere fills them in
 * order. Only digits reach onValueChange, at most six.
 */
@Composable
fun OtpBoxInput(value: String, onValueChange: (String) -> Unit) {
    // Filtering runs on the whole new text, so pasting "12 34-56789" becomes "123456789" and then
    // "123456". NumberPassword only requests a numeric keyboard.
    BasicTextField(
        value = value,
        onValueChange = { onValueChange(it.filter { c -> c.isDigit() }.take(6)) },
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
        singleLine = true,
        decorationBox = { innerTextField ->
            Box {
                Row(horizontalArrangement = Arrangement.spacedBy(9.dp)) {
                    // Box i shows value's character at i, or nothing past its end. With value
                    // "123", boxes 0 to 2 show digits, box 3 gets the IceBlue outline, and boxes 4
                    // and 5 stay blank. Once six digits are in, no index equals the length, so no
                    // box is highlighted.
                    repeat(6) { i ->
                        // The next box to fill is outlined in IceBlue.
                        val next = i == value.length
                        Box(
                            Modifier.size(48.dp, 60.dp)
                                .background(SurfaceWhite, RoundedCornerShape(12.dp))
                                .border(if (next) 2.dp else 1.5.dp, if (next) IceBlue else BorderDefault, RoundedCornerShape(12.dp)),
                            contentAlignment = Alignment.Center,
                        ) {
                            Text(value.getOrNull(i)?.toString() ?: "", color = TextPrimary, fontSize = 24.sp, fontWeight = FontWeight.Medium)
                        }
                    }
                }
                // The real input stays invisible under the boxes.
                Box(Modifier.matchParentSize().alpha(0f)) { innerTextField() }
            }
        },
    )
}
