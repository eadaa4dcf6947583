/*
 * Holds only the id that an image upload returns, as a string.
 */
package com.weltaza.buildingmaterialmall.entity;

/**
 * 图片上传接口返回的图片id
 */
public class ImageIdInfo {
    private String img_id;

    public String getImg_id() {
        return img_id;
    }
}
