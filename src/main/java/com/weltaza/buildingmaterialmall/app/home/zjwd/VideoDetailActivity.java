package com.weltaza.buildingmaterialmall.app.home.zjwd;

import android.view.View;

import com.tencent.smtt.sdk.WebView;
import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.app.common_activity.CommonWebJustCheckActivity;

/**
 * 专家问答视频详情(extra url)：首页视频、专家问答列表和网页中 video_detail 的链接打开。
 * 视频全屏播放由基类的 WebChromeClient 处理，页面内的其他链接在本页加载。
 */
public class VideoDetailActivity extends CommonWebJustCheckActivity {

    @Override
    public void myShouldOverrideUrlLoading(WebView view, String url) {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ib_back) {
            if (mTBSWebView.canGoBack()) {
                mTBSWebView.goBack();
            } else {
                finish();
            }
        }
    }
}
