/*
 * Builds the app's Compose navigation graph and a few helpers that move between its routes.
 * ICENavGraph creates one navigation controller and three view models, then maps each string route
 * to a route object that receives the shared models and the controller. StepWatcher and
 * ApplyStepWatcher drive the sign-in and apply flows. Each compares the view model's step with the
 * current destination, then either navigates forward or, on a screen revealed by Back, rewinds the
 * step. The remaining helpers push the dashboard, the questionnaire or a catalog draft onto the
 * given controller.
 */
package `in`.garvitix.partners.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument

import `in`.garvitix.partners.ICEPartnerApp
import `in`.garvitix.partners.ui.screens.apply.ApplyStep
import `in`.garvitix.partners.ui.screens.apply.ApplyViewModel
import `in`.garvitix.partners.ui.screens.apply.ApplyViewModelFactory
import `in`.garvitix.partners.ui.screens.auth.AuthStep
import `in`.garvitix.partners.ui.screens.auth.AuthViewModel
import `in`.garvitix.partners.ui.screens.auth.AuthViewModelFactory
import `in`.garvitix.partners.ui.screens.refer.ReferViewModel
import `in`.garvitix.partners.ui.screens.refer.ReferViewModelFactory

@Composable
fun ICENavGraph(app: ICEPartnerApp) {
    val navController = rememberNavController()
    // These are created once here, outside NavHost, so every destination gets the same instances;
    // the auth and apply screens rely on this to share step and flow state across routes.
    val authVm = viewModel<AuthViewModel>(factory = AuthViewModelFactory(app.api, app.tokenManager))
    val applyVm = viewModel<ApplyViewModel>(factory = ApplyViewModelFactory(app.api))
    val referVm = viewModel<ReferViewModel>(factory = ReferViewModelFactory(app.api))

    NavHost(navController = navController, startDestination = "splash") {
        composable("splash") {
            // The content lambda's receiver and back stack entry are forwarded to the route
            // object, which is invoked as a function.
            SplashRoute(app, navController)(this, it)
        }
        composable("force_update") {
            ForceUpdateRoute(app)(this, it)
        }
        composable("login") {
            // Navigates on auth state changes
            with(LoginRoute(authVm, applyVm, navController)) { invoke(it) }
        }
        composable("otp") {
            with(OtpRoute(authVm, applyVm, navController)) { invoke(it) }
        }
        composable("name") {
            with(NameRoute(authVm, applyVm, navController)) { invoke(it) }
        }
        composable("dashboard") {
            DashboardRoute(app, referVm, navController, authVm)(this, it)
        }
        composable("activity") { ActivityRoute(app, navController)(this, it) }
        composable("refer") { ReferRoute(referVm, app, navController)(this, it) }
        composable("refer_new") { ReferralNavContent(referVm, navController)(this, it) }
        composable("deals") { DealsRoute(app, navController)(this, it) }
        composable("incentives") { IncentivesRoute(app, navController)(this, it) }
        composable("settings") { SettingsRoute(app, navController, authVm)(this, it) }
        composable("orders") { OrdersRoute(app, navController)(this, it) }
        composable("dropship_questionnaire") {
            DropshipQuestionnaireRoute(app, navController)(this, it)
        }
        // orderId is declared as an Int argument, so the path segment has to be an integer for
        // this route to match.
        composable(
            route = "dropship_catalog/{orderId}",
            arguments = listOf(navArgument("orderId") { type = NavType.IntType })
        ) {
            DropshipCatalogRoute(app, navController)(this, it)
        }
        composable("application_status") {
            ApplicationStatusRoute(authVm, app, navController)(this, it)
        }
        // Apply flow
        composable("apply_type") {
            ApplyTypeRoute(applyVm, navController)(this, it)
        }
        composable("apply_personal") {
            ApplyPersonalInfoRoute(applyVm, navController)(this, it)
        }
        composable("apply_aadhaar") {
            ApplyAadhaarRoute(applyVm, navController)(this, it)
        }
        composable("apply_details") {
            ApplyDetailsRoute(applyVm, navController)(this, it)
        }
        composable("apply_agreement") {
            ApplyAgreementRoute(applyVm, navController)(this, it)
        }
        composable("apply_success") {
            with(ApplySuccessRoute(applyVm, app, authVm, navController)) { invoke(it) }
        }
    }
}

fun goHome(navController: NavHostController) {
    // Popping dashboard inclusively first removes any existing dashboard entry and everything
    // above it, so the stack ends with a single dashboard rather than a duplicate.
    navController.navigate("dashboard") {
        popUpTo("dashboard") { inclusive = true }
    }
}

fun goToNewOrder(navController: NavHostController) {
    navController.navigate("dropship_questionnaire")
}

fun goToContinueDraft(navController: NavHostController, orderId: Int) {
    navController.navigate(Routes.dropshipCatalog(orderId))
}

@Composable
internal fun StepWatcher(
    authVm: AuthViewModel,
    applyVm: ApplyViewModel,
    navController: NavHostController
) {
    // False until this screen's first run. A screen uncovered by Back (login under otp, otp under
    // name) still sees the later step; it takes its own step back instead of navigating forward.
    var settled by remember { mutableStateOf(false) }
    // Centralized navigation on auth state change
    LaunchedEffect(authVm.step) {
        // Maps the screen this watcher runs on to the step it shows; any route other than otp or
        // name counts as the phone step.
        val own = when (navController.currentDestination?.route) {
            "otp" -> AuthStep.EnterOtp
            "name" -> AuthStep.EnterName
            else -> AuthStep.EnterPhone
        }
        // Example: Back from otp reveals login, whose first run sees EnterOtp while own is
        // EnterPhone. That makes uncovered true, so the step is reset instead of pushing otp
        // again. Done never counts as uncovered.
        val uncovered = !settled && authVm.step != AuthStep.Done && authVm.step != own
        settled = true
        // Once settled, a step matching own produces no navigation: the route checks below skip
        // the current screen, and EnterPhone falls to the empty branch.
        if (uncovered) { authVm.step = own } else when (authVm.step) {
            AuthStep.EnterOtp -> {
                if (navController.currentDestination?.route != "otp")
                    navController.navigate("otp")
            }
            AuthStep.EnterName -> {
                if (navController.currentDestination?.route != "name")
                    navController.navigate("name")
            }
            AuthStep.Done -> {
                when {
                    authVm.pendingApplyFlow -> {
                        // The flag is cleared before navigating, so the apply flow is entered only
                        // once for each time it was set.
                        authVm.pendingApplyFlow = false
                        navController.navigate("apply_type") {
                            popUpTo("login") { inclusive = true }
                        }
                    }
                    // Any status other than exactly "active" goes to application_status.
                    authVm.partnerStatus == "active" -> {
                        navController.navigate("dashboard") {
                            // Popping login (splash is already gone) inclusively leaves dashboard
                            // at the bottom of the back stack.
                            popUpTo("login") { inclusive = true }
                        }
                    }
                    else -> {
                        navController.navigate("application_status") {
                            popUpTo("login") { inclusive = true }
                        }
                    }
                }
            }
            else -> {}
        }
    }
}

@Composable
internal fun ApplyStepWatcher(vm: ApplyViewModel, navController: NavHostController) {
    // False until this screen's first run: a step screen uncovered by Back still sees the later
    // step, and takes its own step back instead of navigating forward again.
    var settled by remember { mutableStateOf(false) }
    LaunchedEffect(vm.step) {
        // This when is exhaustive over ApplyStep, so a new step without a route fails to compile.
        fun routeOf(step: ApplyStep) = when (step) {
            ApplyStep.ChooseType    -> "apply_type"
            ApplyStep.PersonalInfo  -> "apply_personal"
            ApplyStep.Aadhaar       -> "apply_aadhaar"
            ApplyStep.Details       -> "apply_details"
            ApplyStep.Agreement     -> "apply_agreement"
            ApplyStep.Success       -> "apply_success"
        }
        val route = routeOf(vm.step)
        // This is null when the current destination is not one of the apply routes, which turns
        // off the rewind below.
        val own = ApplyStep.entries.firstOrNull { routeOf(it) == navController.currentDestination?.route }
        // Example: Back from apply_details reveals apply_aadhaar. The first run there sees Details
        // while own is Aadhaar, so goTo(Aadhaar) rewinds the view model instead of navigating
        // forward again.
        if (!settled && own != null && own != vm.step) {
            vm.goTo(own)
        } else if (navController.currentDestination?.route != route) {
            navController.navigate(route)
        }
        // This is set after the check, so only the effect's first run on this screen can rewind;
        // after that, a step whose route differs from the current one always navigates.
        settled = true
    }
}
