package `in`.garvitix.partners.ui.screens.auth

/** The sign-in steps StepWatcher routes on. */
enum class AuthStep { EnterPhone, EnterOtp, EnterName, Done }
