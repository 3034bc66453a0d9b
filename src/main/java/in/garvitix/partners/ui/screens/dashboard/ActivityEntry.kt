package `in`.garvitix.partners.ui.screens.dashboard

// ─── UI state ─────────────────────────────────────────────────────────────────

data class ActivityEntry(
    val icon: ActivityIcon,
    val text: String,
    val rawTimestamp: String
)
