package `in`.garvitix.partners.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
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
    // Created outside NavHost, so every destination shares one instance and auth state survives
    // moving between login, otp and name.
    val authVm = viewModel<AuthViewModel>(factory = AuthViewModelFactory(app.api, app.tokenManager))
    val applyVm = viewModel<ApplyViewModel>(factory = ApplyViewModelFactory(app.api))
    val referVm = viewModel<ReferViewModel>(factory = ReferViewModelFactory(app.api))

    fun goHome() {
        navController.navigate("dashboard") {
            // Clears everything down to and including the old dashboard, leaving a single
            // dashboard entry.
            popUpTo("dashboard") { inclusive = true }
        }
    }

    fun goToNewOrder() {
        navController.navigate("dropship_questionnaire")
    }

    fun goToContinueDraft(orderId: Int) {
        navController.navigate(Routes.dropshipCatalog(orderId))
    }

    NavHost(navController = navController, startDestination = "splash") {
        composable("splash") {
            SplashScreen(app, navController)
        }
        composable("force_update") {
            ForceUpdateScreen(app)
        }
        composable("login") {
            // Navigates on auth state changes
            StepWatcher(authVm, applyVm, navController)
            LoginScreen(authVm, applyVm, navController)
        }
        composable("otp") {
            StepWatcher(authVm, applyVm, navController)
            OtpScreen(authVm, applyVm, navController)
        }
        composable("name") {
            StepWatcher(authVm, applyVm, navController)
            NameScreen(authVm, applyVm, navController)
        }
        composable("dashboard") {
            DashboardScreen(app, referVm, navController, authVm)
        }
        composable("activity") { ActivityScreen(app, navController) }
        composable("refer") { ReferScreen(referVm, app, navController) }
        composable("refer_new") { ReferNewScreen(referVm, navController) }
        composable("deals") { DealsScreen(app, navController) }
        composable("incentives") { IncentivesScreen(app, navController) }
        composable("settings") { SettingsScreen(app, navController, authVm) }
        composable("orders") { OrdersScreen(app, navController) }
        composable("dropship_questionnaire") {
            DropshipQuestionnaireScreen(app, navController)
        }
        composable(
            route = "dropship_catalog/{orderId}",
            arguments = listOf(navArgument("orderId") { type = NavType.IntType })
        ) {
            DropshipCatalogScreen(app, navController)
        }
        composable("application_status") {
            ApplicationStatusScreen(authVm, app, navController)
        }
        // Apply flow
        composable("apply_type") {
            ApplyStepWatcher(applyVm, navController)
            ApplyTypeScreen(applyVm, navController)
        }
        composable("apply_personal") {
            ApplyStepWatcher(applyVm, navController)
            ApplyPersonalScreen(applyVm, navController)
        }
        composable("apply_aadhaar") {
            ApplyStepWatcher(applyVm, navController)
            ApplyAadhaarScreen(applyVm, navController)
        }
        composable("apply_details") {
            ApplyStepWatcher(applyVm, navController)
            ApplyDetailsScreen(applyVm, navController)
        }
        composable("apply_agreement") {
            ApplyStepWatcher(applyVm, navController)
            ApplyAgreementScreen(applyVm, navController)
        }
        composable("apply_success") {
            ApplySuccessScreen(applyVm, app, authVm, navController)
        }
    }
}

@Composable
private fun StepWatcher(
    authVm: AuthViewModel,
    applyVm: ApplyViewModel,
    navController: NavHostController
) {
    // Centralized navigation on auth state change
    LaunchedEffect(authVm.step) {
        when (authVm.step) {
            AuthStep.EnterOtp -> {
                // The route check keeps a re-run from pushing a second copy of the screen already
                // shown.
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
                        // Cleared before navigating so a later re-run of this effect with step
                        // still Done does not reopen the apply flow.
                        authVm.pendingApplyFlow = false
                        navController.navigate("apply_type") {
                            // Removes login and everything above it, so back from the apply flow
                            // does not return to the auth screens.
                            popUpTo("login") { inclusive = true }
                        }
                    }
                    // Only the exact string "active" reaches the dashboard; any other status,
                    // including null, goes to application_status.
                    authVm.partnerStatus == "active" -> {
                        navController.navigate("dashboard") {
                            // Popping the start destination inclusively leaves dashboard at the
                            // bottom of the back stack.
                            popUpTo("splash") { inclusive = true }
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
private fun ApplyStepWatcher(vm: ApplyViewModel, navController: NavHostController) {
    LaunchedEffect(vm.step) {
        // Exhaustive with no else, so a new ApplyStep will not compile until it is given a route
        // here.
        val route = when (vm.step) {
            ApplyStep.ChooseType    -> "apply_type"
            ApplyStep.PersonalInfo  -> "apply_personal"
            ApplyStep.Aadhaar       -> "apply_aadhaar"
            ApplyStep.Details       -> "apply_details"
            ApplyStep.Agreement     -> "apply_agreement"
            ApplyStep.Success       -> "apply_success"
        }
        if (navController.currentDestination?.route != route) {
            // Pushes without popping, so back returns to the previous apply step screen.
            navController.navigate(route)
        }
    }
}
