/*
 * Fills a tab bar from a fixed label array once the base fragment reports its view as created,
 * then runs an empty data step; it supplies the template layout and creates no Api.
 */
package com.selvarex.drum.fragments

import android.os.Bundle
import android.view.View

import com.google.android.material.tabs.TabLayout
import com.selvarex.drum.R
import com.selvarex.drum.beans.CreationBean
import com.selvarex.drum.net.Api

class CreationFragment : BaseFragment() {
    private var creationList = ArrayList<CreationBean>()
    /**
     * Eight entries, all the same label, so the bar shows eight tabs with identical titles.
     */
    private val tabList = arrayOf("朋友圈背景","朋友圈背景","朋友圈背景","朋友圈背景","朋友圈背景","朋友圈背景","朋友圈背景","朋友圈背景")

    override fun onApiCreate(): Api? {
        return null
    }
    override fun viewCreated(view: View, savedInstanceState: Bundle?) {
        initView()
        initData()
    }
    private fun initView(){
        for (tabItem in tabList) {
            // requireView() works here because this runs from viewCreated; each pass looks up the
            // TabLayout twice and appends one new tab.
            requireView().findViewById<TabLayout>(R.id.tabLayout)
                .addTab(requireView().findViewById<TabLayout>(R.id.tabLayout).newTab()
                    .setText(tabItem))
        }
    }

    private fun initData(){}

    override fun getLayoutId(): Int {
        return R.layout.frg_template_layout
    }

}
