/*
 * Retrofit declaration of the app's HTTP endpoints; each method returns a Call that the caller
 * runs with execute or enqueue. Paths are relative, so they resolve against the base URL of the
 * Retrofit instance that creates the service. @Body objects are serialized by that instance's
 * converter, @Query values are appended to the URL, and each response is parsed into the type
 * named in the Call.
 */
package com.sm.applock.api;

import com.sm.applock.bean.AliPayResultBean;
import com.sm.applock.bean.ApiResult;
import com.sm.applock.bean.GetChannelIdRequest;
import com.sm.applock.bean.GetChannelResultBean;
import com.sm.applock.bean.LoginRequest;
import com.sm.applock.bean.PhoneLoginRequest;
import com.sm.applock.bean.PhoneLoginUserInfoResult;
import com.sm.applock.bean.PriceRequest;
import com.sm.applock.bean.PriceResult;
import com.sm.applock.bean.RegisterRequest;
import com.sm.applock.bean.User;
import com.sm.applock.bean.UserInfoResult;
import com.sm.applock.bean.WxPayResult;

import java.util.List;

import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface APIService {

    /**
     * Takes a prebuilt RequestBody, so the caller chooses the media type and encoding instead of
     * the converter.
     */
    @POST("feedBack")
    Call<CommonResponseBean> feedBack(@Body RequestBody body);

    /**
     * Sends its four values as query parameters on a GET, not as a request body.
     */
    @GET("report")
    Call<CommonResponseBean> report(@Query("deviceId") String deviceId, @Query("versionName") String versionName,
                                    @Query("packageName") String packageName, @Query("event") String event);

    @POST("getOpenADRequest")
    Call<AppSwitchConfigInfo> getOpenADRequest(@Body WebRequest request);

    @POST("getAppSwtichMusic")
    Call<AppSwitchMusicInfo> getAppSwtichMusic(@Body WebRequest request);

    @GET("getUserinfo")
    Call<ApiResult<User>> getUserinfo(@Query("token") String token);

    @POST("wxvippay")
    Call<WxPayResult> wxvippay(@Body WXPayRequest request);

    @POST("AliVIPPay")
    Call<AliPayResultBean> AliVIPPay(@Body WXPayRequest request);

    @POST("getprices")
    Call<PriceResult> getprices(@Body PriceRequest request);

    @POST("wxlogin")
    Call<UserInfoResult> wxlogin(@Body LoginRequest request);

    @POST("MobileRegistOrLogin")
    Call<PhoneLoginUserInfoResult> MobileRegistOrLogin(@Body PhoneLoginRequest request);

    @POST("GetVCode")
    Call<CommonResponseBean> GetVCode(@Body RegisterRequest request);

    @POST("GetChannalByPkg")
    Call<GetChannelResultBean> GetChannalByPkg(@Body GetChannelIdRequest request);

    @GET("bgInviteTrans")
    Call<ApiResult<List<AboutBean>>> bgInviteTrans(@Query("token") String token);

    /**
     * ApiResult<Boolean> carries the server's answer about the code, which is queried together
     * with an app key.
     */
    @GET("isExistCode")
    Call<ApiResult<Boolean>> isExistCode(@Query("code") String code, @Query("appKey") String appKey);

    @GET("ExpirRedeemCode")
    Call<ApiResult<Object>> ExpirRedeemCode(@Query("code") String code);
}
