/*
 * Lists the lesson materials of one broadcast and plays whichever item the user taps. viewCreated
 * first builds the adapter over videoTeachingBeans, then requests the play detail, whose success
 * callback fills that list and refreshes the adapter. A tap sets checkPlay on the tapped item
 * alone, refreshes the list, and passes that item's url to the host activity's detail_player1
 * player.
 */
package com.seltarel.mathematics.fragments

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.selvarex.drum.R
import com.selvarex.drum.beans.PlayDetailBean
import com.selvarex.drum.fragments.BaseFragment
import com.selvarex.drum.net.Api
import com.selvarex.drum.utils.RecyUtils
import com.selvarex.drum.utils.baserecycler.RecyclerAdapter
import com.selvarex.drum.utils.baserecycler.RecyclerViewHolder
import com.selvarex.lib_base.funinterfaces.IBaseRequestImp
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import kotlinx.android.synthetic.main.frg_video_layout.*

/**
 * 视频
 * */
class VideoFragment() : BaseFragment() {

    // Kept in the arguments, so a fragment the system recreates (no-argument constructor) keeps it.
    private val broatId: String get() = arguments?.getString("broatId") ?: ""
    private val videoTeachingBeans = ArrayList<PlayDetailBean.MaterialsBean>()
    private lateinit var playAdapter: RecyclerAdapter<PlayDetailBean.MaterialsBean>

    constructor(broatcastId: String) : this() {
        arguments = Bundle().apply { putString("broatId", broatcastId) }
    }

    override fun getLayoutId(): Int = R.layout.frg_video_layout

    override fun onApiCreate(): Api? = Api(mContext)

    override fun viewCreated(view: View, savedInstanceState: Bundle?) {
        initView()//适配器初始化
        // Has to follow initView, because playAdapter is lateinit and the success callback calls
        // notifyDataSetChanged on it.
        initData()//请求数据
    }

    private fun initData() {
        api.playDetail(broatId, object : IBaseRequestImp<PlayDetailBean>() {
            override fun onRequestSuccess(result: PlayDetailBean) {
                // Appends to whatever the list already holds; the list is empty when the fragment
                // instance is created.
                videoTeachingBeans.addAll(result.materials)//材料列表
                // Clears checkPlay on every item, so no entry is marked as playing until the user
                // taps one.
                for (i in 0 until videoTeachingBeans.size) {
                    videoTeachingBeans[i].checkPlay = false//是否播放
                }
                playAdapter.notifyDataSetChanged()//刷新
            }
        })
    }

    /**
     * 适配器初始化
     * */
    private fun initView() {
        playAdapter = object : RecyclerAdapter<PlayDetailBean.MaterialsBean>(videoTeachingBeans) {
            override fun bindData(
                holder: RecyclerViewHolder,
                item: PlayDetailBean.MaterialsBean,
                position: Int
            ) {
                val imageView = holder.findViewById<ImageView>(R.id.adapterImg)
            }

            override fun getLayoutIdType(viewType: Int): Int {
                return R.layout.video_adapter
            }
        }

        RecyUtils.setRyLayoutManagerVer(playRecyclerview,mContext)
        playRecyclerview.adapter = playAdapter
        playAdapter.setOnItemClickListener(object : RecyclerAdapter.OnItemClickListener {
            override fun onItemClick(view: View?, pos: Int) {
                // The flag is reset first and then set within the same pass, so only pos ends up
                // true; tapping pos 2 in a four-item list leaves items 0, 1 and 3 false and item 2
                // true.
                for (i in 0 until videoTeachingBeans.size) { // 所有状态非播放
                    videoTeachingBeans[i].checkPlay = false
                    if (i==pos){//选中播放
                        videoTeachingBeans[pos].checkPlay = true
                    }
                }
                playAdapter.notifyDataSetChanged()
                // 播放控件切换视频
                val videoPlayer =
                    activity?.findViewById<StandardGSYVideoPlayer>(R.id.detail_player1)
                // If the activity is null or has no detail_player1 view, setUp and startPlayLogic
                // are skipped, but the list selection has already been updated.
                videoPlayer?.setUp(videoTeachingBeans[pos].url, true, null)
                videoPlayer?.startPlayLogic()
            }
        })
    }
}
