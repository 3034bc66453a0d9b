package `in`.garvitix.partners.ui.screens.deals

/**
 * No-op handler used as a default for DealsScreen's callbacks.
 */
internal object DealsScreenNoOp : () -> Unit { override fun invoke() = Unit }
