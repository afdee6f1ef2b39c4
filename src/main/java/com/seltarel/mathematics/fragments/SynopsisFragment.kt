/*
 * Shows a course's title, description and lesson count for the broadcast id held in the arguments,
 * along with a random learner count. Once the view exists, viewCreated first fills the learner
 * count and then requests the play detail through the Api from onApiCreate. The success callback
 * writes the returned fields into the text views.
 */
package com.seltarel.mathematics.fragments

import android.os.Bundle
import android.view.View
import com.selvarex.drum.R
import com.selvarex.drum.beans.PlayDetailBean
import com.selvarex.drum.fragments.BaseFragment
import com.selvarex.drum.net.Api
import com.selvarex.lib_base.funinterfaces.IBaseRequestImp
import kotlinx.android.synthetic.main.frg_synopsis_layout.*
import kotlin.random.Random

/**
 * 简介
 * */
class SynopsisFragment() : BaseFragment() {

    // Kept in the arguments, so a fragment the system recreates (no-argument constructor) keeps it.
    private val broId: String get() = arguments?.getString("broId") ?: ""

    /**
     * Puts the id under "broId" in the arguments, which is where the broId getter reads it back
     * from.
     */
    constructor(broatcastId: String) : this() {
        arguments = Bundle().apply { putString("broId", broatcastId) }
    }

    override fun getLayoutId(): Int = R.layout.frg_synopsis_layout

    override fun onApiCreate(): Api? = Api(mContext)

    override fun viewCreated(view: View, savedInstanceState: Bundle?) {
        initView()
        initData()
    }

    private fun initData() {
        api.playDetail(broId, object : IBaseRequestImp<PlayDetailBean>() {
            override fun onRequestSuccess(result: PlayDetailBean) {
                titleTv.text = result.name//课程标题
                titleSynopsisTv!!.text = result.info//课程简介
                // The lesson count is the size of materials; for example, 12 materials give
                // "共12节课".
                sizeTv.text = "共"+result.materials.size.toString()+"节课"//课程节数
            }
        })
    }

    private fun initView() {
        // Random.nextInt(2000) yields a number from 0 to 1999, and a new one is drawn each time
        // the view is created.
        numberTv.text = "${Random.nextInt(2000)}人已学习"
    }
}
