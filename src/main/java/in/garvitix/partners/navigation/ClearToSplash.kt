package `in`.garvitix.partners.navigation

import androidx.navigation.NavOptionsBuilder

/**
 * Pops the back stack up to the "splash" route while navigating.
 */
object ClearToSplash : (NavOptionsBuilder) -> Unit {
    override fun invoke(navigate: NavOptionsBuilder) {
        navigate.popUpTo("splash", PopUpToInclusive)
    }
}
