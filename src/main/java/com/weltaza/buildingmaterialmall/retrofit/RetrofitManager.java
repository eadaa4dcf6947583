/*
 * Builds one Retrofit instance with fixed timeouts, a Gson converter that reads ResponseBean
 * through its own deserializer, and an RxJava call adapter. create() hands out service proxies
 * from it. Because instance is public, other code can clear it to force a rebuild on the next
 * getInstance().
 */
package com.weltaza.buildingmaterialmall.retrofit;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.weltaza.buildingmaterialmall.Constant;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit 单例。baseUrl 取 {@link Constant#HOST}(以 "/" 结尾, CommonService 的路径是相对路径)。
 * 切换线上/线下后把 {@link #instance} 置为 null, 下次 getInstance() 按新地址重建。
 */
public class RetrofitManager {
    /**
     * Values are in seconds (see TimeUnit.SECONDS below).
     */
    private static final int CONNECT_TIMEOUT = 15;
    private static final int READ_TIMEOUT = 30;
    private static final int WRITE_TIMEOUT = 30;

    public static RetrofitManager instance;

    private Retrofit retrofit;

    private RetrofitManager() {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(READ_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(WRITE_TIMEOUT, TimeUnit.SECONDS)
                .build();
        // Only ResponseBean goes through the custom deserializer; every other type uses Gson's
        // default reflection.
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(ResponseBean.class, new ResponseBeanDeserializer())
                .create();
        retrofit = new Retrofit.Builder()
                .baseUrl(Constant.HOST)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
    }

    public static RetrofitManager getInstance() {
        // The lock is taken only while no instance exists. After instance is cleared, the next
        // call builds a new client that reads Constant.HOST again.
        if (instance == null) {
            synchronized (RetrofitManager.class) {
                if (instance == null) {
                    instance = new RetrofitManager();
                }
            }
        }
        return instance;
    }

    public <T> T create(Class<T> service) {
        // Each call returns a new proxy bound to this instance's base URL, client and converters.
        return retrofit.create(service);
    }
}
