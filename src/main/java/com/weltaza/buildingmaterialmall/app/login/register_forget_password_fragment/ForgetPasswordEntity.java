/*
 * Holds the mobile number, the index of the fragment to show and a show flag, with a getter and
 * setter for each and no other logic.
 */
package com.weltaza.buildingmaterialmall.app.login.register_forget_password_fragment;

/**
 * RxBus "showFragment" 事件的内容: 注册/找回密码流程中要显示的下一步及已填写的手机号
 */
public class ForgetPasswordEntity {
    private String mobile;
    private int showIndex;// 要显示的 fragment 下标
    /**
     * Kept exactly as the sender set it; it defaults to false, and nothing in this class reads or
     * checks it.
     */
    private boolean show;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getShowIndex() {
        return showIndex;
    }

    public void setShowIndex(int showIndex) {
        this.showIndex = showIndex;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }
}
