/*
 * These nav options pop "splash" and every entry above it, so Back cannot return to splash.
 */
package `in`.garvitix.partners.navigation

import androidx.navigation.NavOptionsBuilder

object NavigateClearingSplash : (NavOptionsBuilder) -> Unit {
    override fun invoke(navigate: NavOptionsBuilder) {
        navigate.popUpTo("splash", PopUpToInclusive)
    }
}
