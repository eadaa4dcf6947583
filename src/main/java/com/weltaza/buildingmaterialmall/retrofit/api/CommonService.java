/*
 * Declares the Retrofit endpoints the app calls, each returning an RxJava Observable of the parsed
 * response. Most methods post one field named json_msg to a management_interface path, either as a
 * URL-encoded form or as the text part of a multipart upload that also carries files. Paths that
 * start with http replace the client's base URL, while relative paths resolve against it. The
 * ToCache variants differ only by adding a Cache-Control request header. The two GET methods
 * report app activation to the ad platforms and take the full URL from the caller.
 */
package com.weltaza.buildingmaterialmall.retrofit.api;

import com.weltaza.buildingmaterialmall.entity.baiduAd.AppActiveBaidu;
import com.weltaza.buildingmaterialmall.entity.tencentAd.ActivateReportTencent;
import com.weltaza.buildingmaterialmall.retrofit.ResponseBean;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

import rx.Observable;

public interface CommonService {
     /**
      * Absolute URL, so this request goes to this host whatever base URL the Retrofit instance was
      * built with.
      */
     @FormUrlEncoded
     @POST("http://api-one.example/materialMall/management_interface")
     Observable<ResponseBean> getData1(@Field("json_msg") String json_msg);
     @FormUrlEncoded
     @Headers("Cache-Control: max-age=xxx")
     @POST("http://api-one.example/materialMall/management_interface")
     Observable<ResponseBean> getData1ToCache(@Field("json_msg") String json_msg);
     @FormUrlEncoded
     @POST("http://api-two.example/materialMall/management_interface")
     Observable<ResponseBean> getData3(@Field("json_msg") String json_msg);
     @FormUrlEncoded
     @Headers("Cache-Control: max-age=xxx")
     @POST("http://api-two.example/materialMall/management_interface")
     Observable<ResponseBean> getData3ToCache(@Field("json_msg") String json_msg);
     @FormUrlEncoded
     @POST("sms/get_t_code")
     Observable<ResponseBean> getCode(@Field("params") String params);
     @FormUrlEncoded
     @POST("sms/get_app_token")
     Observable<ResponseBean> getAppToken(@Field("params") String params);
     @FormUrlEncoded
     @POST("materialMall/management_interface")
     Observable<ResponseBean> getData(@Field("json_msg") String json_msg);
     @FormUrlEncoded
     @Headers("Cache-Control: max-age=xxx")
     @POST("materialMall/management_interface")
     Observable<ResponseBean> getDataToCache(@Field("json_msg") String json_msg);
     /**
      * Same request as getData; the multipart overloads below share this name, and Retrofit picks
      * form or multipart encoding from each method's own annotations.
      */
     @FormUrlEncoded
     @POST("materialMall/management_interface")
     Observable<ResponseBean> upLoad(@Field("json_msg") String json_msg);
     @FormUrlEncoded
     @Headers("Cache-Control: max-age=xxx")
     @POST("materialMall/management_interface")
     Observable<ResponseBean> upLoadToCache(@Field("json_msg") String json_msg);
     @Multipart
     @POST("materialMall/management_interface")
     Observable<ResponseBean> upLoad(@Part("json_msg") RequestBody requestBody, @Part MultipartBody.Part file);
     @Multipart
     @POST("materialMall/management_interface")
     Observable<ResponseBean> upLoad(@Part("json_msg") RequestBody requestBody, @PartMap Map<String, RequestBody> files);
     /**
      * Both maps add their entries as separate parts of one body, so a key present in both maps
      * yields two parts with that name.
      */
     @Multipart
     @POST("materialMall/management_interface")
     Observable<ResponseBean> upLoad1(
             @Part("json_msg") RequestBody requestBody,
             @PartMap Map<String, RequestBody> files,
             @PartMap Map<String, RequestBody> shop_sign);
    @GET
    Observable<AppActiveBaidu> activateReportBaiDu(@Url String activation_url);
    /**
     * The map entries are appended as query parameters to the URL passed in.
     */
    @GET
    Observable<ActivateReportTencent> activateReportTencent(
            @Url String signature_url,
            @QueryMap Map<String, Object> params);
}
