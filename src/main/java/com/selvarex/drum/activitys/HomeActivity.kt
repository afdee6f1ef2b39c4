/*
 * Hosts a ViewPager2 whose pages are the fragments held in tabArray. Two indicator views mirror
 * which page is selected. Each page change first resets both indicators to the gray drawable, then
 * turns the one matching the new position white. This screen creates no Api.
 */
package com.selvarex.drum.activitys

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.gyf.immersionbar.ImmersionBar
import com.selvarex.drum.R
import com.selvarex.drum.fragments.BaseFragment
import com.selvarex.drum.net.Api
import java.util.ArrayList

class HomeActivity : BaseActivity() {
    companion object {
        fun startActivity(context: Context) {
            context.startActivity(Intent(context, HomeActivity::class.java))
        }
    }

    /**
     * Backs the adapter: the item count is its size, and each page is the fragment stored at that
     * index.
     */
    private var tabArray = ArrayList<BaseFragment>()
    override fun getLayoutId(): Int {
        return R.layout.act_home_layout
    }

    override fun onBaseCreate(savedInstanceState: Bundle?) {
        ImmersionBar.with(this).init()
        setStatusBar()

        initView()
    }

    override fun onApiCreate(): Api? {
        // Returning null means this screen gets no Api.
        return null
    }

    private fun initView() {
        findViewById<ViewPager2>(R.id.viewPager).adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int = tabArray.size
            // Returns the stored instance instead of building a new fragment.
            override fun createFragment(position: Int): BaseFragment = tabArray[position]
        }

        findViewById<ViewPager2>(R.id.viewPager).registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // Both indicators are reset first, so at most one is white. A position other than
                // 0 or 1 leaves both gray.
                findViewById<View>(R.id.viewItem1).setBackgroundResource(R.drawable.corners_solid_gray_100)
                findViewById<View>(R.id.viewItem2).setBackgroundResource(R.drawable.corners_solid_gray_100)
                when (position) {
                    0 -> {
                        findViewById<View>(R.id.viewItem1).setBackgroundResource(R.drawable.corners_solid_white_100)
                    }
                    1 -> {
                        findViewById<View>(R.id.viewItem2).setBackgroundResource(R.drawable.corners_solid_white_100)
                    }
                }
            }
        })
    }

}
