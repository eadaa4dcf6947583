/*
 * Title, text, image and link for one share. Only the link has a setter, so a caller can swap the
 * link on an object filled from the server or a page before passing it on.
 */
package com.weltaza.buildingmaterialmall.entity;

/**
 * 分享内容: 来自接口(decorate_share_data, GetShareData)或网页 appShare 传来的 json, 交给 ShareUtils 分享
 */
public class ShareProjectInfo {
    private String share_title;// 标题
    private String share_content;// 描述
    private String share_img;// 图片地址
    private String share_link;// 链接

    public String getShare_title() {
        return share_title;
    }

    public String getShare_content() {
        return share_content;
    }

    public String getShare_img() {
        return share_img;
    }

    public String getShare_link() {
        return share_link;
    }

    public void setShare_link(String share_link) {
        this.share_link = share_link;
    }
}
