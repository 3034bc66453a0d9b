package `in`.garvitix.partners.ui.screens.dropship

/**
 * No-op handler used as a default for SkipModal's callbacks.
 */
internal object DropshipSkipModalNoOp : () -> Unit { override fun invoke() = Unit }
