/*
 * One message in a category. The codes type, goods_status and goods_type are strings, so compare
 * them with equals, e.g. "2".equals(getGoods_status()) for an expired item, which also holds when
 * the value is null. goods_id, order_id and url are the targets a tap can use.
 */
package com.weltaza.buildingmaterialmall.entity;

/**
 * 某一分类下的一条消息
 */
public class MessageDetailsEntity {
    private String type;// "1" 装修基金, "2" 其他
    private String title;
    private String content;
    private String image;// 图片地址, 没有时为空串
    private String createdate;
    private String price;
    private String goods_status;// "2" 已失效
    private String goods_type;// "0" 秒杀, "1" 按 url 打开
    private String order_id;
    private String goods_id;
    /**
     * Only meaningful when goods_type is "1"; it may be empty otherwise.
     */
    private String url;

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getImage() {
        return image;
    }

    public String getCreatedate() {
        return createdate;
    }

    public String getPrice() {
        return price;
    }

    public String getGoods_status() {
        return goods_status;
    }

    public String getGoods_type() {
        return goods_type;
    }

    public String getOrder_id() {
        return order_id;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public String getUrl() {
        return url;
    }
}
