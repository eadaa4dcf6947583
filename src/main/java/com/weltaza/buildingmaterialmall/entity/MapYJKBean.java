/*
 * Three map layers from one response: supervisors drawn as clustered points, hotspots with a heat
 * grade, and per-city groups of construction sites. Supervisors plug into the Baidu clustering
 * utility through getPosition. Hotspots and cities expose raw doubles, so the caller builds their
 * LatLng itself.
 */
package com.weltaza.buildingmaterialmall.entity;

import com.baidu.mapapi.clusterutil.clustering.ClusterItem;
import com.baidu.mapapi.model.LatLng;

import java.io.Serializable;
import java.util.List;

/**
 * 地图数据: 监理分布、热点咨询和在建工地
 */
public class MapYJKBean {
    /**
     * Each list stays null until filled, so check before adding markers.
     */
    private List<JianliBean> jianli;// 监理
    private List<RedianBean> redian;// 热点
    private List<GongdiBean> gongdi;// 工地(按城市)

    public List<JianliBean> getJianli() {
        return jianli;
    }

    public List<RedianBean> getRedian() {
        return redian;
    }

    public List<GongdiBean> getGongdi() {
        return gongdi;
    }

    /**
     * 监理, 作为点聚合的一项显示在地图上
     */
    public static class JianliBean implements ClusterItem {
        private String name;
        private String type;// 角色
        private String portrait;// 头像
        private String address;
        private double lat;
        private double lng;

        /**
         * Builds a new LatLng on every call from the stored doubles; a missing coordinate stays at
         * the default 0.0, which puts the point at 0,0.
         */
        @Override
        public LatLng getPosition() {
            return new LatLng(lat, lng);
        }

        public String getName() {
            return name;
        }

        public String getType() {
            return type;
        }

        public String getPortrait() {
            return portrait;
        }

        public String getAddress() {
            return address;
        }
    }

    /**
     * 热点, grade 1-4 为热度等级
     */
    public static class RedianBean {
        /**
         * Not range-checked here; a value outside 1 to 4 comes through unchanged.
         */
        private int grade;
        private double lat;
        private double lng;

        public int getGrade() {
            return grade;
        }

        public double getLat() {
            return lat;
        }

        public double getLng() {
            return lng;
        }
    }

    /**
     * 一个城市的在建工地
     */
    public static class GongdiBean {
        private String city;
        /**
         * Nothing here ties this to sites.size(), so the count shown and the sites listed can
         * differ.
         */
        private int total;// 工地总数
        private double lat;
        private double lng;
        private List<SitesBean> sites;

        public String getCity() {
            return city;
        }

        public int getTotal() {
            return total;
        }

        public double getLat() {
            return lat;
        }

        public double getLng() {
            return lng;
        }

        public List<SitesBean> getSites() {
            return sites;
        }

        /**
         * 单个工地, 放在 Marker 的 extraInfo 里, 所以是 Serializable
         */
        public static class SitesBean implements Serializable {
            /**
             * Its fields are only String and double, so default Java serialization covers it;
             * adding a field that is not serializable would make putting it into the extra info
             * fail.
             */
            private String address;
            private double lat;
            private double lng;

            public String getAddress() {
                return address;
            }

            public double getLat() {
                return lat;
            }

            public double getLng() {
                return lng;
            }
        }
    }
}
