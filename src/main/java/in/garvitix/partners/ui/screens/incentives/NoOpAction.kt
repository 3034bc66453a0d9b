/*
 * A () -> Unit callback that does nothing when invoked.
 */
package `in`.garvitix.partners.ui.screens.incentives

internal object NoOpAction : () -> Unit {
    override fun invoke() {}
}
