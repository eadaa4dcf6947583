/*
 * Base for Q&A row providers that open a page for a tapped link. toWebActivity picks the screen
 * from the url text, and disposeUrl adds the current user's id when isNeedLogin reports false.
 */
package com.weltaza.buildingmaterialmall.app.specialist.adapter.provider;

import android.content.Intent;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.weltaza.buildingmaterialmall.BuildingMaterialApp;
import com.weltaza.buildingmaterialmall.Constant;
import com.weltaza.buildingmaterialmall.app.common_web.CommonActivity;
import com.weltaza.buildingmaterialmall.app.home.zjwd.VideoDetailActivity;
import com.weltaza.buildingmaterialmall.app.specialist.bean.ZjWdIndexBean;
import com.weltaza.buildingmaterialmall.app_u_steward.home.StewardWebActivity;

public abstract class ZjWdBaseItemProvider extends BaseItemProvider<ZjWdIndexBean.ExpertProblemListBean, BaseViewHolder> {
    /**
     * 根据地址打开对应页面
     * @param url 跳转地址
     */
    private void toWebActivity(String url) {

        //专家问答
        if (url.contains("ukeeper/ask_index") || url.contains("Ukeeper/ask_index")) {
            // For expert Q&A links the given url is dropped and Constant.URL_ZJZX is opened
            // instead.
            Intent intent = new Intent(mContext, StewardWebActivity.class);
            String goUrl = Constant.URL_ZJZX;
            if (!BuildingMaterialApp.getInstance().isNeedLogin()) {
                goUrl = disposeUrl(goUrl);
            }
            //拼接 userId
            intent.putExtra("url", goUrl);
            mContext.startActivity(intent);
        } else {
            //视频详情
            if (url.contains("video_detail")) {
                // Video links are passed on unchanged, without a userId.
                Intent intent = new Intent(mContext, VideoDetailActivity.class);
                intent.putExtra("url", url);
                mContext.startActivity(intent);
            }else{
                // Any other link opens in CommonActivity, which is told to use the web page's
                // title.
                Intent intent = new Intent(mContext, CommonActivity.class);
                if (!BuildingMaterialApp.getInstance().isNeedLogin()) {
                    url = disposeUrl(url);
                }
                intent.putExtra("url",url);
                intent.putExtra("isUseWebTitle",true);
                mContext.startActivity(intent);
            }
        }
    }

    /**
     * Example with user id 7: "a/b" becomes "a/b?userId=7", and "a/b?x=1" becomes
     * "a/b?x=1&userId=7"; a userId already in the url is not checked for.
     */
    private String disposeUrl(String url) {
        if(!url.contains("?")){
            url = url + "?userId=" + BuildingMaterialApp.getInstance().getUser_2().getId();
        }else{
            url = url + "&userId=" + BuildingMaterialApp.getInstance().getUser_2().getId();
        }
        return url;
    }
}
