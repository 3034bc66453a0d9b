/*
 * Wraps Material 3's OutlinedTextField with the app's fixed look: a 12 dp rounded outline that
 * turns IceBlue on focus and a white fill in both states. One font size is shared by the input,
 * the placeholder and the leading text. The caller owns the state: it passes value and gets every
 * edit through onValueChange, so the field shows only what the caller stores.
 */
package `in`.garvitix.partners.ui.components

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import `in`.garvitix.partners.ui.theme.BorderDefault
import `in`.garvitix.partners.ui.theme.IceBlue
import `in`.garvitix.partners.ui.theme.SurfaceWhite
import `in`.garvitix.partners.ui.theme.TextMuted
import `in`.garvitix.partners.ui.theme.TextPrimary

/**
 * Single-line outlined field of the app's forms. leadingText (such as "+91") is shown before the
 * input and is never part of the value.
 */
@Composable
fun IceTextField(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    placeholder: String = "",
    leadingText: String? = null,
    keyboardType: KeyboardType = KeyboardType.Text,
    fontSize: TextUnit = 17.sp,
) {
    // A null leadingText gives leadingIcon null, so no leading slot is laid out at all.
    // keyboardType only chooses the soft keyboard and does not filter the characters typed or
    // pasted.
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier,
        textStyle = TextStyle(fontSize = fontSize, color = TextPrimary),
        placeholder = { Text(placeholder, fontSize = fontSize, color = TextMuted) },
        leadingIcon = leadingText?.let { { Text(it, fontSize = fontSize, color = TextPrimary, fontWeight = FontWeight.Medium) } },
        keyboardOptions = KeyboardOptions(keyboardType = keyboardType),
        singleLine = true,
        shape = RoundedCornerShape(12.dp),
        colors = OutlinedTextFieldDefaults.colors(
            focusedBorderColor = IceBlue,
            unfocusedBorderColor = BorderDefault,
            focusedContainerColor = SurfaceWhite,
            unfocusedContainerColor = SurfaceWhite,
        ),
    )
}
