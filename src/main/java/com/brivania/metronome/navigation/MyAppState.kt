/*
 * Holds the app's navigation actions together with the flags that decide whether a screen opens or
 * the user is sent to payment. rememberMyAppState builds a MyAppState from the current context, an
 * animated nav controller and a coroutine scope, then starts initState so that the payment switch,
 * trial count, usage count, VIP flag and login flag follow the preferences DataStore. Screens call
 * the navigate methods, and the gated ones read those flags to choose between the requested route
 * and the pay route. Usage counts are written back to the DataStore and come back through the same
 * collector.
 */
package com.brivania.metronome.navigation

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.datastore.preferences.core.edit
import androidx.navigation.NavHostController
import com.brivania.metronome.ui.advertise.navigation.AdvertiseNavigation
import com.brivania.metronome.ui.exam.navigation.ExamNavigation
import com.brivania.metronome.ui.examplay.navigation.ExamPlayNavigation
import com.brivania.metronome.ui.guide.navigation.GuideNavigation
import com.brivania.metronome.ui.home.navigation.HomeNavigation
import com.brivania.metronome.ui.mine.navigation.AboutNavigation
import com.brivania.metronome.ui.mine.navigation.ContactNavigation
import com.brivania.metronome.ui.mine.navigation.FeedBackNavigation
import com.brivania.metronome.ui.mine.navigation.MineNavigation
import com.brivania.metronome.ui.mine.navigation.PrivacyNavigation
import com.brivania.metronome.ui.training.TrainingType
import com.brivania.metronome.ui.training.navigation.TrainingLevelListNavigation
import com.brivania.metronome.ui.training.navigation.TrainingListNavigation
import com.brivania.metronome.ui.training.navigation.TrainingNavigation
import com.brivania.metronome.user.navigation.ForgetNavigation
import com.brivania.metronome.user.navigation.LoginNavigation
import com.brivania.metronome.user.navigation.PayNavigation
import com.brivania.metronome.user.navigation.RegisterNavigation
import com.calvolin.logger.ClayLogger
import com.calvolin.logger.Logger
import com.google.accompanist.navigation.animation.rememberAnimatedNavController
import com.velrinex.backend.constants.PreferencesKeys
import com.velrinex.backend.constants.getDataStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
fun rememberMyAppState(): MyAppState {
    val context = LocalContext.current
    val navController = rememberAnimatedNavController()
    val coroutineScope = rememberCoroutineScope()

    val appState = MyAppState(context,navController, coroutineScope)

    // Keyed on Unit, this runs only on the first composition, so initState fills the same instance
    // that remember keeps from that composition.
    LaunchedEffect(Unit) {
        appState.initState()
    }

    return remember { appState }
}

class MyAppState(
    private val context: Context,
    val navController: NavHostController,
    private val coroutineScope: CoroutineScope
) {

    private val logger: Logger = ClayLogger.logger {}

    /**
     * These are Compose state, so UI reading them recomposes when the collector updates them; the
     * values here apply only until the DataStore first emits, and openPayment then defaults to
     * true if its key is absent.
     */
    private var openPayment by mutableStateOf(false)
    private var numberOfTrials by mutableIntStateOf(1)
    private var numberOfUsage by mutableIntStateOf(0)
    private var isVip by mutableStateOf(false)
    private var isLogin by mutableStateOf(false)

    fun isUserLoggedIn(): Boolean = isLogin

    /**
     * The collect call suspends for as long as the flow stays active, so this function does not
     * return while the LaunchedEffect is running. Each emission overwrites all five fields, and
     * any missing key falls back to its default.
     */
    suspend fun initState() {
        context.getDataStore().data.collect {
            openPayment = it[PreferencesKeys.PAY_SWITCH] ?: true
            numberOfTrials = it[PreferencesKeys.TRIAL_TIMES] ?: 1
            numberOfUsage = it[PreferencesKeys.USAGE_TIMES] ?: 0
            isVip = it[PreferencesKeys.IS_VIP] ?: false
            isLogin = it[PreferencesKeys.IS_LOGIN] ?: false
        }
    }

    /**
     * Writes the in-memory count plus one (0 becomes 1). The field itself changes only when the
     * collector in initState receives the edited preferences.
     */
    private fun updateUsages() {
        coroutineScope.launch {
            context.getDataStore().edit {
                it[PreferencesKeys.USAGE_TIMES] = numberOfUsage + 1
            }
        }
    }

    fun navigateUp() {
        navController.navigateUp()
    }

    fun navigateToPay() {
        navController.navigate(PayNavigation.route)
    }

    fun navigateToMine() {
        navController.navigate(MineNavigation.route)
    }

    fun navigateToFeedBack() {
        navController.navigate(FeedBackNavigation.route)
    }

    fun navigateToContact() {
        navController.navigate(ContactNavigation.route)
    }

    fun navigateToAboutUs() {
        navController.navigate(AboutNavigation.route)
    }

    fun navigateToPrivacy(type: Int) {
        navController.navigate(PrivacyNavigation.createNavigationRoute(type))
    }

    fun navigateToLogin() {
        navController.navigate(LoginNavigation.route)
    }

    fun navigateToRegister() {
        navController.navigate(RegisterNavigation.route)
    }

    fun navigateToForget() {
        navController.navigate(ForgetNavigation.route)
    }

    // only vip
    private fun withVip(navigateAction: () -> Unit) {
        // The route opens when payment is switched off or the user is VIP; a non-VIP user with
        // payment on goes to the pay screen.
        if (openPayment && !isVip) {
            navigateToPay()
        } else {
            navigateAction()
        }
    }

    // number of trials and open pay && vip
    private fun withVipAndTrials(navigateAction: () -> Unit) {
        if (isVip) {
            navigateAction()
        } else {
            // With one trial and zero uses, the action runs and the usage count is stored as 1. On
            // the next call 1 < 1 is false, so the user reaches the pay screen if openPayment is
            // true, or the route otherwise.
            if (numberOfUsage < numberOfTrials) {
                navigateAction()
                // The write is launched asynchronously after navigating, so the count rises only
                // once the DataStore emits again.
                updateUsages()
            } else {
                if (openPayment) {
                    navigateToPay()
                } else {
                    navigateAction()
                }
            }
        }
    }

    fun navigateToGuide() {
        // After this, pressing back from Guide does not return to the advertise entry.
        navController.navigate(GuideNavigation.route) {
            popUpTo(AdvertiseNavigation.route) {
                // 设置为 true 可以将当前目的地完全从回退栈中移除
                inclusive = true
            }

        }
    }

    /**
     * The caller chooses which entry to clear, and that entry is also removed, so Home replaces
     * the caller's screen in the back stack.
     */
    fun navigateToHome(popUpToRoute: String) {
        navController.navigate(HomeNavigation.route) {
            popUpTo(popUpToRoute) {
                inclusive = true
            }
        }
    }

    fun navigateToExam() {
        navController.navigate(ExamNavigation.route)
    }

    /**
     * The asset string is encoded into the route and opened only if the withVip check allows it.
     */
    fun navigateToExamPlay(asset: String) {
        withVip {
            navController.navigate(ExamPlayNavigation.createRoute(asset))
        }
    }

    fun navigateToTrainingList() {
        navController.navigate(TrainingListNavigation.route)
    }

    fun navigateToTrainingLevelList(trainingType: TrainingType) {
        navController.navigate(TrainingLevelListNavigation.createRoute(trainingType))
    }

    fun navigateToTraining(trainingType: TrainingType, level: Int) {
        // 1/2/3 level no need vip
        if (level < 4) {
            navController.navigate(
                TrainingNavigation.createRoute(trainingType, level)
            )
        } else {
            withVip {
                navController.navigate(
                    TrainingNavigation.createRoute(trainingType, level)
                )
            }
        }
    }
}
