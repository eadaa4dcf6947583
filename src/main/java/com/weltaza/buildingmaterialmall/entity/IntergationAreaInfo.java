/*
 * Holds a three-level tree: each area has a list of malls and each mall a list of distributors,
 * which callers read from the outside in through the getters. No class has a setter or constructor
 * argument, so the private fields can only be filled by reflection.
 */
package com.weltaza.buildingmaterialmall.entity;

import java.util.ArrayList;

/**
 * 区域 → 商场 → 经销商 三级列表(get_mall_list)
 */
public class IntergationAreaInfo {
    private int area_id;
    private String area_name;
    /**
     * Stays null until filled, so check it before iterating.
     */
    private ArrayList<MallListBean> mall_list;

    public int getArea_id() {
        return area_id;
    }

    public String getArea_name() {
        return area_name;
    }

    public ArrayList<MallListBean> getMall_list() {
        return mall_list;
    }

    public static class MallListBean {
        private int mall_id;
        private String mall_shortname;
        private ArrayList<DistributorListBean> distributor_list;

        public int getMall_id() {
            return mall_id;
        }

        public String getMall_shortname() {
            return mall_shortname;
        }

        public ArrayList<DistributorListBean> getDistributor_list() {
            return distributor_list;
        }

        /**
         * Nested inside MallListBean, so a distributor is always reached through its mall.
         */
        public static class DistributorListBean {
            private int dis_id;
            private String dis_name;

            public int getDis_id() {
                return dis_id;
            }

            public String getDis_name() {
                return dis_name;
            }
        }
    }
}
