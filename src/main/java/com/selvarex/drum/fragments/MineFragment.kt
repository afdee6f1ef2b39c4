/*
 * Builds the profile screen: on view creation it wires the row click handlers, and on every resume
 * it requests profile data through the Api made in onApiCreate and fills the avatar, name and
 * intro views. The row handlers clear the internal cache, open feedback or version screens, or
 * send the user to a store listing through openStorePage. Profile fields are written only when
 * non-empty, so a null response or missing field leaves the layout's existing text and image
 * untouched.
 */
package com.selvarex.drum.fragments

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.selvarex.drum.R
import com.selvarex.drum.activitys.FeedBackActivity
import com.selvarex.drum.activitys.VersionActivity
import com.selvarex.drum.beans.MineDataBean
import com.selvarex.drum.net.Api
import com.selvarex.drum.utils.CacheUtils
import com.selvarex.drum.utils.baserecycler.GlideUtils
import com.selvarex.lib_base.funinterfaces.IBaseRequestImp
import com.selvarex.lib_base.utils.ToastUtil

class MineFragment : BaseFragment() {
    override fun viewCreated(view: View, savedInstanceState: Bundle?) {
       initClick()
    }

    @SuppressLint("CheckResult")
    private fun initClick(){
        requireView().findViewById<ConstraintLayout>(R.id.editClick).setOnClickListener {
        }
        requireView().findViewById<LinearLayout>(R.id.clearClick).setOnClickListener {
            // Clears the internal cache first and then shows a short toast, on every tap.
            CacheUtils.cleanInternalCache(mContext)
            ToastUtil.showShort(mContext,"清理成功")
        }
        requireView().findViewById<LinearLayout>(R.id.feedbackClick).setOnClickListener {
            FeedBackActivity.startActivity(mContext)
        }
        requireView().findViewById<LinearLayout>(R.id.encourageClick).setOnClickListener {
            // The empty market package means openStorePage sets no target package, so the system
            // picks whichever app handles the market link.
            openStorePage(mContext,"com.seltarel.mathematics","")
        }
        requireView().findViewById<LinearLayout>(R.id.aboutUsClick).setOnClickListener {
            VersionActivity.startActivity(mContext)
        }
        requireView().findViewById<LinearLayout>(R.id.settingClick).setOnClickListener {
        }
    }

    /**
     * Called from onResume rather than viewCreated, so the profile reloads each time the fragment
     * comes back to the foreground.
     */
    private fun initData(){
        api.mineData(object :IBaseRequestImp<MineDataBean>(){
            override fun onRequestSuccess(mineDataBean: MineDataBean?) {
                // A null response or null user_info makes every safe call below yield null,
                // TextUtils.isEmpty(null) is true, and so no view is written.
                val userInfo = mineDataBean?.user_info
                if (!TextUtils.isEmpty(userInfo?.avatar)){
                    // The avatar is a path that is appended to the fixed host to form the full
                    // image URL.
                    GlideUtils.loadCircleImage(requireView().findViewById<ImageView>(R.id.mineHeadImg),"https://www.drumapp.example"+userInfo?.avatar)
                }
                if (!TextUtils.isEmpty(userInfo?.nickname)){
                    requireView().findViewById<TextView>(R.id.mineNameTv).text = userInfo?.nickname
                }
                // The introduction is written only when it is non-empty, as the nickname is.
                if (!TextUtils.isEmpty(userInfo?.introduction)){
                    requireView().findViewById<TextView>(R.id.mineInfoTv).text = userInfo?.introduction
                }
            }
        })
    }

    override fun onResume() {
        super.onResume()
        initData()
    }

    // Opens the store page of the given app, optionally in a specific market app
    private fun openStorePage(context: Context,appPkg:String,marketPkg:String){
        try {
            // A blank app package returns before any intent is built.
            if (TextUtils.isEmpty(appPkg))return
            val uri: Uri = Uri.parse("market://details?id=$appPkg")
            val intent = Intent(Intent.ACTION_VIEW, uri)
            if (!TextUtils.isEmpty(marketPkg)){
                // Restricts the intent to the named market app; without it the system resolves the
                // handler.
                intent.setPackage(marketPkg)
            }
            // NEW_TASK lets the start succeed even when the passed context is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }catch (e:Exception) {
            e.printStackTrace()
        }
    }
    override fun onApiCreate(): Api? {
        return Api(mContext)
    }
    override fun getLayoutId(): Int {
        return R.layout.frg_mine_layout
    }

}
