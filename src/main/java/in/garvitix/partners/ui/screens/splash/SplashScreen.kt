/*
 * Shows a full-screen splash and then hands control back through onSplashComplete after a fixed
 * wait. The logo sits in the centre and the app name and tagline sit near the bottom, on the
 * theme's IceBlue background. The screen keeps no state of its own, and the caller decides where
 * to go next.
 */
package `in`.garvitix.partners.ui.screens.splash

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import `in`.garvitix.partners.R
import `in`.garvitix.partners.ui.theme.IceBlue
import `in`.garvitix.partners.ui.theme.IceBlueMid

import kotlinx.coroutines.delay

@Composable
fun SplashScreen(onSplashComplete: () -> Unit) {
    // The constant Unit key starts the timer once, when the screen enters composition.
    // Recomposition does not restart it, and leaving composition early cancels it, so the callback
    // then never fires.
    LaunchedEffect(Unit) {
        // 5000 ms, so the splash stays up for five seconds before the callback.
        delay(5000)
        onSplashComplete()
    }

    Box(
        modifier = Modifier.fillMaxSize().background(IceBlue),
        contentAlignment = Alignment.TopStart
    ) {
        Image(
            painter = painterResource(id = R.drawable.ic_logo),
            contentDescription = "ICE",
            modifier = Modifier.height(55.dp).align(Alignment.Center)
        )

        // Placed at the box's bottom centre and lifted 72 dp, apart from the logo's centred
        // position.
        Column(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .padding(bottom = 72.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(
                text = "Partner App",
                color = Color.White,
                fontSize = 22.5.sp,
                fontWeight = FontWeight.Medium,
            )
            Spacer(Modifier.height(6.dp))
            Text(
                text = "Refer. Track. Earn.",
                color = IceBlueMid,
                fontSize = 16.5.sp,
            )
        }
    }
}
