package `in`.garvitix.partners.ui.screens.deals

/**
 * Tab selector for the Deals screen.
 */
enum class DealsTab { ALL, ACTIVE, WON }
