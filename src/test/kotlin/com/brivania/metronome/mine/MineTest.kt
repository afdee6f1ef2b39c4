package com.brivania.metronome.mine

import androidx.compose.ui.semantics.SemanticsProperties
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
import com.brivania.metronome.R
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
import org.robolectric.shadows.ShadowToast
import standin.backend.BackendServer

/** Mine (home → 我的) and the screens it opens: feedback, about, contact, privacy, login, logout, delete account. */
@RunWith(AndroidJUnit4::class)
class MineTest {
    @get:Rule val compose = createEmptyComposeRule()
    private fun string(id: Int) = AppTestSupport.context.getString(id)

    @Test
    fun loginStateComesFromTheTokenAndLogoutEndsIt() {
        openMine { it[PreferencesKeys.TOKEN] = "token" }.use {
            await("退出登录")
            assertTrue(shown("删除账户"))
            compose.onNodeWithText("退出登录").performClick()
            await("登录")
            assertNull(prefs()[PreferencesKeys.TOKEN])
            assertEquals(false, prefs()[PreferencesKeys.IS_LOGIN])
            assertFalse(shown("删除账户"))
            compose.onNodeWithText("登录").performClick()
            await("忘记密码？")
        }
    }

    @Test
    fun deleteAccountCancelsItOnTheServer() {
        val account = "13800009999"
        val token = signIn(account)
        openMine { it[PreferencesKeys.TOKEN] = token }.use {
            await("删除账户")
            compose.onNodeWithText("删除账户").performClick()
            await("删除")
            compose.onNodeWithText("删除").performClick()
            await("登录")
            assertFalse(AppTestSupport.server.hasAccount(account))
            assertNull(prefs()[PreferencesKeys.TOKEN])
            assertFalse(shown("删除"))
        }
    }

    @Test
    fun clearCacheAsksAndKeepsTheConfig() {
        openMine { it[PreferencesKeys.TOKEN] = "token" }.use {
            compose.onNodeWithText(string(R.string.hit_clear)).performClick()
            await("清除缓存不影响当前配置和使用，避免过度清理，确定要清理？")
            compose.onNodeWithText("确定").performClick()
            compose.waitUntil(20_000) { !shown("清除缓存不影响当前配置和使用，避免过度清理，确定要清理？") }
            assertEquals("token", prefs()[PreferencesKeys.TOKEN])
            assertEquals(true, prefs()[PreferencesKeys.POLICY_FLAG])
        }
    }

    @Test
    fun feedbackNeedsTextThenThanks() {
        openMine().use {
            compose.onNodeWithText(string(R.string.title_feed_back)).performClick()
            compose.waitUntil(20_000) { compose.onAllNodes(hasSetTextAction()).fetchSemanticsNodes().isNotEmpty() }
            compose.onNodeWithText(string(R.string.action_confirm)).performClick()
            assertEquals("内容为空", ShadowToast.getTextOfLatestToast())
            assertFalse(shown(string(R.string.feedback_message_show)))
            compose.onNode(hasSetTextAction()).performTextInput("节拍很准")
            compose.onNodeWithText(string(R.string.action_confirm)).performClick()
            await(string(R.string.feedback_message_show))
            compose.onNode(hasText(string(R.string.action_confirm)) and hasAnyAncestor(isDialog())).performClick()
            compose.waitUntil(20_000) { !shown(string(R.string.feedback_message_show)) }
        }
    }

    @Test
    fun aboutShowsNameVersionAndCompany() {
        openMine().use {
            compose.onNodeWithText(string(R.string.hit_about)).performClick()
            await(string(R.string.company_name))
            assertTrue(shown(string(R.string.app_name)))
            assertTrue(shown("版本 1.0（1）"))
        }
    }

    @Test
    fun contactShowsTheCustomerDialog() {
        openMine().use {
            compose.onNodeWithText(string(R.string.contact_us)).performClick()
            val inDialog = hasText(string(R.string.company_name), substring = true) and hasAnyAncestor(isDialog())
            compose.waitUntil(20_000) { compose.onAllNodes(inDialog).fetchSemanticsNodes().isNotEmpty() }
            compose.onNodeWithText(string(R.string.action_confirm)).performClick()
            compose.waitUntil(20_000) { compose.onAllNodes(inDialog).fetchSemanticsNodes().isEmpty() }
        }
    }

    @Test
    fun privacyShowsThePolicyTheUserAgreementAndTheMembershipAgreement() {
        openMine().use { scenario ->
            // Type 0 from mine: the two phrase ranges it highlights are found in privacy_text.
            compose.onNodeWithText(string(R.string.hit_privacy)).performClick()
            await("节拍器专业工坊隐私政策")
            val policy = compose.onNode(hasText("我们如何收集和使用您的个人信息", substring = true)).fetchSemanticsNode()
                .config[SemanticsProperties.Text].first()
            assertEquals(2, policy.spanStyles.size)
            assertTrue(policy.spanStyles.all { it.start in 0 until it.end })
            assertFalse(policy.text.contains("app_name"))
            back(scenario)
            // Type 1 from the login screen reached from mine.
            await("登录")
            compose.onNodeWithText("登录").performClick()
            await("《用户协议》")
            compose.onNodeWithText("《用户协议》").performClick()
            await("用户协议")
            assertTrue(shown("节拍器用户协议", substring = true))
            back(scenario); back(scenario); back(scenario)
            // Type 2 from the pay screen reached from home's VIP icon.
            await("我的")
            compose.onAllNodesWithContentDescription("icon").onFirst().performClick()
            await("开通会员")
            compose.onNode(hasContentDescription("") and hasClickAction()).performClick()
            await("会员协议")
            assertTrue(shown("节拍器会员协议", substring = true))
        }
    }

    private fun openMine(setup: (MutablePreferences) -> Unit = {}): ActivityScenario<MainActivity> =
        AppTestSupport.launch(setup).also {
            await("我的")
            compose.onNodeWithText("我的").performClick()
            await(string(R.string.hit_clear))
        }

    /** An account registered and signed in on the stand-in; returns its token. */
    private fun signIn(account: String): String {
        val api = RequestClient.getApiInstance()
        api.register(FormBody.Builder().add("account", account).add("password", "secret1").add("password_confirmation", "secret1")
            .add("code", BackendServer.REGISTER_CODE).build()).blockingFirst()
        return api.login(FormBody.Builder().add("account", account).add("password", "secret1").build()).blockingFirst().data!!.token!!
    }

    private fun back(scenario: ActivityScenario<MainActivity>) = scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }

    private fun shown(text: String, substring: Boolean = false) =
        compose.onAllNodes(hasText(text, substring)).fetchSemanticsNodes().isNotEmpty()

    private fun await(text: String) = compose.waitUntil(20_000) { shown(text) }
}
