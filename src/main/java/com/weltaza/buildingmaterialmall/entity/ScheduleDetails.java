/*
 * Installation progress: the booking time, the first node's name and set time, and the node list
 * in the order received. A null fllow_time or first_node_set_time marks a step not yet done, so
 * check for null before formatting either.
 */
package com.weltaza.buildingmaterialmall.entity;

import java.util.List;

/**
 * 商品安装进度(GetNodeTemplate)
 */
public class ScheduleDetails {
    private String fllow_time;// 预约时间, 未预约为 null
    private String first_node;// 第一个节点名称
    private String first_node_set_time;// 第一个节点的设定时间, 未设定为 null
    private List<InfoBean> info;// 进度节点

    public String getFllow_time() {
        return fllow_time;
    }

    public String getFirst_node() {
        return first_node;
    }

    public String getFirst_node_set_time() {
        return first_node_set_time;
    }

    public List<InfoBean> getInfo() {
        return info;
    }

    /**
     * 一个进度节点: 名称和时间
     */
    public static class InfoBean {
        private String node;
        private String set_time;

        public String getNode() {
            return node;
        }

        public String getSet_time() {
            return set_time;
        }
    }
}
