/*
 * Holds the app's fixed color constants as fully opaque ARGB values, grouped into blue, gold,
 * green and pink tones plus text, border and surface shades, and the theme's color scheme is built
 * from them.
 */
package `in`.garvitix.partners.ui.theme

import androidx.compose.ui.graphics.Color

val IceBlue        = Color(0xFF004AAD)
val IceBlueMid     = Color(0xFFB5D4F4)
val IceBlueLight   = Color(0xFFE6F1FB)   // light blue bg for headers
val IceBlueText    = Color(0xFF0C447C)

val IceGold        = Color(0xFFFAC775)
val IceGoldBg      = Color(0xFFFAEEDA)
val IceGoldText    = Color(0xFF412402)

val IceGreenBg     = Color(0xFFEAF3DE)
val IceGreenText   = Color(0xFF173404)

val IcePinkBg      = Color(0xFFFBEAF0)
val IcePinkText    = Color(0xFF4B1528)

/**
 * Text shades run from darkest to lightest; the theme maps the first to on-background and
 * on-surface text and the second to on-surface-variant.
 */
val TextPrimary    = Color(0xFF0D1C2E)
val TextSecondary  = Color(0xFF5F7691)
val TextMuted      = Color(0xFF94A3B8)

val BorderDefault  = Color(0xFFDDE4F0)
val SurfaceWhite   = Color(0xFFFFFFFF)
val SurfacePage    = Color(0xFFF7F9FC)
