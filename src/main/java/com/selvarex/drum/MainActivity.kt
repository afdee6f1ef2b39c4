/*
 * Hosts four tabs whose fragments are swapped inside R.id.mainFrg when the bottom radio buttons
 * are tapped, and turns the back key into a press-twice-to-exit gesture. onBaseCreate clears any
 * restored fragments, shows the home tab and wires the buttons. When the stored command value is
 * "1", it also runs getVipData to refresh the stored pay status. setFragment creates each tab
 * fragment on first use and afterwards only hides and shows it. The fourth tab needs a stored
 * apptoken.
 */
package com.selvarex.drum

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.KeyEvent
import android.widget.RadioButton
import android.widget.Toast
import com.gyf.immersionbar.ImmersionBar
import com.selvarex.drum.activitys.BaseActivity
import com.selvarex.drum.activitys.login.LoginActivity
import com.selvarex.drum.fragments.CreationFragment
import com.selvarex.drum.fragments.MetroNomeFragment
import com.selvarex.drum.fragments.MineFragment
import com.selvarex.drum.fragments.ResourceFragment
import com.selvarex.drum.net.Api
import com.selvarex.drum.utils.ActivityManager
import com.selvarex.drum.utils.MathUtils
import com.selvarex.lib_base.funinterfaces.IBaseRequestImp
import com.selvarex.lib_base.net.BaseBack
import com.selvarex.lib_base.utils.SPUtil

class MainActivity : BaseActivity() {

    /**
     * Each tab field stays null until that tab is first selected. setFragment then adds the
     * fragment and later reuses it with hide and show, so a tab keeps its state while another is
     * visible.
     */
    private var mHomeFragment: MetroNomeFragment? = null
    private var mCreationFragment: CreationFragment? = null
    private var mResourceFragment: ResourceFragment? = null
    private var mMineFragment: MineFragment? = null

    private val content =
        "请您先阅读并知悉《用户协议》与《隐私政策》，（以下简称“本协议”），确保您充分理解本协议中各条款，我们将严格的保护您的信息安全。" +
                "如您未满18周岁，请您在法定监护人陪同下仔细阅读并充分理解本协议，并征得法定监护人的同意后使用该产品。" +
                "请您审慎阅读并选择接受或不接受本协议。点击“同意”即表示您已阅读并同意所有条款," +
                "可以继续使用我们的产品与服务。"

    override fun onApiCreate(): Api {
        return Api(mContext)
    }

    override fun onBaseCreate(savedInstanceState: Bundle?) {
        ImmersionBar.with(this).init()
        ActivityManager.addActivity(this)
        // The tab fields start empty after a recreation, so the fragments the system restored are
        // removed and setFragment adds the home tab as on a first start.
        if (savedInstanceState != null) {
            supportFragmentManager.run { beginTransaction().apply { fragments.forEach { remove(it) } }.commitNow() }
        }
        setFragment(0)
        initClick()
        // getVipData is attempted only when the stored command value is exactly "1".
        if ("1" == SPUtil.getString(mContext, "command", "command_key")) {
            getVipData()
        }
    }

    private fun initClick() {
        // Indices 0 to 3 map to homeRb, videoRb, shareRb and mineRb in that order, matching the
        // branches in setFragment.
        findViewById<RadioButton>(R.id.homeRb).setOnClickListener {
            setFragment(0)
        }
        findViewById<RadioButton>(R.id.videoRb).setOnClickListener {
            setFragment(1)
        }
        findViewById<RadioButton>(R.id.shareRb).setOnClickListener {
            setFragment(2)
        }
        findViewById<RadioButton>(R.id.mineRb).setOnClickListener {
            setFragment(3)
        }
    }

    private fun getVipData() {
        // Once "1" has been stored, this method never requests again, so it cannot set the value
        // back to "0".
        if ("1" == SPUtil.getString(mContext, "pay_status", "pay_status_key")) {
            return
        }
        val api = Api(mContext)
        api.setRedirect(false)
        api.getAllVip(
            MathUtils.getBlueId(mContext), object : IBaseRequestImp<BaseBack>() {
                // An empty data field stores "0" and any non-empty data stores "1".
                override fun onRequestSuccess(t: BaseBack) {
                    if (TextUtils.isEmpty(t.data)) {
                        SPUtil.save(mContext, "pay_status", "pay_status_key", "0")
                    } else {
                        SPUtil.save(mContext, "pay_status", "pay_status_key", "1")
                    }

                }
            }
        )
    }

    private fun setFragment(indexId: Int) {
        // Every tab that already exists is hidden first, so for indices 0 to 3 exactly one
        // fragment is visible after the commit.
        val transaction = supportFragmentManager.beginTransaction()
        if (mHomeFragment != null) {
            transaction.hide(mHomeFragment!!)
        }
        if (mCreationFragment != null) {
            transaction.hide(mCreationFragment!!)
        }
        if (mResourceFragment != null) {
            transaction.hide(mResourceFragment!!)
        }
        if (mMineFragment != null) {
            transaction.hide(mMineFragment!!)
        }

        // The fourth tab with no stored apptoken falls back to home. For example, a signed-out
        // user tapping mineRb gets LoginActivity started, homeRb checked again and the home
        // fragment shown or created, while mMineFragment stays null.
        if (indexId == 3 && TextUtils.isEmpty(
                SPUtil.getString(
                    mContext,
                    "apptoken", "apptoken_key"
                )
            )
        ) {
            //未登录，先登录
            LoginActivity.startActivity(mContext)
            val homeRb = findViewById<RadioButton>(R.id.homeRb)
            homeRb.setChecked(true)
            if (mHomeFragment == null) {
                mHomeFragment = MetroNomeFragment()
                transaction.add(R.id.mainFrg, mHomeFragment!!)
            } else {
                transaction.show(mHomeFragment!!)
            }
        } else {
            when (indexId) {
                0 -> {
                    if (mHomeFragment == null) {
                        mHomeFragment = MetroNomeFragment()
                        transaction.add(R.id.mainFrg, mHomeFragment!!)
                    } else {
                        transaction.show(mHomeFragment!!)
                    }
                }

                1 -> {
                    if (mCreationFragment == null) {
                        mCreationFragment = CreationFragment()
                        transaction.add(R.id.mainFrg, mCreationFragment!!)
                    } else {
                        transaction.show(mCreationFragment!!)
                    }
                }

                2 -> {
                    if (mResourceFragment == null) {
                        mResourceFragment = ResourceFragment()
                        transaction.add(R.id.mainFrg, mResourceFragment!!)
                    } else {
                        transaction.show(mResourceFragment!!)
                    }
                }

                3 -> {
                    if (mMineFragment == null) {
                        mMineFragment = MineFragment()
                        transaction.add(R.id.mainFrg, mMineFragment!!)
                    } else {
                        transaction.show(mMineFragment!!)
                    }
                }
            }
        }
        // commit schedules the transaction instead of running it at once, so the hide, add and
        // show steps take effect together afterwards on the main thread.
        transaction.commit()
    }

    /**
     * Set by the first back press and cleared 3000 ms later. A second press while it is set
     * finishes the activity.
     */
    private var hasPressedBack = false

    /**
     * Returning true consumes the back key, so the default handling does not close the screen on
     * the first press. Example: presses at 0 s and 2 s exit, while presses at 0 s and 4 s each
     * show the toast because the flag was reset at 3 s.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //双击退出
            if (hasPressedBack) {
                finish()
                return true
            }

            hasPressedBack = true
            Toast.makeText(this, "再按一次退出", Toast.LENGTH_LONG).show()
            Handler().postDelayed(Runnable { hasPressedBack = false }, 3000)

            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun getLayoutId(): Int {
        return R.layout.act_main_layout
    }

    companion object {

        fun startActivity(context: Context) {
            context.startActivity(Intent(context, MainActivity::class.java))
        }
    }
}
