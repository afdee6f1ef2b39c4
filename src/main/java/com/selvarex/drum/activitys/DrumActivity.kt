/*
 * Shows a grid of twelve coloured drum pads and plays a short raw audio clip when one is tapped.
 * Each DrumBean pairs a background drawable with an audio resource, and a pad's position in
 * drumList selects both its colour and its sound. onBaseCreate must run initView before initData.
 * initData calls notifyDataSetChanged on the lateinit drumAdapter, which would throw if not yet
 * assigned.
 */
package com.selvarex.drum.activitys

import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.gyf.immersionbar.ImmersionBar
import com.selvarex.drum.R
import com.selvarex.drum.beans.DrumBean
import com.selvarex.drum.net.Api
import com.selvarex.drum.utils.RecyUtils
import com.selvarex.drum.utils.baserecycler.RecyclerAdapter
import com.selvarex.drum.utils.baserecycler.RecyclerViewHolder

class DrumActivity : BaseActivity() {

    /**
     * Filled once by initData. The item click handler indexes this list by adapter position, so
     * its order is the pad order on screen.
     */
    private var drumList = ArrayList<DrumBean>()
    private lateinit var drumAdapter: RecyclerAdapter<DrumBean>

    override fun onApiCreate(): Api? {
        return null
    }

    override fun onBaseCreate(savedInstanceState: Bundle?) {
        initView()
        initData()
    }

    private fun initData() {
        drumList.add(DrumBean(R.drawable.corners_solid_blue_8, R.raw.audio_1))
        drumList.add(DrumBean(R.drawable.corners_solid_light_blue_8, R.raw.audio_2))
        drumList.add(DrumBean(R.drawable.corners_solid_violet_8, R.raw.audio_13))
        drumList.add(DrumBean(R.drawable.corners_solid_dark_blue_8, R.raw.audio_4))
        drumList.add(DrumBean(R.drawable.corners_solid_pink_8, R.raw.audio_5))
        drumList.add(DrumBean(R.drawable.corners_solid_yellow_8, R.raw.audio_14))
        drumList.add(DrumBean(R.drawable.corners_solid_green_8, R.raw.audio_7))
        drumList.add(DrumBean(R.drawable.corners_solid_drak_green_8, R.raw.audio_8))
        drumList.add(DrumBean(R.drawable.corners_solid_orange_8, R.raw.audio_9))
        drumList.add(DrumBean(R.drawable.corners_solid_dark_pink_8, R.raw.audio_10))
        drumList.add(DrumBean(R.drawable.corners_solid_light_red_8, R.raw.audio_11))
        drumList.add(DrumBean(R.drawable.corners_solid_light_cyan_8, R.raw.audio_12))
        // A single notify after all twelve adds refreshes the grid once the list is complete.
        drumAdapter.notifyDataSetChanged()
    }

    private fun initView() {
        ImmersionBar.with(this).init()
        findViewById<ImageView>(R.id.backClick).setOnClickListener {
            finish()
        }

        // The adapter is constructed with drumList while the list is still empty. The pads appear
        // when initData adds them and notifies.
        drumAdapter = object : RecyclerAdapter<DrumBean>(drumList) {
            // Binding only sets the pad's background. The cast requires bgColorLayout in
            // adapter_drum to be a Button, otherwise binding throws ClassCastException.
            override fun bindData(holder: RecyclerViewHolder, item: DrumBean, position: Int) {
                (holder.findViewById(R.id.bgColorLayout) as Button).setBackgroundResource(item.drawId)
            }

            override fun getLayoutIdType(viewType: Int): Int {
                return R.layout.adapter_drum
            }
        }
        RecyUtils.setRyLaSpanCount(findViewById<RecyclerView>(R.id.recyclerView), mContext, 3)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = drumAdapter
        drumAdapter.setOnItemClickListener(object : RecyclerAdapter.OnItemClickListener {
            // position comes from the adapter, so it is a valid index into drumList as long as the
            // list is not changed after initData.
            override fun onItemClick(view: View?, position: Int) {
                // Each tap creates a new MediaPlayer, so quick repeated taps can play overlapping
                // copies of the same clip; each player is released once its clip has played.
                MediaPlayer.create(mContext,drumList[position].audioId).apply { setOnCompletionListener { it.release() } }.start()
            }
        })
    }

    override fun getLayoutId(): Int {
        return R.layout.act_drum_layout
    }

    companion object {

        fun startActivity(context: Context) {
            context.startActivity(Intent(context, DrumActivity::class.java))
        }
    }
}
