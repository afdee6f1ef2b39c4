/*
 * Runs the account and membership flows end to end against the backend server from AppTestSupport,
 * through the app's own screens. account and apiLogin call the API directly to prepare accounts
 * and tokens. The ComposeTestRule helpers wait before acting, so each click, text entry or toast
 * check retries until the UI is ready. payResult starts the WeChat pay entry activity with a
 * crafted PayResp so the pay test can answer a payment without the WeChat app. Server VIP state
 * and the RxJava assembly hook are reset after each test.
 */
package com.brivania.metronome.user

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasProgressBarRangeInfo
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.brivania.metronome.AppTestSupport
import com.brivania.metronome.AppTestSupport.prefs
import com.tencent.mm.opensdk.modelpay.PayResp
import com.velrinex.backend.api.net.MathUtils
import com.velrinex.backend.api.net.RequestClient
import com.velrinex.backend.constants.PreferencesKeys
import io.reactivex.Observable
import io.reactivex.plugins.RxJavaPlugins
import java.io.IOException
import okhttp3.FormBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

private val server = AppTestSupport.server
/**
 * The device id the app sends as uuid, so the server's VIP flag can be set for exactly this
 * device.
 */
private val uuid get() = MathUtils.getBlueId(AppTestSupport.context)
/**
 * Shared counter: each new account takes the next number, so accounts never collide within one
 * run.
 */
private var lastMobile = 13900000000L

/** A fresh account on the stand-in, registered as the app does it (fixed code, this device's uuid). */
private fun account(password: String): String {
    val mobile = (++lastMobile).toString()
    // The same form fields the app sends, with the fixed code and this device's uuid.
    val body = FormBody.Builder().add("account", mobile).add("password", password).add("password_confirmation", password)
        .add("app_id", "YOUR_APP_ID").add("code", "6688").add("uuid", uuid).build()
    // A code of 1 is success; any other answer fails the test at once, before the UI runs.
    assertEquals(1, RequestClient.getApiInstance().register(body).blockingFirst().code)
    return mobile
}

/**
 * Blocking login straight through the API, used to get a real token and to check whether an
 * account still logs in.
 */
private fun apiLogin(mobile: String, password: String) = RequestClient.getApiInstance()
    .login(FormBody.Builder().add("account", mobile).add("password", password).add("app_id", "YOUR_APP_ID").build()).blockingFirst()

private fun ComposeTestRule.shows(text: String) = onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty()
private fun ComposeTestRule.waitFor(text: String) = waitUntil(20_000) { shows(text) }
/**
 * Waits until exactly one node matches, since onNode fails on zero or several matches, then clicks
 * it.
 */
private fun ComposeTestRule.click(matcher: SemanticsMatcher) { waitUntil(20_000) { onAllNodes(matcher).fetchSemanticsNodes().size == 1 }; onNode(matcher).performClick() }
private fun ComposeTestRule.click(text: String) = click(hasText(text) and hasClickAction())
/**
 * Finds the field by its label text and replaces its whole content, so calling it again overwrites
 * the earlier input.
 */
private fun ComposeTestRule.type(label: String, text: String) { waitFor(label); onNode(hasText(label)).performTextReplacement(text) }
/**
 * Idles on each poll so a toast posted by pending work can show before the latest toast text is
 * compared.
 */
private fun ComposeTestRule.toast(text: String) = waitUntil(20_000) { waitForIdle(); ShadowToast.getTextOfLatestToast() == text }
private fun until(done: () -> Boolean) = AppTestSupport.idleUntil(done = done)

/** Home -> 我的 -> 登录. */
private fun ComposeTestRule.openLogin() { click("我的"); click("登录"); waitFor("手机号") }

private fun ComposeTestRule.login(mobile: String, password: String) {
    type("手机号", mobile); type("密码", password)
    // Ticks the agreement checkbox, the only toggleable node on the screen, before submitting.
    onNode(isToggleable()).performClick()
    click("登录")
}

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h891dp") // a phone screen: the register form does not fit the default 470dp
class AccountTest {
    @get:Rule val compose = createEmptyComposeRule()

    /**
     * Undoes this device's VIP flag and removes any RxJava assembly hook, so later tests start
     * clean.
     */
    @After fun tearDown() { server.setVip(uuid, false); RxJavaPlugins.setOnObservableAssembly(null) }

    @Test
    fun loginStoresTokenThenTheVipAnswer() {
        val mobile = account("pw1")
        // Set before login so the VIP query made after login answers true.
        server.setVip(uuid, true)
        AppTestSupport.launch().use {
            compose.openLogin()
            compose.login(mobile, "pw1")
            until { prefs()[PreferencesKeys.TOKEN] != null && prefs()[PreferencesKeys.IS_LOGIN] == true && prefs()[PreferencesKeys.IS_VIP] == true }
            compose.waitFor("退出登录")
        }
    }

    @Test
    fun loginErrorsLeaveTheUserLoggedOut() {
        val mobile = account("pw2")
        AppTestSupport.launch().use {
            compose.openLogin()
            // The checks come in this order: empty phone first, then the unticked agreement, then
            // the server's wrong-password answer.
            compose.click("登录")
            compose.toast("手机号不能为空")
            compose.type("手机号", mobile); compose.type("密码", "wrong")
            compose.click("登录")
            compose.toast("请先阅读并同意《用户协议》和《隐私政策》")
            compose.onNode(isToggleable()).performClick()
            compose.click("登录")
            compose.toast("账号或密码错误")
            // The network fails: the call errors instead of answering, and the progress dialog closes.
            RxJavaPlugins.setOnObservableAssembly { o: Observable<*> -> if (o.javaClass.name.startsWith("retrofit2")) Observable.error<Any>(IOException("offline")) else o }
            // From here every Observable built by a class under retrofit2 is replaced by an
            // IOException, so the login request errors.
            compose.type("密码", "pw2")
            compose.click("登录")
            compose.toast("登录失败")
            // Waits for the indeterminate progress indicator to leave, proving the dialog closes
            // on the error path.
            compose.waitUntil(20_000) { compose.onAllNodes(hasProgressBarRangeInfo(ProgressBarRangeInfo.Indeterminate)).fetchSemanticsNodes().isEmpty() }
            assertNull(prefs()[PreferencesKeys.TOKEN])
        }
    }

    @Test
    fun registerThenLoggedIn() {
        // Already registered, so using it on the form must give 账号已存在.
        val taken = account("pw3")
        AppTestSupport.launch().use {
            compose.openLogin()
            compose.click("注册")
            compose.waitFor("确认手机号")
            // The agreement row lies below the register button, not over the app bar.
            val button = compose.onNode(hasText("注册") and hasClickAction()).fetchSemanticsNode().boundsInRoot
            // The checkbox must sit at or below the register button's bottom edge.
            assertTrue(compose.onNode(isToggleable()).fetchSemanticsNode().boundsInRoot.top >= button.bottom)
            compose.click("注册")
            compose.toast("手机号输入错误")
            for ((label, text) in listOf("手机号" to taken, "确认手机号" to taken, "密码" to "pw3", "确认密码" to "pw3")) compose.type(label, text)
            compose.click("注册")
            compose.toast("请同意用户协议与隐私政策...")
            compose.onNode(isToggleable()).performClick()
            compose.click("注册")
            compose.toast("账号已存在")
            // A number not yet registered, for the successful attempt.
            val mobile = (++lastMobile).toString()
            // A failure's message shows once, not again as the screen redraws (the box unticked and ticked).
            val toasts = ShadowToast.shownToastCount()
            repeat(2) { compose.onNode(isToggleable()).performClick() }
            compose.waitForIdle()
            assertEquals(toasts, ShadowToast.shownToastCount())
            compose.type("手机号", mobile); compose.type("确认手机号", mobile)
            compose.click("注册")
            until { prefs()[PreferencesKeys.TOKEN] != null && prefs()[PreferencesKeys.IS_LOGIN] == true }
            // Checks the server itself, not just the app's stored flags.
            assertTrue(server.hasAccount(mobile))
            compose.waitFor("退出登录")
        }
    }

    @Test
    fun forgottenPasswordChangedWithTheSentCode() {
        val mobile = account("old")
        AppTestSupport.launch().use {
            compose.openLogin()
            compose.click("忘记密码？")
            // Dropping the last digit leaves a 10-digit number, which is refused before any code
            // is sent.
            compose.type("手机号", mobile.dropLast(1))
            compose.click("发送验证码")
            compose.toast("手机号错误")
            compose.type("手机号", mobile)
            compose.click("确认修改")
            compose.toast("参数不能为空")
            // No code was sent yet.
            compose.type("验证码", "0000"); compose.type("新密码", "new")
            compose.click("确认修改")
            compose.toast("验证码错误")
            compose.click("发送验证码")
            // Matches a label from 50秒 to 60秒, so the countdown has just started when it is found.
            val countdown = SemanticsMatcher("countdown") { n -> n.config.getOrNull(SemanticsProperties.Text)?.any { it.text.matches(Regex("(5\\d|60)秒")) } == true }
            compose.waitUntil(20_000) { compose.onAllNodes(countdown and hasClickAction()).fetchSemanticsNodes().isNotEmpty() }
            // The button is expected to stay disabled while counting down, so the code cannot be
            // requested again.
            compose.onNode(countdown).assertIsNotEnabled()
            // The code the server generated for this number.
            compose.type("验证码", server.codeFor(mobile))
            compose.click("确认修改")
            compose.toast("修改成功...")
            // Logs in with the new password; a token being stored proves the change reached the
            // server.
            compose.login(mobile, "new")
            until { prefs()[PreferencesKeys.TOKEN] != null }
        }
    }

    @Test
    fun logoutThenDeleteAccount() {
        val mobile = account("pw5")
        // A stale token is enough for the logged-in screen, and logout must clear it anyway.
        AppTestSupport.launch { it[PreferencesKeys.TOKEN] = "stale"; it[PreferencesKeys.IS_LOGIN] = true }.use {
            compose.click("我的")
            compose.click("退出登录")
            until { prefs()[PreferencesKeys.TOKEN] == null && prefs()[PreferencesKeys.IS_LOGIN] == false }
            compose.waitFor("登录")
        }
        // Logs in through the API to get a real token, since deleting an account needs one the
        // server accepts.
        val token = apiLogin(mobile, "pw5").data!!.token!!
        AppTestSupport.launch { it[PreferencesKeys.TOKEN] = token; it[PreferencesKeys.IS_LOGIN] = true }.use {
            compose.click("我的")
            compose.click("删除账户")
            compose.click("删除")
            until { !server.hasAccount(mobile) && prefs()[PreferencesKeys.TOKEN] == null }
            assertEquals(false, prefs()[PreferencesKeys.IS_LOGIN])
            // After deletion the old credentials must no longer log in with code 1.
            assertNotEquals(1, apiLogin(mobile, "pw5").code)
        }
    }
}

/** WeChat's answer to a pay request, as the SDK's handleIntent reads it, sent to <package>.wxapi.WXPayEntryActivity. */
private fun payResult(errCode: Int, then: () -> Unit) {
    // The PayResp writes its errCode into the bundle in the form the SDK reads back.
    val extras = Bundle().also { PayResp().apply { this.errCode = errCode }.toBundle(it) }
    // The extra values must pass the SDK's own checks; the checksum comes from its
    // com.tencent.mm.opensdk.channel.a.b.a over the same version and package given in the extras.
    val intent = Intent().setClassName(AppTestSupport.context, "com.brivania.metronome.wxapi.WXPayEntryActivity").putExtras(extras)
        .putExtra("wx_token_key", "com.tencent.mm.openapi.token").putExtra("_mmessage_sdkVersion", 1)
        .putExtra("_mmessage_appPackage", "com.tencent.mm")
        .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.b.a(null, 1, "com.tencent.mm"))
    // Runs then() while the activity is alive, then closes the scenario.
    ActivityScenario.launch<Activity>(intent).use { then() }
}

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h891dp") // a phone screen: the register form does not fit the default 470dp
class PayTest {
    @get:Rule val compose = createEmptyComposeRule()

    /**
     * Clears this device's VIP flag on the shared server after the test.
     */
    @After fun tearDown() = server.setVip(uuid, false)

    @Test
    fun payScreenBuysAndBindsVip() {
        val mobile = account("pw6")
        // PAY_SWITCH on makes the membership entry show on the home screen.
        AppTestSupport.launch { it[PreferencesKeys.PAY_SWITCH] = true }.use {
            compose.click(hasContentDescription("icon") and hasClickAction())
            compose.waitFor("永久会员")
            assertTrue(compose.shows("月度会员") && compose.shows("年度会员"))
            compose.click(hasContentDescription("") and hasClickAction())
            compose.waitFor("会员协议")
            compose.click(hasContentDescription("图标") and hasClickAction())
            // Logged out: the login screen first; logged in, back on the pay screen.
            compose.click("立即开通")
            // Logging in from the pay flow returns to the pay screen, checked by waiting for 永久会员.
            compose.login(mobile, "pw6")
            compose.waitFor("永久会员")
            // Waits for the pay screen's own VIP answer, so it cannot overwrite the flag after the
            // payment results below.
            until { prefs()[PreferencesKeys.IS_VIP] == false } // the pay screen's own VIP query (unpaid) has landed
            compose.click("立即开通")
            // A stored WeChat app id shows the order request was answered and payment started.
            until { prefs()[PreferencesKeys.WECHAT_APP_ID] != null }

            // errCode -2 is the cancelled payment, which must leave IS_VIP false.
            payResult(-2) { compose.toast("未完成支付..") }
            assertEquals(false, prefs()[PreferencesKeys.IS_VIP])
            payResult(0) { until { prefs()[PreferencesKeys.IS_VIP] == true } }
            compose.click("绑定")
            // Binding fails while the server holds no VIP for this uuid, though IS_VIP is true
            // locally.
            compose.toast("绑定失败")
            payResult(0) { compose.waitFor("绑定会员") }
            // With the server's VIP flag set, the same bind now succeeds.
            server.setVip(uuid, true)
            compose.click("绑定")
            compose.toast("绑定成功")
        }
    }
}
