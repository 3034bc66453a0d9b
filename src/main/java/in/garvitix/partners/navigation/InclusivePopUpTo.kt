/*
 * Shared popUpTo option that also removes the target destination from the back stack.
 */
package `in`.garvitix.partners.navigation

import androidx.navigation.PopUpToBuilder

internal val InclusivePopUpTo: PopUpToBuilder.() -> Unit = {
    inclusive = true
}
