/*
 * View type numbers for Q&A rows; 3 and 6 match the providers' @ItemProviderTag values.
 */
package com.weltaza.buildingmaterialmall.app.specialist.constant;

public class QaType {
    public static final int QAONEPIC = 1; //单图
    public static final int QAMorePIC = 2; //多图
    public static final int QATOPICVIDEO = 3;  //话题/视频
    public static final int QAAD = 4;
    public static final int QABJI = 5;
    public static final int QAZJLIST = 6;  //专家列表
}
