/*
 * One filter category with its named options. child is null when the response omits it, and each
 * option pairs an int id with a name.
 */
package com.weltaza.buildingmaterialmall.entity;

import java.util.List;

/**
 * 效果图筛选条件(get_screen_condition): 一个分类(风格、户型、面积、空间)及其选项
 */
public class ImpressionScreen {
    private String bname;// 分类名称
    private List<ChildBean> child;

    public String getBname() {
        return bname;
    }

    public List<ChildBean> getChild() {
        return child;
    }

    public static class ChildBean {
        private int sid;// 选项id
        private String sname;// 选项名称

        public int getSid() {
            return sid;
        }

        public String getSname() {
            return sname;
        }
    }
}
