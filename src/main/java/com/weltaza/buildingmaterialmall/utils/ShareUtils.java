/*
 * Shares a web page through the share SDK to one of three platforms. The builder setters fill
 * instance fields that toShare reads when the server reply arrives. toShare posts the api name and
 * params, parses the data into ShareProjectInfo, and then either calls shareTo directly or opens
 * the chooser in share. share maps the tapped row to PLATFORMS by index, and shareTo fills the
 * web-page share parameters and hands them to the chosen platform with the listener.
 */
package com.weltaza.buildingmaterialmall.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.google.gson.Gson;
import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.entity.ShareProjectInfo;
import com.weltaza.buildingmaterialmall.retrofit.RequestBean;
import com.weltaza.buildingmaterialmall.retrofit.ResponseBean;
import com.weltaza.buildingmaterialmall.retrofit.RetrofitManager;
import com.weltaza.buildingmaterialmall.retrofit.api.CommonService;
import com.weltaza.swissgearlibrary.utils.ToastUtil;

import java.util.Map;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 分享网页到微信好友、朋友圈或 QQ。
 * 直接分享: share(context, 分享内容, 监听), 先让用户选平台;
 * 按接口分享: with(context).setApi(接口名).setParams(参数)[.setPlatform(平台名)][.listener(监听)].toShare(),
 * 先向接口取分享内容(ShareProjectInfo), 设了平台就直接分享到该平台, 否则让用户选平台。
 */
public class ShareUtils {
    // 可选的平台, 顺序与 share() 里显示的名称一致
    private static final String[] PLATFORMS = {Wechat.NAME, WechatMoments.NAME, QQ.NAME};

    /**
     * Kept until the request finishes, because the error toast and the chooser dialog use it. with
     * must therefore be called before toShare.
     */
    private Context context;
    private String api;
    private Map<String, Object> params;
    private String platform;
    private PlatformActionListener listener;

    public ShareUtils with(Context context) {
        this.context = context;
        return this;
    }

    /**
     * 取分享内容的接口名, 如 "lg_share"、"service_share_data"
     */
    public ShareUtils setApi(String api) {
        this.api = api;
        return this;
    }

    public ShareUtils setParams(Map<String, Object> params) {
        this.params = params;
        return this;
    }

    /**
     * 直接分享到的平台名(如 WechatMoments.NAME), 不设时让用户选
     */
    public ShareUtils setPlatform(String platform) {
        this.platform = platform;
        return this;
    }

    public ShareUtils listener(PlatformActionListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * 向接口取分享内容后分享
     */
    public void toShare() {
        // The request runs on the io scheduler and the callbacks run on the main thread, where the
        // toast and dialog must be shown.
        RetrofitManager.getInstance().create(CommonService.class)
                .getData(new RequestBean.JsonMsg(api, params).toJson())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResponseBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // A network or server failure shows a generic message, nothing is shared
                        // and the share listener is not called.
                        ToastUtil.show(context, context.getString(R.string.net_or_service_error_please_try_again));
                    }

                    @Override
                    public void onNext(ResponseBean responseBean) {
                        // The status is compared as the string "200", and any other status shows
                        // the server's own message.
                        if ("200".equals(responseBean.getStatus())) {
                            // Gson fills ShareProjectInfo from getData, so a field absent from the
                            // data leaves that share value null.
                            ShareProjectInfo info = new Gson().fromJson(responseBean.getData(), ShareProjectInfo.class);
                            // A platform set through setPlatform skips the chooser.
                            if (platform != null) {
                                shareTo(platform, info, listener);
                            } else {
                                share(context, info, listener);
                            }
                        } else {
                            ToastUtil.show(context, responseBean.getMessage());
                        }
                    }
                });
    }

    /**
     * 让用户选择平台后分享, listener 可为 null
     */
    public void share(Context context, final ShareProjectInfo info, final PlatformActionListener listener) {
        String[] names = {
                context.getString(R.string.share_to_wechat),
                context.getString(R.string.share_to_wechat_moments),
                context.getString(R.string.share_to_qq)
        };
        new AlertDialog.Builder(context)
                .setTitle(R.string.share_title)
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Dismisses first, then shares to the platform at the tapped row's index.
                        shareTo(PLATFORMS[which], info, listener);
                    }
                })
                .show();
    }

    /**
     * 以网页形式分享到指定平台
     */
    private void shareTo(String platformName, ShareProjectInfo info, PlatformActionListener listener) {
        Platform.ShareParams sp = new Platform.ShareParams();
        // Sent as a web page with a title, text, thumbnail URL and link.
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setTitle(info.getShare_title());
        sp.setText(info.getShare_content());
        sp.setImageUrl(info.getShare_img());
        sp.setUrl(info.getShare_link());
        // QQ 用 titleUrl 作为点击标题打开的链接
        sp.setTitleUrl(info.getShare_link());
        Platform platform = ShareSDK.getPlatform(platformName);
        platform.setPlatformActionListener(listener);
        platform.share(sp);
    }
}
