/*
 * Shows the detail page for the item whose id arrives in the "broatcastId" intent extra. It loads
 * the name, synopsis, cover image and a horizontal episode list through api.playDetail. A collect
 * checkbox mirrors whether that id is in a HistoryRecordBean, stored as JSON through SPUtil under
 * "history"/"history_key". initData reads that stored list to preset the box, and the box's
 * listener rewrites the list on each toggle. onBaseCreate must build the views and adapter before
 * loading data, because the request callback refreshes playAdapter.
 */
package com.selvarex.drum.activitys

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.selvarex.drum.R
import com.selvarex.drum.beans.HistoryRecordBean
import com.selvarex.drum.beans.PlayDetailBean
import com.selvarex.drum.net.Api
import com.selvarex.drum.utils.RecyUtils
import com.selvarex.drum.utils.baserecycler.GlideUtils
import com.selvarex.drum.utils.baserecycler.RecyclerAdapter
import com.selvarex.drum.utils.baserecycler.RecyclerViewHolder
import com.selvarex.lib_base.funinterfaces.IBaseRequestImp
import com.selvarex.lib_base.utils.SPUtil

class VideoDetailActivity : BaseActivity() {
    /**
     * Backing list for playAdapter, which is built over this same list, so adding to it and then
     * notifying the adapter refreshes the rows.
     */
    private val videoTeachingBeans = ArrayList<PlayDetailBean.MaterialsBean>()
    private lateinit var playAdapter: RecyclerAdapter<PlayDetailBean.MaterialsBean>
    /**
     * Read from the intent in initData; it is null if the activity was started without the extra.
     */
    private var broatcastId: String? = null

    override fun getLayoutId(): Int {
        return R.layout.act_video_detail_layout
    }

    override fun onApiCreate(): Api {
        return Api(mContext)
    }

    /**
     * Order matters: initData's success callback calls playAdapter, a lateinit that would throw if
     * initView had not assigned it first.
     */
    override fun onBaseCreate(savedInstanceState: Bundle?) {
        initView()
        initData()
    }

    private fun initData() {
        broatcastId = intent.getStringExtra("broatcastId")
        val history = SPUtil.getString(mContext, "history", "history_key")
        //判断历史命名是否存在
        if (!TextUtils.isEmpty(history)) {
            val historyRecordBean: HistoryRecordBean = Gson().fromJson(
                history,
                HistoryRecordBean::class.java
            )
            //判断历史记录在不在
            for (s in historyRecordBean.historyIdList) {
                if (broatcastId == s) {
                    // The checked-change listener from initView is already attached, so this fires
                    // it. The id is already in the stored list, so the listener finds it and saves
                    // nothing.
                    findViewById<CheckBox>(R.id.collectCb).isChecked = true
                }
            }
        }

        api.playDetail(broatcastId, object : IBaseRequestImp<PlayDetailBean>() {
            override fun onRequestSuccess(playDetailBean: PlayDetailBean) {
                findViewById<TextView>(R.id.titleTv).text = playDetailBean.name
                findViewById<TextView>(R.id.synopsisTv).text = playDetailBean.info
                // Materials are appended to whatever the list already holds rather than replacing
                // it.
                videoTeachingBeans.addAll(playDetailBean.materials)

                GlideUtils.loadRoundCenterImage(
                    findViewById<ImageView>(R.id.headImg), 5,
                    "https://media-host.example" + playDetailBean.pic
                )
                // Clears every item's flag and sets it only at index 0, so three materials end as
                // true, false, false. An empty list leaves the loop unentered.
                var i = 0
                while (i < videoTeachingBeans.size) {
                    videoTeachingBeans[i].isCheckPlay = false
                    if (i == 0) {
                        videoTeachingBeans[i].isCheckPlay = true
                    }
                    i++
                }
                // The whole list is redrawn, so each row's title selection reflects the flags just
                // set.
                playAdapter.notifyDataSetChanged()
            }
        })
    }

    @SuppressLint("SetTextI18n")
    private fun initView() {
        findViewById<ImageView>(R.id.backClick).setOnClickListener { finish() }

        playAdapter = object :
            RecyclerAdapter<PlayDetailBean.MaterialsBean>(videoTeachingBeans) {
            override fun bindData(
                holder: RecyclerViewHolder,
                item: PlayDetailBean.MaterialsBean,
                position: Int
            ) {
                val titleTv = holder.findViewById<TextView>(R.id.title_tv)
                val selLl = holder.findViewById<LinearLayout>(R.id.sel_ll)
                // elevation and translationZ exist only from API 21, hence both guards.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    //设置阴影直径
                    selLl.elevation = 3F
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    //设置阴影
                    selLl.translationZ = 3F
                }
                // Episodes are numbered from one, so the first item reads 第1集.
                titleTv.text = "第" + (position + 1) + "集"
                holder.setText(R.id.content_tv, item.name)
                val bgLl = holder.findViewById<LinearLayout>(R.id.bg_ll)
                // Views are reused, so every bound row sets its title's selection from isCheckPlay
                // and is reset to no background.
                titleTv.isSelected = item.isCheckPlay
                // A resource id of 0 removes any background the reused view carried.
                bgLl.setBackgroundResource(0)
            }

            override fun getLayoutIdType(viewType: Int): Int {
                return R.layout.video_adapter
            }
        }

        // The horizontal layout manager is set before the adapter is attached to the same
        // RecyclerView.
        RecyUtils.setRyLayoutManagerHor(findViewById<RecyclerView>(R.id.recyclerView), mContext)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = playAdapter

        // Item clicks are currently ignored
        playAdapter.setOnItemClickListener { _: View, _: Int ->
        }

        // Each toggle rereads the stored JSON, so it edits the latest saved list rather than a
        // copy taken at startup.
        findViewById<CheckBox>(R.id.collectCb).setOnCheckedChangeListener { buttonView, isChecked ->
            val history = SPUtil.getString(mContext, "history", "history_key")
            if (isChecked) {
                //选中收藏
                if (TextUtils.isEmpty(history)) {
                    //本地没有，保存
                    val historyRecordBean = HistoryRecordBean()
                    // For example, collecting id "a" with nothing stored saves a record whose list
                    // is just ["a"].
                    val historyIds: MutableList<String?> =
                        ArrayList()
                    historyIds.add(broatcastId)
                    historyRecordBean.historyIdList = historyIds
                    val objectString = Gson().toJson(historyRecordBean)
                    SPUtil.save(mContext, "history", "history_key", objectString)
                } else {
                    //本地存在获取历史保存集合
                    var isSave = false
                    val historyRecordBean = Gson().fromJson(
                        history,
                        HistoryRecordBean::class.java
                    )
                    // Falls back to an empty list when the stored record has no list, so the scan
                    // and add below still work.
                    val idList = historyRecordBean.historyIdList ?: ArrayList()
                    //判断集合中有没有这个该动作id
                    for (s in idList) {
                        if (broatcastId == s) {
                            isSave = true
                        }
                    }
                    // Appends only when the id is absent, so checking the same item again adds no
                    // duplicate.
                    if (!isSave) {
                        //存储记录
                        idList.add(broatcastId)
                        historyRecordBean.historyIdList = idList
                        val objectString = Gson().toJson(historyRecordBean)
                        SPUtil.save(mContext, "history", "history_key", objectString)
                    }
                }
            } else {
                //删除本地历史
                val historyRecordBean = Gson().fromJson(
                    history,
                    HistoryRecordBean::class.java
                )
                // remove drops the first matching id and reports whether it found one. The record
                // is written back only in that case, leaving storage untouched otherwise.
                val isRemove = historyRecordBean.historyIdList.remove(broatcastId)
                if (isRemove) {
                    val objectString = Gson().toJson(historyRecordBean)
                    SPUtil.save(mContext, "history", "history_key", objectString)
                }
            }
        }
    }

    companion object {
        /**
         * Launch helper; the extra key must match the one initData reads.
         */
        fun startActivity(context: Context, broatcastId: String?) {
            val intent = Intent(context, VideoDetailActivity::class.java)
            intent.putExtra("broatcastId", broatcastId)
            context.startActivity(intent)
        }
    }
}
