/*
 * Shows a splash screen that first asks for consent to the user agreement and privacy policy, then
 * counts down and moves on. initView builds the consent dialog with two clickable links, reads the
 * stored consent value and either shows the dialog or starts the countdown at once. Both dialog
 * buttons and the already-agreed path post message 1 to handler, which ticks once per second
 * through second and then calls skipActivity. skipActivity opens GuidanceActivity on the first run
 * and MetroNomeActivity afterwards. loadSplashAd requests a splash ad whose callbacks also lead to
 * skipActivity.
 */
package com.selvarex.drum.activitys

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.MainThread
import com.apkfuns.logutils.LogUtils
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdConstant
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAppDownloadListener
import com.bytedance.sdk.openadsdk.TTSplashAd
import com.gyf.immersionbar.ImmersionBar
import com.selvarex.drum.R
import com.selvarex.drum.net.Api
import com.selvarex.drum.utils.TTAdManagerHolder
import com.selvarex.drum.utils.dialog.PopUpDialog
import com.selvarex.lib_base.utils.SPUtil
import com.selvarex.lib_base.utils.ToastUtil

/**
 *  欢迎界面
 */
class SplashActivity : BaseActivity() {
    private var second: Int = 3
    private val mCodeId = "YOUR_SPLASH_CODE_ID"
    /**
     * Created in initView and dereferenced with !! in the button listeners, so those listeners
     * rely on initView having run first.
     */
    private var dialog: Dialog? = null
    /**
     * The link spans in initView use fixed offsets into this text: 8..14 covers the first
     * bracketed title and 15..21 the second, so changing the wording before or inside them shifts
     * the links.
     */
    private val content = "请您先阅读并知悉《用户协议》与《隐私政策》，（以下简称“本协议”），确保您充分理解本协议中各条款，我们将严格的保护您的信息安全。如您未满18周岁，请您在法定监护人陪同下仔细阅读并充分理解本协议，并征得法定监护人的同意后使用该产品。请您审慎阅读并选择接受或不接受本协议。点击“同意”即表示您已阅读并同意所有条款,可以继续使用我们的产品与服务。"
    override fun onApiCreate(): Api {
        return Api(mContext)
    }

    override fun onBaseCreate(savedInstanceState: Bundle?) {
        ImmersionBar.with(this).init()
        initView()
    }

    private fun initView() {
        dialog = PopUpDialog.btmWrapLog(mContext, R.layout.popup_policy, Gravity.CENTER)
        // Outside taps do not close the dialog, so the user has to press one of the two buttons,
        // and each of them starts the countdown.
        dialog!!.setCanceledOnTouchOutside(false)
        val tv_content = dialog!!.findViewById<TextView>(R.id.content)
        val tv_no = dialog!!.findViewById<TextView>(R.id.no_click)
        val tv_ok = dialog!!.findViewById<TextView>(R.id.ok_click)
        // Declining stores nothing, so the stored value stays "0" and the dialog appears again on
        // the next launch; the countdown still starts.
        tv_no.setOnClickListener {
            ToastUtil.showShort(mContext, "您不同意用户协议与隐私政策，部分功能无法使用")
            handler.sendEmptyMessage(1)
            dialog!!.dismiss()
        }
        tv_ok.setOnClickListener {
            // Storing "1" sends later launches into the else branch below, which skips the dialog.
            SPUtil.save(mContext, "one" , "one_key", "1")
            dialog!!.dismiss()
            handler.sendEmptyMessage(1)
        }
        val spannableStringBuilder = SpannableStringBuilder()
        spannableStringBuilder.append(content)
        val agreementClickableSpan: ClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                PrivacyActivity.startActivity(mContext, 1)
            }
        }

        val privacyClickableSpan: ClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                PrivacyActivity.startActivity(mContext, 0)
            }
        }
        // End offsets are exclusive: 8..14 covers characters 8 to 13, the six characters of the
        // first bracketed title including its brackets.
        spannableStringBuilder.setSpan(agreementClickableSpan, 8, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableStringBuilder.setSpan(privacyClickableSpan, 15, 21, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        tv_content.text = spannableStringBuilder
        // Each range gets its own span: setting the same object again would move it.
        spannableStringBuilder.setSpan(ForegroundColorSpan(Color.parseColor("#0000FF")), 8, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableStringBuilder.setSpan(ForegroundColorSpan(Color.parseColor("#0000FF")), 15, 21, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // LinkMovementMethod is what delivers taps to the ClickableSpan onClick handlers; without
        // it the links would not respond.
        tv_content.movementMethod = LinkMovementMethod.getInstance()
        // Assigned again after the color spans are added, so the shown text carries both the click
        // and the color spans.
        tv_content.text = spannableStringBuilder
        // Three cases: null or blank means first launch, so "0" is stored and the dialog is shown;
        // "0" means not yet agreed, so it is shown again; any other value, such as "1" from the
        // agree button, starts the countdown directly.
        val agreementState = SPUtil.getString(mContext, "one", "one_key")
        if (agreementState.isNullOrBlank()) {
            SPUtil.save(mContext, "one", "one_key", "0")
            dialog!!.show()
        } else if ("0" == agreementState) {
            dialog!!.show()
        } else {
            dialog!!.dismiss()
            handler.sendEmptyMessage(1)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.act_splash_layout
    }

    /**
     * Counts down in one-second steps. With second starting at 3, message 1 arrives at 0 s, 1 s, 2
     * s and 3 s; the first three ticks lower second to 2, 1 and 0. The tick at 3 s finds 0 and
     * posts message 2, which calls skipActivity. Any other what runs the same countdown but
     * finishes the activity instead of navigating.
     */
    var handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == 1) {
                if (second > 0) {
                    second -= 1
                    sendMessageDelayed(obtainMessage(1), 1000)
                } else {
                    sendEmptyMessage(2)
                }
            } else if (msg.what == 2) {
                skipActivity()
            } else {
                if (second > 0) {
                    second -= 1
                    sendMessageDelayed(obtainMessage(3), 1000)
                } else {
                    finish()
                }
            }

        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops pending message-1 ticks so a delayed tick cannot navigate after the activity is
        // gone.
        handler.removeMessages(1)
    }

    /**
     * Requests a splash ad for mCodeId at 1080x1920 and waits at most AD_TIME_OUT milliseconds;
     * errors, the timeout, a missing container and the end of the ad all lead to skipActivity.
     */
    private fun loadSplashAd() {
        val adNativeLoader: TTAdNative = TTAdManagerHolder.get().createAdNative(this)
        //创建开屏广告请求参数AdSlot
        var adSlot: AdSlot = AdSlot.Builder().setCodeId(mCodeId) //广告位id
            .setSupportDeepLink(true)
            .setImageAcceptedSize(1080, 1920)
            .build()
        //请求广告，对请求回调的广告作渲染处理
        adNativeLoader.loadSplashAd(adSlot, object : TTAdNative.SplashAdListener {
            @MainThread
            override fun onError(code: Int, message: String) {
                LogUtils.e(message)
                skipActivity()
            }

            @MainThread
            override fun onTimeout() {
                LogUtils.e("超时")
                skipActivity()
            }

            @MainThread
            override fun onSplashAdLoad(ad: TTSplashAd) {
                //获取SplashView
                val view: View = ad.splashView
                //将SplashView 添加到ViewGroup中
                if (findViewById<FrameLayout>(R.id.splashContainer) == null || isFinishing) {
                    skipActivity()
                } else {

                    findViewById<FrameLayout>(R.id.splashContainer)!!.removeAllViews()
                    findViewById<FrameLayout>(R.id.splashContainer)!!.addView(view)
                }
                ad.setSplashInteractionListener(object : TTSplashAd.AdInteractionListener {
                    override fun onAdClicked(view: View, type: Int) {
                        LogUtils.e("开屏广告点击")
                        //下载类广告设置下载监听
                        if (ad.interactionType == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                            ad.setDownloadListener(object : TTAppDownloadListener {
                                // The downloading log is written only on the first progress
                                // callback, even though onDownloadActive can fire many times.
                                var hasShow: Boolean = false
                                override fun onIdle() {}
                                override fun onDownloadActive(
                                    totalBytes: Long,
                                    currBytes: Long,
                                    fileName: String,
                                    appName: String
                                ) {
                                    if (!hasShow) {
                                        LogUtils.e("下载中...")
                                        hasShow = true
                                    }

                                }

                                override fun onDownloadPaused(
                                    totalBytes: Long,
                                    currBytes: Long,
                                    fileName: String,
                                    appName: String
                                ) {
                                    LogUtils.e("下载暂停...")
                                }

                                override fun onDownloadFailed(
                                    totalBytes: Long,
                                    currBytes: Long,
                                    fileName: String,
                                    appName: String
                                ) {
                                    LogUtils.e("下载失败...")
                                }

                                override fun onDownloadFinished(
                                    totalBytes: Long,
                                    fileName: String,
                                    appName: String
                                ) {
                                    LogUtils.e("下载完成...")
                                }

                                override fun onInstalled(fileName: String, appName: String) {
                                    LogUtils.e("安装完成...")
                                }
                            })
                        }
                    }

                    override fun onAdShow(view: View, type: Int) {
                        LogUtils.e("开屏广告展示")
                    }

                    override fun onAdSkip() {
                        // Removing the pending tick keeps the countdown from calling skipActivity
                        // a second time.
                        handler.removeMessages(1)
                        skipActivity()
                    }

                    override fun onAdTimeOver() {
                        LogUtils.e("开屏广告倒计时结束")
                        handler.removeMessages(1)
                        skipActivity()
                    }

                })
            }
        }, AD_TIME_OUT)
    }

    fun skipActivity() {
        // The first call sees the default true, writes false with commit so it is saved before
        // navigating, and opens GuidanceActivity. Later calls open MetroNomeActivity, and the
        // activity finishes in both cases.
        val sharedPreferences = getSharedPreferences("FirstRun", Context.MODE_PRIVATE)
        val isFirstRun = sharedPreferences.getBoolean("First", true)
        if (isFirstRun) {
            sharedPreferences.edit().putBoolean("First", false).commit()
            GuidanceActivity.startActivity(mContext)
        } else {
            MetroNomeActivity.startActivity(mContext)
        }
        finish()
    }

    companion object {
        /**
         * 开屏广告加载超时时间（毫秒）
         */
        private const val AD_TIME_OUT = 3000
    }
}
