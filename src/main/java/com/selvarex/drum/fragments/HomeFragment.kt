/*
 * Gives the base fragment the home layout and no Api, and runs its click setup before its view
 * setup, both of which have empty bodies.
 */
package com.selvarex.drum.fragments

import android.Manifest
import android.os.Bundle
import android.view.View

import com.selvarex.drum.R
import com.selvarex.drum.net.Api

class HomeFragment : BaseFragment() {
    private val  mPermission = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE)

    override fun viewCreated(view: View, savedInstanceState: Bundle?) {
        initClick()
        initView()
    }

    private fun initClick(){
    }

    private fun initView(){

    }
    override fun getLayoutId(): Int {
        return R.layout.frg_home_layout
    }

    /**
     * Returning null means this fragment gets no Api instance from the base fragment.
     */
    override fun onApiCreate(): Api? {
        return null
    }
}
