package com.velrinex.backend.api.net;

import com.gartadex.ps.tools.net.BaseBean;
import com.gartadex.ps.tools.net.CodeBean;
import com.gartadex.ps.tools.net.LoginBean;
import com.gartadex.ps.tools.net.OrderVipBean;
import com.gartadex.ps.tools.net.ProductBean;
import com.gartadex.ps.tools.net.SwitchBean;

import io.reactivex.Observable;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Backend endpoints, relative to {@link RequestClient#HOST}. Form bodies are sent as they are built
 * ({@code FormBody}); a response with {@code code == 1} is a success.
 */
public interface Api {

    @POST("app/download")
    Observable<BaseBean> downLoadStatistics(@Body RequestBody body);

    @GET("app/switch")
    Observable<SwitchBean> getSwitch(@Query("app_id") String appId);

    /**
     * A null appId or uuid leaves that query parameter out of the URL.
     */
    @GET("order/vip")
    Observable<OrderVipBean> queryVip(@Query("app_id") String appId, @Query("uuid") String uuid);

    /**
     * The body is sent as given, so the caller sets its content type.
     */
    @POST("user/register")
    Observable<BaseBean> register(@Body RequestBody body);

    @POST("user/login")
    Observable<LoginBean> login(@Body RequestBody body);

    @POST("sms/code")
    Observable<CodeBean> getCode(@Body RequestBody body);

    @POST("user/forget")
    Observable<BaseBean> forget(@Body RequestBody body);

    /**
     * The header value is sent as given, so any scheme prefix must already be in it.
     */
    @POST("user/logout")
    Observable<BaseBean> signOut(@Header("Authorization") String authorization);

    /**
     * page is sent as whatever string the caller formats.
     */
    @GET("goods")
    Observable<ProductBean> product(@Query("app_id") String appId, @Query("page") String page);
}
