/*
 * Callbacks IndexPresenterImpl uses to deliver home-screen results on the main thread: parsed data
 * after "200" responses, onRefreshErro when the index load fails and onShowAskDialog when the fund
 * request fails.
 */
package com.weltaza.buildingmaterialmall.app.home;

import com.weltaza.buildingmaterialmall.entity.FundInfo;
import com.weltaza.buildingmaterialmall.entity.IndexDataInfo;
import com.weltaza.buildingmaterialmall.entity.IndexygjInfo;

import java.util.List;

import org.json.JSONObject;

public interface IndexView {
    void onGetIndexData(IndexDataInfo indexDataInfo);

    void onGetYgjData(List<IndexygjInfo> indexServicesList);
    void onGetMessageCount(IndexPresenterImpl.MessageNum num);
    void onGetDecorateFundInfo(FundInfo indexFundInfo, JSONObject object);
    void onRefreshErro();
    void onShowAskDialog();
}
