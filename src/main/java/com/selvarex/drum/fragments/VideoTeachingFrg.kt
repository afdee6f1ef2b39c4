/*
 * Shows two video lists: a history row, built from video ids saved as JSON in shared preferences,
 * and a grid filled from the first two pages of the play list. Each refresh empties both lists and
 * calls initData, which sends the requests, and the answers are appended to the lists as they come
 * back. Both adapters wrap those same lists, so notifyDataSetChanged shows what was appended.
 * initView must build the adapters before any answer arrives, because the callbacks use the
 * lateinit adapters. onResume starts the refresh, and loadCount lets only the newest load change
 * the lists.
 */
package com.selvarex.drum.fragments

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import butterknife.OnClick
import com.google.gson.Gson
import com.selvarex.drum.R
import com.selvarex.drum.beans.HistoryRecordBean
import com.selvarex.drum.beans.PlayBean
import com.selvarex.drum.beans.PlayDetailBean
import com.selvarex.drum.net.Api
import com.selvarex.drum.utils.RecyUtils
import com.selvarex.drum.utils.baserecycler.GlideUtils
import com.selvarex.drum.utils.baserecycler.RecyclerAdapter
import com.selvarex.drum.utils.baserecycler.RecyclerViewHolder
import com.selvarex.lib_base.funinterfaces.IBaseRequestImp
import com.selvarex.lib_base.utils.SPUtil
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.frg_video_teach_layout.*

class VideoTeachingFrg : BaseFragment() {

    override fun getLayoutId(): Int {
        return R.layout.frg_video_teach_layout
    }

    override fun onApiCreate(): Api {
        return Api(mContext)
    }

    // Only the views and adapters are set up here; data first arrives when onResume calls
    // autoRefresh.
    override fun viewCreated(view: View, savedInstanceState: Bundle) {
        initView()
    }

    private val hisPlayBeans:ArrayList<PlayDetailBean> = ArrayList()
    private lateinit var hisPlayBeanRecyclerAdapter: RecyclerAdapter<PlayDetailBean>
    private val playBeans:ArrayList<PlayBean.DataBean> = ArrayList()
    private lateinit var playBeanRecyclerAdapter: RecyclerAdapter<PlayBean.DataBean>
    // Counts the loads; an answer to an earlier load than the latest is dropped.
    private var loadCount = 0

    private fun initData() {
        // Each callback keeps the number of the load that sent it: if the first refresh sets load
        // to 1 and a second sets loadCount to 2 before any answer comes back, the late answers of
        // load 1 see 1 != 2 and are dropped.
        val load = ++loadCount
        // An empty or absent value, or a record with no ids, falls through to one of the branches
        // that hide the history row.
        val history = SPUtil.getString(mContext, "history", "history_key")
        if (!TextUtils.isEmpty(history)) {
            val historyRecordBean: HistoryRecordBean = Gson().fromJson(history, HistoryRecordBean::class.java)
            if (historyRecordBean != null) {
                val historyIdList: MutableList<String>? = historyRecordBean.historyIdList
                if (historyIdList != null && historyIdList.size > 0) {
                    historyRecy.visibility = View.VISIBLE
                    for (s in historyIdList) {
                        // One detail request is sent per stored id, and the details are appended
                        // in the order the answers arrive, not in the order of the stored ids.
                        api.playDetail(s, object : IBaseRequestImp<PlayDetailBean>() {
                            override fun onRequestSuccess(data: PlayDetailBean) {
                                if (load != loadCount) return
                                hisPlayBeans.add(data)
                                hisPlayBeanRecyclerAdapter.notifyDataSetChanged()
                            }
                        })
                    }
                } else {
                    historyRecy.visibility = View.GONE
                }
            } else {
                historyRecy.visibility = View.GONE
            }
        } else {
            historyRecy.visibility = View.GONE
        }
        // Load the first two pages of the video list
        for (i in 1..2){
            // Pages 1 and 2 are requested at the same time, so page 2 may be appended before page
            // 1.
            api.playList(i, object :IBaseRequestImp<PlayBean>(){
                override fun onRequestSuccess(data: PlayBean) {
                    if (load != loadCount) return
                    playBeans.addAll(data.data)
                    playBeanRecyclerAdapter.notifyDataSetChanged()
                }
            })
        }
    }

    override fun onResume() {
        super.onResume()
        // Every resume jumps back to the top and then starts a refresh, which clears and reloads
        // both lists.
        scrollview.scrollTo(0, 0)
        refresh.autoRefresh()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        if (!hidden) {
            // Showing the fragment again only scrolls back to the top; it does not reload.
            scrollview.scrollTo(0, 0)
        }
    }

    private fun initView() {
        // The adapter wraps hisPlayBeans itself, so entries added to or cleared from that list
        // show after a notify call.
        hisPlayBeanRecyclerAdapter = object : RecyclerAdapter<PlayDetailBean>(hisPlayBeans) {
            override fun getLayoutIdType(viewType: Int): Int {
                return R.layout.adapter_video
            }

            override fun bindData(holder: RecyclerViewHolder, entity: PlayDetailBean, position: Int) {
                val videoImg:ImageView = holder.findViewById(R.id.video_img)
                holder.setText(R.id.name_tv, entity.name)
                // The image URL is the fixed host followed by entity.pic, so pic is expected to be
                // a path on that host.
                GlideUtils.loadRoundCenterImage(videoImg, "https://www.media-server.example"+entity.pic)
            }
        }
        RecyUtils.setRyLayoutManagerHor(historyRecy, mContext)
        historyRecy.adapter = hisPlayBeanRecyclerAdapter
        hisPlayBeanRecyclerAdapter.setOnItemClickListener(RecyclerAdapter.OnItemClickListener { view, position -> })
        // The adapter wraps playBeans itself, for the same reason as the history adapter.
        playBeanRecyclerAdapter = object : RecyclerAdapter<PlayBean.DataBean>(playBeans) {
            override fun getLayoutIdType(viewType: Int): Int {
                return R.layout.data_video
            }

            override fun bindData(holder: RecyclerViewHolder, entity: PlayBean.DataBean, position: Int) {
                val videoImg:ImageView = holder.findViewById(R.id.video_img)
                holder.setText(R.id.name_tv, entity.name)
                GlideUtils.loadRoundCenterImage(videoImg, "https://www.media-server.example"+entity.pic)
            }
        }
        RecyUtils.setRyLaSpanCount(dataRecy, mContext, 3)
        dataRecy.adapter = playBeanRecyclerAdapter
        playBeanRecyclerAdapter.setOnItemClickListener(RecyclerAdapter.OnItemClickListener { view, position -> })
        refresh.setOnRefreshListener(object :OnRefreshListener{
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Both lists are emptied before initData refills them, and initData drops answers
                // to earlier loads, so each refresh rebuilds the screen instead of appending
                // duplicates to the previous results.
                hisPlayBeans.clear()
                playBeans.clear()
                initData()
                // The refresh indicator is closed as soon as the requests are sent, not when their
                // answers arrive.
                refreshLayout.finishRefresh()
            }
        })
    }

    @OnClick(R.id.iv_right, R.id.manage)
    fun onViewClicked(view: View) {
        when (view.id) {
            R.id.iv_right -> {
            }
            R.id.manage -> {
            }
            else -> {
            }
        }
    }
}
