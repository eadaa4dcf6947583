/*
 * Mutable holder for one click record: two String identifiers and an int time, read and written
 * through plain accessors with no checks.
 */
package com.weltaza.buildingmaterialmall.entity.tencentAd;

public class AppClickInfoTencent {

    private String click_id;
    private String muid;
    /**
     * An int field defaults to 0 until it is set.
     */
    private int conv_time;

    public String getClick_id() {
        return click_id;
    }

    public void setClick_id(String click_id) {
        this.click_id = click_id;
    }

    public String getMuid() {
        return muid;
    }

    public void setMuid(String muid) {
        this.muid = muid;
    }

    public int getConv_time() {
        return conv_time;
    }

    public void setConv_time(int conv_time) {
        this.conv_time = conv_time;
    }
}
