/*
 * Loads the one-yuan-buy page into the inherited web view and controls where its links go.
 * finishCreateView builds the address and adds a back arrow when type is 0. It then installs a
 * WebViewClient before the first loadUrl, so the first load and every later navigation pass
 * through that client. Changing the client therefore changes navigation for the whole page.
 */
package com.weltaza.buildingmaterialmall.app.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.weltaza.buildingmaterialmall.BuildingMaterialApp;
import com.weltaza.buildingmaterialmall.Constant;
import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.app.bargain_buy.BargainBuyDetailsActivity;
import com.weltaza.swissgearlibrary.base.BaseFragment;
import com.weltaza.swissgearlibrary.x5_web_view.BaseWebView;

/**
 * 一元购(redemption/index)网页。登录后带上用户id; 商品详情(redemption/detail)在
 * BargainBuyDetailsActivity 打开, 其余链接在本页加载; 没有网络时显示 404 页面。
 * type 0: 独占一个页面(ActivityCommonFragment), 标题栏的返回关闭该页面。
 */
public class OneYuanBuyFragment extends BaseFragment {

    private static final String TYPE = "type";

    /**
     * Stores type in the arguments bundle, so it is still there when the fragment is recreated.
     */
    public static OneYuanBuyFragment newInstance(Context context, int type) {
        OneYuanBuyFragment fragment = new OneYuanBuyFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(TYPE, type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_one_yuan_buy;
    }

    @Override
    public void finishCreateView(Bundle state) {
        // Writes the inherited url field. The user id is joined with & because the query already
        // contains platform=app.
        url = Constant.HOST + "redemption/index?platform=app";
        if (!BuildingMaterialApp.getInstance().isNeedLogin()) {
            url += "&userId=" + BuildingMaterialApp.getInstance().getUser_2().getId();
        }
        Toolbar toolbar = $(R.id.tool_bar);
        toolbar.setTitle("一元购");
        // Only type 0 gets the back arrow; any other type leaves the toolbar with just its title.
        if (getArguments() != null && getArguments().getInt(TYPE) == 0) {
            toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Activity host = getActivity();
                    // getActivity can return null once the fragment is detached, and the click
                    // then does nothing.
                    if (host != null) {
                        host.finish();
                    }
                }
            });
        }
        mTBSWebView = (BaseWebView) $(R.id.TBS_web_view);
        mTBSWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String link) {
                // This is a substring match, so any URL containing /redemption/detail goes to the
                // detail activity, which receives it unchanged as the "url" extra.
                if (link.contains("/redemption/detail")) {
                    Intent intent = new Intent(mContext, BargainBuyDetailsActivity.class);
                    intent.putExtra("url", link);
                    startActivity(intent);
                } else {
                    view.loadUrl(link);
                }
                // Returning true for every link means the web view never navigates by itself; the
                // else branch loads the link directly.
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Any failed load is replaced with the bundled 404 asset page.
                view.loadUrl("file:///android_asset/html/404.html");
            }
        });
        loadUrl(url);
    }
}
