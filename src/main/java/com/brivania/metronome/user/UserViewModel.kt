/*
 * Runs the account flows (registration, login, verification-code sending with a countdown,
 * password reset, logout and account deletion) against a remote API reached through RequestClient,
 * and reports progress to the UI as StateFlows. Each action builds a form body, subscribes to an
 * Rx call on the IO scheduler and handles the reply on the main thread. A result code of 1 counts
 * as success; anything else counts as failure with the server's message. A successful login or
 * registration stores the token and a login flag in the application DataStore, which
 * obtainLoginState, logout and deleteAccount later read or clear. Registration chains straight
 * into a login, and login chains into a membership query that writes the VIP flag.
 */
package com.brivania.metronome.user

import android.app.Application
import android.util.Log
import androidx.datastore.preferences.core.edit
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calvolin.logger.ClayLogger
import com.calvolin.logger.Logger
import com.velrinex.backend.ContrastBackend
import com.velrinex.backend.api.net.ObserverResult
import com.velrinex.backend.api.net.RequestClient
import com.velrinex.backend.constants.PreferencesKeys
import com.velrinex.backend.constants.dataStore
import com.brivania.metronome.user.ui.ProcessState
import com.gartadex.ps.tools.net.BaseBean
import com.gartadex.ps.tools.net.CodeBean
import com.gartadex.ps.tools.net.LoginBean
import com.gartadex.ps.tools.net.OrderVipBean
import dagger.hilt.android.lifecycle.HiltViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.sync.Mutex
import okhttp3.FormBody

/**
 * Hilt injects the Application through the constructor; it is needed to reach the DataStore and to
 * build the backend.
 */
@HiltViewModel
class UserViewModel @Inject constructor(private val application: Application): ViewModel() {

    /**
     * Only the coroutine exception handler below writes to this logger.
     */
    private val logger: Logger = ClayLogger.logger {  }


    /**
     * Holds user-facing message text written by sendCode and changePassword; it is public and
     * mutable, unlike the read-only wrappers used for the other states.
     */
    val _handlerMessageState = MutableStateFlow("")

    /**
     * Catches exceptions thrown inside coroutines launched with it (changePassword, logout,
     * deleteAccount) and logs them instead of letting them reach the default handler.
     */
    private val handler = CoroutineExceptionHandler { _, exception ->
        logger.error { exception }
    }

    /**
     * Gates sendCode so that only one code request is in flight at a time.
     */
    private val sendCodeMutex = Mutex()

    /**
     * Fetched from ContrastBackend only on first read, so constructing the view model does not
     * create it.
     */
    private val backend by lazy {
        ContrastBackend.getInstance(application)
    }

    /**
     * Moves from Normal to Processing, then to Success or to Fail carrying a message.
     */
    private val _registerState = MutableStateFlow<ProcessState>(ProcessState.Normal)
    val registerState: StateFlow<ProcessState> get() = _registerState

    /**
     * The mobile number is sent as the account name, and uuId is passed through to the server
     * unchanged.
     */
    fun register(mobile: String, password: String, uuId: String) {
        // The Rx subscribe returns at once, so this coroutine ends before any reply arrives; all
        // later state changes come from the observer callbacks.
        viewModelScope.launch(Dispatchers.IO) {
            _registerState.update { ProcessState.Processing }
            // The password is sent twice, once as its own confirmation.
            val body = FormBody.Builder()
                .add("account", mobile)
                .add("password", password)
                .add("app_id", "YOUR_APP_ID")
                .add("uuid", uuId)
                .add("code", "6688") //固定验证码
                .add("password_confirmation", password)
                .build()
            RequestClient.getApiInstance().register(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ObserverResult<BaseBean>() {
                    override fun onResult(result: BaseBean) {
                        // On code 1 the same credentials are used to log in, so a new user ends up
                        // signed in without a second step.
                        if (result.code == 1) {
                            // This body shadows the outer registration body and carries only the
                            // login fields.
                            val body = FormBody.Builder()
                                .add("account", mobile)
                                .add("password", password)
                                .add("app_id", "YOUR_APP_ID")
                                .build()
                            RequestClient.getApiInstance().login(body)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(object: ObserverResult<LoginBean>(){
                                    override fun onResult(result: LoginBean) {
                                        val token = result.data?.token
                                        // Success needs both code 1 and a non-null token; code 1
                                        // with a missing token falls into the failure branch.
                                        if (result.code == 1 && token != null) {
                                            // Success is published before the token is persisted,
                                            // because the DataStore write below runs
                                            // asynchronously afterwards.
                                            _registerState.update { ProcessState.Success }
                                            //启动协程执行存储
                                            CoroutineScope(Dispatchers.IO).launch {
                                                application.dataStore.edit { preferences ->
                                                    preferences[PreferencesKeys.TOKEN] = token
                                                    preferences[PreferencesKeys.IS_LOGIN] = true
                                                }
                                            }
                                        } else {
                                            // The server message is required here; a null message
                                            // throws from the !! operator.
                                            _registerState.update { ProcessState.Fail(result.message!!) }
                                        }
                                    }

                                    // Reached when registration succeeded but the login call
                                    // failed, so the account exists while registerState reports a
                                    // fixed failure text.
                                    override fun onError(e: Throwable) {
                                        Log.e("response:", "response=====登錄失败")
                                        _registerState.update { ProcessState.Fail("登录失败") }
                                    }
                                })

                            // Logged right after subscribing to login, before its result is known.
                            Log.e("response:", "response=====注册成功")
                        } else {
                            Log.e("response:", "response=====${result.message!!}")
                            _registerState.update { ProcessState.Fail(result.message!!) }
                        }
                    }

                    // Network or parsing errors from the registration call end in a fixed failure
                    // message rather than the server's text.
                    override fun onError(e: Throwable) {
                        Log.e("response:", "response=====注冊失败")
                        _registerState.update { ProcessState.Fail("注册失败") }
                    }
                })
        }
    }

    /**
     * Follows the same Normal, Processing, Success or Fail sequence as registerState.
     */
    private val _loginState = MutableStateFlow<ProcessState>(ProcessState.Normal)
    val loginState: StateFlow<ProcessState> get() = _loginState

    fun login(mobile: String, password: String ) {
        viewModelScope.launch(Dispatchers.IO) {
            _loginState.update { ProcessState.Processing }
            val body = FormBody.Builder()
                .add("account", mobile)
                .add("password", password)
                .add("app_id", "YOUR_APP_ID")
                .build()
            RequestClient.getApiInstance().login(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object: ObserverResult<LoginBean>(){
                    override fun onResult(result: LoginBean) {
                        val token = result.data?.token
                        // Same success rule as registration: code 1 plus a non-null token.
                        if (result.code == 1 && token != null) {
                            // Success is published immediately; the VIP query and the token write
                            // that follow are neither awaited nor reflected in loginState.
                            _loginState.update { ProcessState.Success }
                            //获取是否为会员信息
                            val uuid = result.data?.userinfo?.uuid
                            RequestClient.getApiInstance().queryVip("YOUR_APP_ID", uuid!!)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(object : ObserverResult<OrderVipBean>() {
                                    override fun onResult(result: OrderVipBean) {
                                        val isVip = result.data
                                        if (result.code == 1) {
                                            // On code 1 only a true value is written, so a stored
                                            // IS_VIP stays as it was when data is false. Any other
                                            // code writes false.
                                            if (isVip) {
                                                CoroutineScope(Dispatchers.IO).launch {
                                                    application.dataStore.edit { preferences ->
                                                        preferences[PreferencesKeys.IS_VIP] = isVip
                                                    }
                                                }
                                            }
                                        } else {
                                            CoroutineScope(Dispatchers.IO).launch {
                                                application.dataStore.edit { preferences ->
                                                    preferences[PreferencesKeys.IS_VIP] = false
                                                }
                                            }
                                        }
                                    }

                                    // A failed VIP query is only logged; loginState remains
                                    // Success.
                                    override fun onError(e: Throwable) {
                                        Log.e("error===", "获取失败：${e.message}")
                                    }
                                })
                            //启动协程执行存储
                            CoroutineScope(Dispatchers.IO).launch {
                                application.dataStore.edit { preferences ->
                                    preferences[PreferencesKeys.TOKEN] = token
                                    preferences[PreferencesKeys.IS_LOGIN] = true
                                }
                            }
                        } else {
                            _loginState.update { ProcessState.Fail(result.message!!) }
                        }
                    }

                    override fun onError(e: Throwable) {
                        Log.e("response:", "response=====登錄失败")
                        _loginState.update { ProcessState.Fail("登录失败") }
                    }
                })

            Log.e("response:", "response=====登錄成功")
        }
    }

    /**
     * Seconds left before another code may be requested; it is 0 before any countdown starts.
     */
    private val _codeTimes = MutableStateFlow(0)
    val codeTimes: StateFlow<Int> get() = _codeTimes

    /**
     * Requests a verification code for the password-reset scene.
     */
    fun sendCode(mobile: String) {
        viewModelScope.launch(Dispatchers.IO) {
            // If a request already holds the lock, this call returns silently instead of waiting
            // for it.
            if (sendCodeMutex.isLocked) return@launch
            sendCodeMutex.lock()
            val body = FormBody.Builder()
                .add("to", mobile)
                .add("scene", "forget_password")
                .build()
            RequestClient.getApiInstance().getCode(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                // The lock is held until the answer or the error has arrived.
                .doFinally { sendCodeMutex.unlock() }
                .subscribe(object : ObserverResult<CodeBean>(){
                    override fun onResult(result: CodeBean) {
                        if (result.code == 1) {
                            _handlerMessageState.update { "发送成功" }
                            // Counts 60 down to 0, emitting one value per second, so the countdown
                            // lasts about 61 seconds and ends at 0. It runs in viewModelScope and
                            // stops if the view model is cleared.
                            viewModelScope.launch(Dispatchers.IO) {
                                for (i in 60 downTo 0) {
                                    _codeTimes.update { i }
                                    delay(1000)
                                }
                            }
                        } else {
                            // For a null server message, toString yields the text "null".
                            _handlerMessageState.update { result.message.toString() }
                        }
                    }

                    override fun onError(e: Throwable) {
                        _handlerMessageState.update { "获取验证码失败" }
                    }
                })
        }
    }

    /**
     * Follows the same Normal, Processing, Success or Fail sequence for password resets.
     */
    private val _changeState = MutableStateFlow<ProcessState>(ProcessState.Normal)
    val changeState: StateFlow<ProcessState> get() = _changeState

    /**
     * The code argument is the one delivered after sendCode.
     */
    fun changePassword(mobile: String, code: String, password: String) {
        // Launched on viewModelScope's default dispatcher; this is enough because subscribe does
        // not block.
        viewModelScope.launch(handler) {
            _changeState.update { ProcessState.Processing }
            val body = FormBody.Builder()
                .add("account", mobile)
                .add("app_id", "YOUR_APP_ID")
                .add("new_password", password)
                .add("new_password_confirmation", password)
                .add("code", code)
                .build()
            RequestClient.getApiInstance().forget(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ObserverResult<BaseBean>(){
                    override fun onResult(result: BaseBean) {
                        if (result.code == 1) {
                            // On success both the message flow and changeState are updated.
                            _handlerMessageState.update { "修改成功" }
                            _changeState.update { ProcessState.Success }
                        } else {
                            _handlerMessageState.update { result.message.toString() }
                           _changeState.update { ProcessState.Fail(result.message.toString()) }
                        }
                    }

                    // Errors update only changeState; the message flow is left unchanged.
                    override fun onError(e: Throwable) {
                        Log.e("response:", "response=====修改密码失败")
                        _changeState.update { ProcessState.Fail("修改密码失败") }
                    }
                })
        }
    }

    /**
     * Logged-in status is taken from the presence of the token, not the IS_LOGIN flag. The flow
     * emits again whenever the DataStore changes.
     */
    fun obtainLoginState(): Flow<Boolean> = application.dataStore.data
        .map { preferences ->
            preferences[PreferencesKeys.TOKEN] != null
        }

    /**
     * Signs out locally only, without any server call; afterwards obtainLoginState emits false.
     */
    fun logout() {
        viewModelScope.launch(handler) {
            application.dataStore.edit {
                it.remove(PreferencesKeys.TOKEN)
                it[PreferencesKeys.IS_LOGIN] = false
            }
        }
    }

    /**
     * Set to true after a successful deletion and never reset in this class.
     */
    val deleteAccountState = MutableStateFlow(false)

    fun deleteAccount() {
        viewModelScope.launch(handler) {
            // first() reads a single snapshot of the stored token rather than observing changes.
            val token = application.dataStore.data.map {
                it[PreferencesKeys.TOKEN]
            }.first()
            // The token goes into a Bearer header; a missing token is interpolated as the text
            // "null".
            RequestClient.getApiInstance().signOut("Bearer $token")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object: ObserverResult<BaseBean>(){
                    override fun onResult(result: BaseBean) {
                        // Local credentials are cleared before deleteAccountState is emitted, so
                        // observers that react to it already see a logged-out store.
                        if (result.code == 1) {
                            //清空token
                            CoroutineScope(Dispatchers.IO).launch {
                                application.dataStore.edit { preferences ->
                                    preferences.remove(PreferencesKeys.TOKEN)
                                    preferences[PreferencesKeys.IS_LOGIN] = false
                                }
                                deleteAccountState.emit(true)
                            }
                            Log.e("response:", "response=====注销完成")
                        } else {
                            // A non-success code is only logged, and deleteAccountState stays
                            // false.
                            Log.e("response:", "response=====注销失败")
                        }
                    }

                    // Transport errors are only logged, leaving the stored token and
                    // deleteAccountState unchanged.
                    override fun onError(e: Throwable) {
                        Log.e("response:", "e========${e.message}")
                    }
                })
        }
    }
}
