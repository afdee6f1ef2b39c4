/*
 * Shows a three-span grid of rounded, center-cropped images from a list held by the fragment.
 * viewCreated builds the adapter over that list, attaches it to the RecyclerView and sets a click
 * listener, then calls a data step whose body is empty.
 */
package com.selvarex.drum.fragments

import android.os.Bundle
import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.selvarex.drum.R
import com.selvarex.drum.beans.ResurceBean
import com.selvarex.drum.net.Api
import com.selvarex.drum.utils.RecyUtils
import com.selvarex.drum.utils.baserecycler.RecyclerAdapter
import com.selvarex.drum.utils.baserecycler.RecyclerViewHolder

class ResourceFragment : BaseFragment() {
    private var resourceList = ArrayList<ResurceBean>()
    /**
     * lateinit: initView must assign this before anything else touches it; viewCreated runs
     * initView first.
     */
    private lateinit var resourceAdapter:RecyclerAdapter<ResurceBean>
    override fun onApiCreate(): Api? {
        return null
    }
    override fun viewCreated(view: View, savedInstanceState: Bundle?) {
        initView()
        initData()
    }
    private fun initView(){
        resourceAdapter = object : RecyclerAdapter<ResurceBean>(resourceList){
            // Every view type uses the same item layout.
            override fun getLayoutIdType(viewType: Int): Int {
                return R.layout.adapter_home_text
            }
            override fun bindData(holder: RecyclerViewHolder, item: ResurceBean, position: Int) {
                // CenterCrop runs before RoundedCorners(20), so the corners are rounded on the
                // already-cropped image rather than the source.
                Glide.with(mContext).load(item.img).apply(
                    RequestOptions().transform(
                        CenterCrop(), RoundedCorners(20)
                    )
                ).into(holder.findViewById(R.id.adapterImg) as ImageView)
            }
        }
        // Passes a span count of 3 to the shared helper before the adapter is set.
        RecyUtils.setRyLaSpanCount(requireView().findViewById(R.id.recyclerView),mContext,3)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = resourceAdapter
        resourceAdapter.setOnItemClickListener { view, position ->

        }
    }

    private fun initData(){

    }
    override fun getLayoutId(): Int {
        return R.layout.frg_resource_layout
    }

}
