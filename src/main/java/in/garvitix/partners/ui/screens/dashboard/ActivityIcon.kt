/*
 * Kinds of dashboard activity; iconFromString maps unrecognised strings to DEAL.
 */
package `in`.garvitix.partners.ui.screens.dashboard

enum class ActivityIcon { REFERRAL, DEAL, INCENTIVE }
