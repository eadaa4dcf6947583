/*
 * Declares the view callbacks for an index screen: one for failure, one for a message count and
 * one for ZjWdIndexBean data.
 */
package com.weltaza.buildingmaterialmall.app.specialist;

import com.weltaza.buildingmaterialmall.app.home.IndexPresenterImpl;
import com.weltaza.buildingmaterialmall.app.specialist.bean.ZjWdIndexBean;

public interface SpecialistAskContract {
    public interface indexView {
        void onError();
        void getMsgCount(IndexPresenterImpl.MessageNum message_num);

        void getIndexData(ZjWdIndexBean bean);
    }
}
