package `in`.garvitix.partners.ui.screens.apply

/** The apply-flow steps, in order; ApplyStepWatcher gives each its route. */
enum class ApplyStep { ChooseType, PersonalInfo, Aadhaar, Details, Agreement, Success }
