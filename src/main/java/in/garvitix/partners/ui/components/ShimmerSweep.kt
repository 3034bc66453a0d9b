package `in`.garvitix.partners.ui.components

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape

/**
 * A light band sweeping left to right over the content, clipped to shape. The position is read
 * only while drawing, so the sweep never recomposes its caller.
 */
fun Modifier.shimmerSweep(shape: Shape): Modifier = composed {
    val sweep = rememberInfiniteTransition(label = "shimmerSweep").animateFloat(
        initialValue = -0.3f,
        targetValue = 1.3f,
        animationSpec = infiniteRepeatable(tween(2200, easing = LinearEasing)),
        label = "sweep",
    )
    clip(shape).drawWithContent {
        drawContent()
        val x = size.width * sweep.value
        drawRect(
            Brush.horizontalGradient(
                listOf(Color.Transparent, Color.White.copy(alpha = 0.25f), Color.Transparent),
                startX = x - size.width * 0.2f,
                endX = x + size.width * 0.2f,
            )
        )
    }
}
