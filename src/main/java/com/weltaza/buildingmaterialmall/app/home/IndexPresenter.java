/*
 * Declares the home screen's presenter operations: an application with a phone number, fetching
 * decoration funds, home data, the message count and one more data set, picking a start time, and
 * submitting a quote.
 */
package com.weltaza.buildingmaterialmall.app.home;

import android.content.Context;

public interface IndexPresenter {
    /**
     * 申请帖
     */
    public void applyForRegistration(String mobile, Context context,String decoId);

    /**
     * 获取装修金
     */
    public void getDecorateFundInfo();

    /**
     * 获取首页数据
     */
    public void getIndexData();

    /**
     * 获取消息数量
     */
    public void getMessageCount();

    /**
     * 选择时间
     * @param text   开工时间
     */
    public void showPickTime(String text,Context context);

    /**
     * 提交报价
     */
    public void onQuotedPrice(Context context, String qq, String name, String orgs, String people, String addr, String remark);


    void getYgjData();
}
