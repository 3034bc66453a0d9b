package `in`.garvitix.partners.navigation

object Routes {

    const val SPLASH = "splash"
    const val LOGIN = "login"                                   // Login screen
    const val OTP = "otp"                                       // OTP verification screen
    const val APPLY_TYPE = "apply_type"                         // Apply flows
    const val APPLY_AADHAAR = "apply_aadhaar"                  // Apply flows
    const val APPLY_PERSONAL = "apply_personal"               // Apply flows
    const val APPLY_AGREEMENT = "apply_agreement"
    const val APPLY_SUCCESS = "apply_success"
    const val APPLY_DETAILS = "apply_details"
    const val APPLICATION_STATUS = "application_status"
    const val DROPSHIP_QUESTIONNAIRE = "dropship_questionnaire"
    /**
     * The braces mark orderId as a placeholder, so this pattern must not be navigated to directly;
     * dropshipCatalog builds the concrete route.
     */
    const val DROPSHIP_CATALOG = "dropship_catalog/{orderId}" // Dropship catalog route, takes an orderId argument
    /**
     * Must keep the same "dropship_catalog/" prefix as DROPSHIP_CATALOG so built routes match the
     * pattern, e.g. dropshipCatalog(42) gives "dropship_catalog/42".
     */
    fun dropshipCatalog(orderId: Int) = "dropship_catalog/$orderId"

    const val NAME = "name"                                     // Name screen
    const val DASHBOARD = "dashboard"                           // Dashboard screen
    const val ORDERS = "orders"                                 // Orders screen
    const val DEALS = "deals"                                   // Deals screen
    const val INCENTIVES = "incentives"                         // Incentives screen
    const val REFER = "refer"                                   // Refer screen
    const val REFER_NEW = "refer_new"                           // New referral screen
    const val SETTINGS = "settings"                             // Settings screen
    const val ACTIVITY = "activity"                             // Activity screen
    const val FORCE_UPDATE = "force_update"
}
