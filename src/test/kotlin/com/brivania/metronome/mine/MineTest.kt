/*
 * Tests the Mine screen and the screens it opens, all inside MainActivity. openMine launches
 * through AppTestSupport, taps 我的 and waits for 清除缓存 as the sign that Mine is shown. Login state
 * is seeded by writing TOKEN into the DataStore. For account deletion, signIn registers a real
 * account on BackendServer through the app's own RequestClient. shown and await wrap a matcher or
 * a text with a 20 s wait, and back() presses back through the activity's dispatcher.
 */
package com.brivania.metronome.mine

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.datastore.preferences.core.MutablePreferences
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.brivania.metronome.AppTestSupport
import com.brivania.metronome.AppTestSupport.prefs
import com.brivania.metronome.MainActivity
import com.velrinex.backend.api.net.RequestClient
import com.velrinex.backend.constants.PreferencesKeys
import okhttp3.FormBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import standin.backend.BackendServer

/** Mine (home → 我的) and the screens it opens: feedback, about, contact, privacy, login, logout, delete account. */
// NATIVE as StartAppTest: one sandbox for the classes that load the native engine (home).
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MineTest {
    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun loginStateComesFromTheTokenAndLogoutEndsIt() {
        // A token that the server never issued is still enough for Mine to show the logged-in
        // rows.
        openMine { it[PreferencesKeys.TOKEN] = "token" }.use {
            await("退出登录")
            assertTrue(shown("删除账户"))
            compose.onNodeWithText("退出登录").performClick()
            await("登录")
            // Logout removes TOKEN, but it stores IS_LOGIN as false rather than removing it.
            assertNull(prefs()[PreferencesKeys.TOKEN])
            assertEquals(false, prefs()[PreferencesKeys.IS_LOGIN])
            assertFalse(shown("删除账户"))
            compose.onNodeWithText("登录").performClick()
            // 忘记密码？ marks the login screen that the 登录 row opens.
            await("忘记密码？")
        }
    }

    @Test
    fun deleteAccountCancelsItOnTheServer() {
        val account = "13800009999"
        // The account must exist on the server so that deletion has something to cancel there.
        val token = signIn(account)
        openMine { it[PreferencesKeys.TOKEN] = token }.use {
            await("删除账户")
            compose.onNodeWithText("删除账户").performClick()
            await("删除")
            compose.onNodeWithText("删除").performClick()
            await("登录")
            // Checks the server's own account list, not only the app's state.
            assertFalse(AppTestSupport.server.hasAccount(account))
            assertNull(prefs()[PreferencesKeys.TOKEN])
            assertFalse(shown("删除"))
        }
    }

    @Test
    fun clearCacheAsksAndKeepsTheConfig() {
        openMine { it[PreferencesKeys.TOKEN] = "token" }.use {
            // Matched as the whole text, so any change to the dialog's wording fails the wait.
            val ask = "清除缓存不影响当前配置和使用，避免过度清理，确定要清理？"
            compose.onNodeWithText("清除缓存").performClick()
            await(ask)
            compose.onNodeWithText("确定").performClick()
            compose.waitUntil(20_000) { !shown(ask) }
            // Clearing the cache leaves the DataStore values alone: the token and the policy flag
            // both survive.
            assertEquals("token", prefs()[PreferencesKeys.TOKEN])
            assertEquals(true, prefs()[PreferencesKeys.POLICY_FLAG])
        }
    }

    @Test
    fun feedbackNeedsTextThenThanks() {
        val thanks = "感谢您的反馈，我们会尽快处理！"
        openMine().use {
            compose.onNodeWithText("意见反馈").performClick()
            await(hasSetTextAction())
            // With an empty field, 确定 only raises a toast and does not open the thanks dialog.
            compose.onNodeWithText("确定").performClick()
            assertEquals("内容为空", ShadowToast.getTextOfLatestToast())
            assertFalse(shown(thanks))
            compose.onNode(hasSetTextAction()).performTextInput("节拍很准")
            compose.onNodeWithText("确定").performClick()
            await(thanks)
            // 确定 is on the feedback screen and in the dialog, so the click is limited to the
            // dialog's button.
            compose.onNode(hasText("确定") and hasAnyAncestor(isDialog())).performClick()
            compose.waitUntil(20_000) { !shown(thanks) }
        }
    }

    @Test
    fun aboutShowsNameVersionAndCompany() {
        openMine().use {
            compose.onNodeWithText("关于我们").performClick()
            await("节拍工作室")
            assertTrue(shown("节拍器"))
            assertTrue(shown("版本 1.0（1）"))
        }
    }

    @Test
    fun contactShowsTheCustomerDialog() {
        openMine().use {
            compose.onNodeWithText("联系我们").performClick()
            // Substring match: the company name is only part of the dialog's text.
            val inDialog = hasText("节拍工作室", substring = true) and hasAnyAncestor(isDialog())
            await(inDialog)
            compose.onNodeWithText("确定").performClick()
            compose.waitUntil(20_000) { !shown(inDialog) }
        }
    }

    @Test
    fun privacyShowsThePolicyTheUserAgreementAndTheMembershipAgreement() {
        openMine().use { scenario ->
            // Type 0 from mine: both ranges it highlights are found in privacy_text.
            compose.onNodeWithText("隐私政策").performClick()
            await("节拍器专业工坊隐私政策")
            // Reads the AnnotatedString itself, so its span styles can be checked and not only the
            // plain text.
            val policy = compose.onNode(hasText("我们如何收集和使用您的个人信息", substring = true)).fetchSemanticsNode()
                .config[SemanticsProperties.Text].first()
            // Exactly two highlighted ranges, each with 0 ≤ start < end, so the highlighted
            // phrases were found in the text.
            assertEquals(2, policy.spanStyles.size)
            assertTrue(policy.spanStyles.all { it.start in 0 until it.end })
            // The text must not still hold the literal app_name.
            assertFalse(policy.text.contains("app_name"))
            back(scenario)
            // Type 1 from the login screen reached from mine.
            await("登录")
            compose.onNodeWithText("登录").performClick()
            await("《用户协议》")
            compose.onNodeWithText("《用户协议》").performClick()
            await("用户协议")
            assertTrue(shown(hasText("节拍器用户协议", substring = true)))
            // Backs out of the agreement, the login screen and Mine until 我的 shows again.
            back(scenario); back(scenario); back(scenario)
            // Type 2 from the pay screen reached from home's VIP icon.
            await("我的")
            // Several nodes carry the description icon, and the first one is taken.
            compose.onAllNodesWithContentDescription("icon").onFirst().performClick()
            await("开通会员")
            // On the pay screen the clickable node with an empty description opens the membership
            // agreement.
            compose.onNode(hasContentDescription("") and hasClickAction()).performClick()
            await("会员协议")
            assertTrue(shown(hasText("节拍器会员协议", substring = true)))
        }
    }

    private fun openMine(setup: (MutablePreferences) -> Unit = {}): ActivityScenario<MainActivity> =
        AppTestSupport.launch(setup).also {
            await("我的")
            compose.onNodeWithText("我的").performClick()
            await("清除缓存")
        }

    /** Registers [account] on the stand-in and signs in: its token. */
    private fun signIn(account: String): String {
        // The same form serves both register and login. Its code is BackendServer.REGISTER_CODE,
        // so registration is accepted.
        val form = FormBody.Builder().add("account", account).add("password", "pw1").add("password_confirmation", "pw1")
            .add("code", BackendServer.REGISTER_CODE).build()
        // blockingFirst waits for the response here, so the account exists before login runs.
        RequestClient.getApiInstance().register(form).blockingFirst()
        // Both !! fail the test if the login answer has no data or no token.
        return RequestClient.getApiInstance().login(form).blockingFirst().data!!.token!!
    }

    private fun back(scenario: ActivityScenario<MainActivity>) = scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }

    private fun shown(m: SemanticsMatcher) = compose.onAllNodes(m).fetchSemanticsNodes().isNotEmpty()
    private fun shown(text: String) = shown(hasText(text))
    private fun await(m: SemanticsMatcher) = compose.waitUntil(20_000) { shown(m) }
    private fun await(text: String) = await(hasText(text))
}
