/*
 * Holds the home page response: banners, three case lists by decoration type, entry badges and a
 * video list. Each list is a concrete ArrayList and is null when its key is missing. The three
 * case beans repeat the same title and picture fields instead of sharing a parent, so a change to
 * one case type doesn't reach the others.
 */
package com.weltaza.buildingmaterialmall.entity;

import java.util.ArrayList;

/**
 * 首页数据(get_index_data)。轮播图、标签和视频列表另由 SPUtil 缓存。
 */
public class IndexDataInfo {
    private ArrayList<BannerImagesBean> banner_images;// 轮播图
    private ArrayList<DecorateListBean> decorate_list;// 整装案例
    private ArrayList<DecorateListJzBean> decorate_list_jz;// 局装案例
    private ArrayList<DecorateListGzBean> decorate_list_gz;// 工装案例
    private ArrayList<TabLabelsBean> tabLabels;// 入口角标
    private ArrayList<VideoListBean> videoList;// 视频轮播

    public ArrayList<BannerImagesBean> getBanner_images() {
        return banner_images;
    }

    public ArrayList<DecorateListBean> getDecorate_list() {
        return decorate_list;
    }

    public ArrayList<DecorateListJzBean> getDecorate_list_jz() {
        return decorate_list_jz;
    }

    public ArrayList<DecorateListGzBean> getDecorate_list_gz() {
        return decorate_list_gz;
    }

    public ArrayList<TabLabelsBean> getTabLabels() {
        return tabLabels;
    }

    public ArrayList<VideoListBean> getVideoList() {
        return videoList;
    }

    /**
     * 轮播图。type 1 团购, 2 特价商品, 其他打开链接
     */
    public static class BannerImagesBean {
        private String img;
        /**
         * A primitive int, so a missing type reads as 0 and falls into the open-link case.
         */
        private int type;
        private String link;
        private String title;

        public String getImg() {
            return img;
        }

        public int getType() {
            return type;
        }

        public String getLink() {
            return link;
        }

        public String getTitle() {
            return title;
        }
    }

    /**
     * Whole-house case; decorate_id is a string, not an int.
     */
    public static class DecorateListBean {
        private String decorate_id;
        private String case_title;
        private String main_pic;

        public String getDecorate_id() {
            return decorate_id;
        }

        public String getCase_title() {
            return case_title;
        }

        public String getMain_pic() {
            return main_pic;
        }
    }

    /**
     * Unlike the whole-house and commercial case beans it has no decorate_id, so these items carry
     * no id to open a case by.
     */
    public static class DecorateListJzBean {
        private String case_title;
        private String main_pic;

        public String getCase_title() {
            return case_title;
        }

        public String getMain_pic() {
            return main_pic;
        }
    }

    /**
     * Same fields as DecorateListBean but a separate type, so the two lists can't be handled
     * through one element type.
     */
    public static class DecorateListGzBean {
        private String decorate_id;
        private String case_title;
        private String main_pic;

        public String getDecorate_id() {
            return decorate_id;
        }

        public String getCase_title() {
            return case_title;
        }

        public String getMain_pic() {
            return main_pic;
        }
    }

    /**
     * 报价信息条目(首页只声明了列表, 未读取内容)
     */
    public static class BaojiaInfoBean {
    }

    /**
     * 领取基金的用户条目(首页只声明了列表, 未读取内容)
     */
    public static class DecorateUsersBean {
    }

    /**
     * 入口角标: 0 不显示, 1 热门, 2 新
     */
    public static class TabLabelsBean {
        /**
         * 0 when absent, so a missing label shows no badge.
         */
        private int label;

        public int getLabel() {
            return label;
        }
    }

    public static class VideoListBean {
        /**
         * Both are independent strings, and either may be null on its own.
         */
        private String video_url;
        private String video_pic;

        public String getVideo_url() {
            return video_url;
        }

        public String getVideo_pic() {
            return video_pic;
        }
    }
}
