/*
 * Receives WeChat SDK callbacks. The app id is read from DataStore, an IWXAPI is created with it,
 * and the launching intent is handed to it with this activity as handler. A successful payment
 * marks the user as VIP and runs payFinishedCallback, and any response closes the activity.
 */
package com.brivania.metronome.user

import android.content.Intent
import android.os.Bundle
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.datastore.preferences.core.edit
import androidx.lifecycle.lifecycleScope

import com.velrinex.backend.constants.PreferencesKeys
import com.velrinex.backend.constants.getDataStore
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

class WechatActivity : AppCompatActivity(), IWXAPIEventHandler {
    companion object {
        /**
         * Process-wide hook run after a successful payment; when it is null, nothing is notified.
         */
        var payFinishedCallback: (() -> Unit)? = null
    }

    private lateinit var service: IWXAPI;

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        lifecycleScope.launch {
            // service is assigned only after this read completes, which happens after onCreate has
            // returned.
            val appId = getDataStore(this@WechatActivity).data.first()[PreferencesKeys.WECHAT_APP_ID]
            service = WXAPIFactory.createWXAPI(this@WechatActivity, appId)
            service.handleIntent(intent, this@WechatActivity)
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        // Updates getIntent so later reads see the newest intent.
        setIntent(intent)
        service.handleIntent(intent, this);
    }


    override fun onResp(response: BaseResp) {
        if (response.type == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // Error code 0 means the payment succeeded; any other code shows a toast saying the
            // payment was not completed.
            if (response.errCode == 0) {
                // Not lifecycleScope: finish() below destroys the activity, which would cancel the write.
                CoroutineScope(Dispatchers.IO).launch {
                    getDataStore(this@WechatActivity).edit {
                        it[PreferencesKeys.IS_VIP] = true
                    }
                }
                payFinishedCallback?.invoke()
            } else {
                Toast.makeText(this, "未完成支付..", Toast.LENGTH_SHORT).show()
            }
        }

        finish()
    }

    override fun onReq(request: BaseReq) {
    }
}
