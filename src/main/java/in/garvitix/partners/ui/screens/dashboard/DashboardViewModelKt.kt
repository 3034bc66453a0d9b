@file:JvmName("DashboardViewModelKt")

package `in`.garvitix.partners.ui.screens.dashboard

// ─── Helpers ──────────────────────────────────────────────────────────────────

fun iconFromString(icon: String): ActivityIcon = when (icon) {
    "REFERRAL"  -> ActivityIcon.REFERRAL
    "INCENTIVE" -> ActivityIcon.INCENTIVE
    else        -> ActivityIcon.DEAL
}
