/*
 * Carries the steward home header: a banner list, a header image and two service counters, all
 * read-only. The counters are strings, so a null or non-numeric value only shows up when a caller
 * parses them.
 */
package com.weltaza.buildingmaterialmall.app_u_steward.home.ben;

import java.util.List;

/**
 * 优管家首页头部信息(get_ygj_index_services_info)
 */
public class StewardServicesInfoEntity {
    private List<BannerListBean> banner_list;
    private String img_url;
    private String kf_services_num;// 正在服务的管家数
    private String dq_services_num;// 累计服务人次(数字字符串)

    public List<BannerListBean> getBanner_list() {
        return banner_list;
    }

    public String getImg_url() {
        return img_url;
    }

    public String getKf_services_num() {
        return kf_services_num;
    }

    public String getDq_services_num() {
        return dq_services_num;
    }

    /**
     * Uses url where the other banner beans use link, so banner code can't share one field name.
     */
    public static class BannerListBean {
        private String title;
        private String url;
        private String img;

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }

        public String getImg() {
            return img;
        }
    }
}
