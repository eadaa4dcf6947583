/*
 * Serializable holder of two lists. distributor_list holds DistributorMode entries, each an id,
 * name, image URL, money string and people count. falseData_list holds HomeMarqueeMode entries,
 * each an id, image URL, tel, brand and money string. Both nested types are non-static inner
 * classes, so each entry carries a hidden reference to its RebateListMode.
 */
package com.weltaza.buildingmaterialmall.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class RebateListMode implements Serializable {

    /**
     * Neither list has an initializer, so both getters return null until set.
     */
    private ArrayList<DistributorMode> distributor_list;
    private ArrayList<HomeMarqueeMode> falseData_list;

    public ArrayList<DistributorMode> getDistributor_list() {
        return distributor_list;
    }

    public void setDistributor_list(ArrayList<DistributorMode> distributor_list) {
        this.distributor_list = distributor_list;
    }

    public ArrayList<HomeMarqueeMode> getFalseData_list() {
        return falseData_list;
    }

    public void setFalseData_list(ArrayList<HomeMarqueeMode> falseData_list) {
        this.falseData_list = falseData_list;
    }

    /**
     * Because this inner class keeps a reference to the enclosing RebateListMode, serializing a
     * DistributorMode alone also writes that enclosing object and both its lists.
     */
    public class DistributorMode implements Serializable {

        /**
         * distributor_id and people_count are primitive ints that are 0 when unset, while
         * momey_count is a String.
         */
        private int distributor_id;
        private String full_name;
        private String img_url;
        private String momey_count;
        private int people_count;

        public int getDistributor_id() {
            return distributor_id;
        }

        public void setDistributor_id(int distributor_id) {
            this.distributor_id = distributor_id;
        }

        public int getPeople_count() {
            return people_count;
        }

        public void setPeople_count(int people_count) {
            this.people_count = people_count;
        }

        public String getFull_name() {
            return full_name;
        }

        public void setFull_name(String full_name) {
            this.full_name = full_name;
        }

        public String getImg_url() {
            return img_url;
        }

        public void setImg_url(String img_url) {
            this.img_url = img_url;
        }

        public String getMomey_count() {
            return momey_count;
        }

        public void setMomey_count(String momey_count) {
            this.momey_count = momey_count;
        }
    }

    /**
     * Same inner-class rule as DistributorMode: instances need an enclosing RebateListMode, as in
     * rebates.new HomeMarqueeMode().
     */
    public class HomeMarqueeMode implements Serializable {

        /**
         * flase_id is an int that is 0 when unset; money is kept as a String.
         */
        private int flase_id;
        private String img_url;
        private String tel;
        private String brand;
        private String money;

        public String getBrand() {
            return brand;
        }

        public void setBrand(String brand) {
            this.brand = brand;
        }

        public int getFlase_id() {
            return flase_id;
        }

        public void setFlase_id(int flase_id) {
            this.flase_id = flase_id;
        }

        public String getImg_url() {
            return img_url;
        }

        public void setImg_url(String img_url) {
            this.img_url = img_url;
        }

        public String getMoney() {
            return money;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public String getTel() {
            return tel;
        }

        public void setTel(String tel) {
            this.tel = tel;
        }
    }
}
