/*
 * Sells a fixed-price purchase of 19.9 through Alipay or WeChat Pay and then refreshes the stored
 * paid flag. A pay click asks the server for an order string, runs the blocking Alipay PayTask on
 * a new thread, and posts the result map to mHandler as message 1 so the main thread can handle
 * it. mHandler shows a toast and, on either outcome, calls getVipData. getVipData re-reads the VIP
 * status from the server, saves "1" or "0" under pay_status/pay_status_key and finishes the
 * activity. initPay offers a dialog that picks the method through the shared type field, and its
 * WeChat branch sends a PayReq through the wxApi that initView registers.
 */
package com.selvarex.drum.activitys

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.CheckBox
import com.google.gson.Gson
import com.alipay.sdk.app.PayTask
import com.gyf.immersionbar.ImmersionBar
import com.selvarex.drum.R
import com.selvarex.drum.beans.WxBean
import com.selvarex.drum.net.Api
import com.selvarex.drum.utils.MathUtils
import com.selvarex.drum.utils.PackageUtils
import com.selvarex.drum.utils.dialog.PopUpDialog
import com.selvarex.drum.utils.payutils.PayResult
import com.selvarex.lib_base.funinterfaces.IBaseRequestImp
import com.selvarex.lib_base.net.BaseBack
import com.selvarex.lib_base.utils.SPUtil
import com.selvarex.lib_base.utils.ToastUtil
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import kotlinx.android.synthetic.main.act_pay_layout.*

class PayActivity : BaseActivity() {

    // Resume counter read by onResume, which only advances it once it already holds 1 or more.
    private var clickNumber : Int = 0

    var wxApi: IWXAPI? = null
    // Payment method chosen in initPay: 1 is WeChat (the default) and 2 is Alipay.
    var type = 1

    // 回调信息
    private val REQUEST_STATUS = "9000"

    // Built while the activity is constructed on the main thread, so the payment threads use it to
    // get back to the UI for the toast and the follow-up requests.
    val mHandler=@SuppressLint("HandlerLeak")
    object : Handler() {
        override fun handleMessage(msg: Message) {
            when(msg.what){
                1->{
                    // Message 1 carries the Map returned by PayTask.payV2, and PayResult reads the
                    // status and result text out of it.
                    var map =  msg.obj as Map<String?, String?>
                    var obj= PayResult(map)
                    val resultInfo = obj.getResult() // 获取返回信息
                    val resultStatus = obj.getResultStatus() // 获取支付状态
                    // Only a status equal to REQUEST_STATUS counts as success; any other value,
                    // including null, takes the failure branch.
                    if (TextUtils.equals(resultStatus, REQUEST_STATUS))
                    {
                        ToastUtil.showShort(mContext, "支付成功")
                        // Paid status is re-fetched from the server instead of being taken from
                        // the client result, and getVipData closes the screen when the server
                        // answers.
                        getVipData()
                        // Reports the completed order with the device id, package name and price;
                        // the response is ignored.
                        api.statisticsOrder(MathUtils.getBlueId(mContext), PackageUtils.getPackName(mContext), "19.9", "vivo", "aliPay", object : IBaseRequestImp<BaseBack>() {

                            override fun onRequestSuccess( baseBack: BaseBack) {

                            }

                        })
                    } else
                    {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        ToastUtil.showShort(mContext, "支付失败")
                        getVipData()
                    }
                }
            }
        }
    }

    // Turns the server's VIP records for this device into the stored flag: empty data stores "0"
    // and anything else stores "1". The activity finishes only when this request succeeds.
    private fun getVipData() {
        val imei = MathUtils.getBlueId(mContext)
        val api = Api(mContext)
        api.isRedirect =false
        api.getAllVip(imei,object :IBaseRequestImp<BaseBack>(){
            override fun onRequestSuccess( baseBack: BaseBack) {
                if (TextUtils.isEmpty(baseBack.data)){
                    SPUtil.save(mContext, "pay_status", "pay_status_key", "0")
                }else{
                    SPUtil.save(mContext, "pay_status", "pay_status_key", "1")
                }
                finish()
            }
        } )
    }

    override fun onBaseCreate(savedInstanceState: Bundle?) {
        initView()
    }

    private fun initView() {
        ImmersionBar.with(this).init()
        setStatusBar()
        // The WeChat branch of initPay sends its PayReq through this API object; the same app id
        // string is passed to both create and register.
        wxApi = WXAPIFactory.createWXAPI(mContext, "YOUR_WX_APP_ID", true)
        wxApi?.registerApp("YOUR_WX_APP_ID")
        backClick.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }

        })
        // topayClick (lower-case p) opens the payment agreement, while toPayClick below starts
        // Alipay directly; the two ids differ only by case.
        topayClick.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                PayProtocolActivity.startActivity(mContext)
            }
        })
        toPayClick.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                toAliPay()
            }
        })
    }

    // After an earlier counted resume, a second or later resume stores pay_status "1" without
    // asking the server.
    override fun onResume() {
        super.onResume()
        if (clickNumber >= 1){
            clickNumber++
            if (clickNumber >=2){
                SPUtil.save(mContext, "pay_status", "pay_status_key", "1")
            }
        }
    }

    // Creates a 19.9 Alipay order on the server, then runs payV2 on a fresh thread because it
    // blocks until the Alipay flow ends. The result reaches mHandler as message 1.
    private fun toAliPay() {
        val imei = MathUtils.getBlueId(mContext)
        val api = Api(mContext)
        api.setZfbPay(imei,"19.9","小学语文购买",object :IBaseRequestImp<BaseBack>(){
            override fun onRequestSuccess(baseBack: BaseBack) {
                var payRunnable = Runnable {
                    var alipayIO = PayTask(this@PayActivity)
                    var result = alipayIO.payV2(baseBack.data,true)
                    val msg = Message()
                    msg.what = 1
                    msg.obj = result
                    mHandler.sendMessage(msg)
                }


                var payThread = Thread(payRunnable)
                payThread.start()
            }
        })
    }

    // Shows a bottom sheet for choosing WeChat or Alipay. The two checkboxes are set by hand like
    // a radio group and the choice is kept in type, so pressing OK without tapping a method pays
    // with WeChat.
    private fun initPay() {
        val dialog = PopUpDialog.btmMatchLog(mContext, R.layout.sel_pay, Gravity.BOTTOM)
        dialog.show()
        val wxCheck = dialog.findViewById<CheckBox>(R.id.wx_check)
        val zfbCheck = dialog.findViewById<CheckBox>(R.id.zfb_check)
        dialog.findViewById<View>(R.id.zfb_click).setOnClickListener {
            wxCheck.isChecked = false
            zfbCheck.isChecked = true
            type = 2
        }
        dialog.findViewById<View>(R.id.wx_click).setOnClickListener {
            wxCheck.isChecked = true
            zfbCheck.isChecked = false
            type = 1
        }
        dialog.findViewById<View>(R.id.ok_click).setOnClickListener {

            val imei = MathUtils.getBlueId(mContext)
            if (type == 1) {
                val api = Api(mContext)
                api.setWxPay(imei ,"19.9", "小学语文购买",object :IBaseRequestImp<BaseBack>(){
                    override fun onRequestSuccess(baseBack: BaseBack) {
                        val req = PayReq()
                        // The server's data is JSON holding the WeChat prepay fields, and each one
                        // is copied into PayReq. "Sign=WXPay" is the fixed package value the
                        // WeChat SDK takes for app payments.
                        val bean = Gson().fromJson(baseBack.data, WxBean::class.java)
                        req.appId = bean.appid
                        req?.partnerId = bean.partnerid
                        req?.prepayId = bean.prepayid
                        req?.nonceStr = bean.noncestr
                        req?.timeStamp = bean.timestamp
                        req?.packageValue = "Sign=WXPay"
                        req?.sign = bean.sign
                        // sendReq only hands the request to the WeChat app; the payment outcome is
                        // not handled here, and the activity finishes right away.
                        wxApi!!.sendReq(req)
                        dialog.dismiss()
                        finish()
                    }
                })
            } else {
                val api = Api(mContext)
                api.setZfbPay(imei, "19.9", "小学语文购买",object :IBaseRequestImp<BaseBack>(){
                    override fun onRequestSuccess(baseBack: BaseBack) {
                        var runnable = Runnable {
                            // 构造PayTask 对象
                            var alipayIO = PayTask(this@PayActivity)

                            var result = alipayIO.payV2(baseBack.data,true)
                            val msg = Message()
                            msg.what = 1
                            msg.obj = result
                            mHandler.sendMessage(msg)
                        }


                        var payThread = Thread(runnable)
                        payThread.start()
                    }
                })
            }
            // Closes the dialog as soon as the request is sent, before the server answers.
            dialog.dismiss()
        }
    }

    companion object{
        fun startActivity(context: Context){
            var intent = Intent(context,PayActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun onApiCreate(): Api {
        return Api(mContext)
    }

    override fun getLayoutId(): Int {
        return R.layout.act_pay_layout
    }

}
