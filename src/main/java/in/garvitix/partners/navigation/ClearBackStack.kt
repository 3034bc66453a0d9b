package `in`.garvitix.partners.navigation

import androidx.navigation.NavOptionsBuilder

/**
 * Pops the whole back stack, up to and including the navigation graph [graphId], while navigating.
 */
class ClearBackStack(private val graphId: Int) : (NavOptionsBuilder) -> Unit {
    override fun invoke(navigate: NavOptionsBuilder) {
        navigate.popUpTo(graphId, PopUpToInclusive)
    }
}
