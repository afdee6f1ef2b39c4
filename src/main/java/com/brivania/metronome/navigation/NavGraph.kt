/*
 * Builds the app's animated navigation host and registers every screen graph on it, wiring each
 * graph's navigation callbacks to one shared app-state object. The host and all callbacks use that
 * object's navController, so every screen moves through the same back stack. Each graph only gets
 * the callbacks it needs, which maps out the allowed routes between screens.
 */
package com.brivania.metronome.navigation

import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.navigation.NavGraphBuilder
import com.google.accompanist.navigation.animation.AnimatedNavHost
import com.brivania.metronome.ui.advertise.navigation.AdvertiseNavigation
import com.brivania.metronome.ui.advertise.navigation.advertiseGraph
import com.brivania.metronome.ui.exam.navigation.examGraph
import com.brivania.metronome.ui.examplay.navigation.examPlayGraph
import com.brivania.metronome.ui.guide.navigation.guideGraph
import com.brivania.metronome.ui.home.navigation.homeGraph
import com.brivania.metronome.ui.mine.navigation.aboutGraph
import com.brivania.metronome.ui.mine.navigation.contactGraph
import com.brivania.metronome.ui.mine.navigation.feedbackGraph
import com.brivania.metronome.ui.mine.navigation.mineGraph
import com.brivania.metronome.ui.mine.navigation.privacyGraph
import com.brivania.metronome.ui.training.navigation.trainingGraph
import com.brivania.metronome.ui.training.navigation.trainingLevelListGraph
import com.brivania.metronome.ui.training.navigation.trainingListGraph
import com.brivania.metronome.user.navigation.payGraph
import com.brivania.metronome.user.navigation.userGraph

/**
 * ExperimentalAnimationApi is an opt-in marker, so any caller of NavGraph must also opt in or
 * carry this annotation.
 */
@ExperimentalAnimationApi
@Composable
fun NavGraph(
    modifier: Modifier = Modifier,
    startDestination: String = AdvertiseNavigation.route,
) {
    // This is the single source of the navController and every navigate callback below, so the
    // host and the screens act on the same back stack.
    val mainState = rememberMyAppState()

    AnimatedNavHost(
        navController = mainState.navController,
        startDestination = startDestination,
        modifier = modifier,
        builder = remember<NavGraphBuilder.() -> Unit>(mainState) {
            {
                // These method references are bound to this mainState instance, which is why the
                // builder is remembered with mainState as its key.
                mineGraph(
                    navigateUp = mainState::navigateUp,
                    navigateToFeedBack = mainState::navigateToFeedBack,
                    navigateToAboutUs = mainState::navigateToAboutUs,
                    navigateToPrivacy = mainState::navigateToPrivacy,
                    navigateToLogin = mainState::navigateToLogin,
                    navigateToContact = mainState::navigateToContact
                )
                contactGraph(
                    navigateUp = mainState::navigateUp
                )
                feedbackGraph(
                    navigateUp = mainState::navigateUp
                )
                aboutGraph(
                    navigateUp = mainState::navigateUp
                )
                privacyGraph(
                    navigateUp = mainState::navigateUp
                )
                // payGraph is the only graph that also receives the whole app state as well as its
                // callbacks.
                payGraph(
                    appState = mainState,
                    navigateUp = mainState::navigateUp,
                    navigateToPrivacy = mainState::navigateToPrivacy
                )
                userGraph(
                    navigateUp = mainState::navigateUp,
                    navigateToLogin = mainState::navigateToLogin,
                    navigateToRegister = mainState::navigateToRegister,
                    navigateToForget = mainState::navigateToForget,
                    navigateToPrivacy = mainState::navigateToPrivacy
                )
                // The advertise start screen branches to home, the guide or privacy, so first-run
                // and returning flows leave from here.
                advertiseGraph(
                    navigateToHome = mainState::navigateToHome,
                    navigateToGuide = mainState::navigateToGuide,
                    navigateToPrivacy = mainState::navigateToPrivacy
                )
                guideGraph(
                    navigateToHome = mainState::navigateToHome
                )
                // Home acts as the hub: mine, pay, exam and the training list are all reached from
                // it, and it gets no navigateUp.
                homeGraph(
                    navigateToMine = mainState::navigateToMine,
                    navigateToPay = mainState::navigateToPay,
                    navigateToExam = mainState::navigateToExam,
                    navigateToTrainingList = mainState::navigateToTrainingList
                )
                // Exam can send the user to pay before exam play.
                examGraph(
                    navigateUp = mainState::navigateUp,
                    navigateToPay = mainState::navigateToPay,
                    navigateToExamPlay = mainState::navigateToExamPlay
                )
                examPlayGraph(
                    navigateUp = mainState::navigateUp
                )
                // Training is a three-step chain: list, then level list, then training, and each
                // step returns with navigateUp.
                trainingListGraph(
                    navigateUp = mainState::navigateUp,
                    navigateToTrainingLevelList = mainState::navigateToTrainingLevelList
                )
                trainingLevelListGraph(
                    navigateUp = mainState::navigateUp,
                    navigateToTraining = mainState::navigateToTraining
                )
                trainingGraph(
                    navigateUp = mainState::navigateUp
                )
            }
        }
    )
}
