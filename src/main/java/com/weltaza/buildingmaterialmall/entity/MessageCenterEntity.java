/*
 * One message category row: type code, title, latest message preview and unread count. The count
 * is a string, so parse it before comparing with zero.
 */
package com.weltaza.buildingmaterialmall.entity;

/**
 * 消息中心的消息分类(messate_title)
 */
public class MessageCenterEntity {
    private int type;// 消息类型
    private String title;// 分类标题
    private String content;// 最新一条消息
    private String message_count;// 未读条数

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getMessage_count() {
        return message_count;
    }
}
