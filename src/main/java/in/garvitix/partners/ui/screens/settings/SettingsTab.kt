/*
 * Lists the three sections the settings screen can switch between.
 */
package `in`.garvitix.partners.ui.screens.settings

enum class SettingsTab { ACCOUNT, BILLING, BANK }
