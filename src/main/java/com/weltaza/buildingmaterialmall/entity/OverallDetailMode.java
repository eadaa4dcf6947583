/*
 * Plain data holder for one decoration case: thirteen String fields such as case_title,
 * case_address, contract_price and decorate_style, two int fields, and eleven lists of nested
 * records. It has no logic. Every getter returns the stored reference and every setter overwrites
 * it, so a list taken from a getter is the same object the holder keeps, and edits made through it
 * show up here. The three nested record types are non-static inner classes, so each instance is
 * tied to an enclosing OverallDetailMode.
 */
package com.weltaza.buildingmaterialmall.entity;

import java.util.ArrayList;

public class OverallDetailMode {

    /**
     * All thirteen text fields, including contract_price, decorate_day and area, are kept as
     * String. Any numeric use needs parsing by the caller, and nothing here checks format or
     * range.
     */
    private String area;
    private String case_address;
    private String case_title;
    private String company_logo;
    private String company_name;
    private String contract_price;
    private String decorate_day;
    private String decorate_style;
    private String decorate_time;
    private String decorate_way;
    private String decoration_id;
    private String main_pic;
    private String room_type;
    /**
     * is_collect is an int rather than a boolean and is 0 until set; this class gives no meaning
     * to any particular value.
     */
    private int is_collect;
    /**
     * Being a primitive, this is 0 when never set and can never be null, unlike the String fields.
     */
    private int good_count;//点赞个数
    /**
     * None of the eleven list fields has an initializer, so each getter returns null until its
     * setter is called; a caller iterating a list must check for null first.
     */
    private ArrayList<ListMode> install_pic;
    private ArrayList<ListMode> engineering_pic;
    /**
     * tj_decorate and material_list are the only lists with their own element types; the other
     * nine lists all hold ListMode title and image pairs.
     */
    private ArrayList<OtherCase> tj_decorate;
    private ArrayList<ListMode> material_pic;
    private ArrayList<MaterialListMode> material_list;
    private ArrayList<ListMode> effect_pic;
    private ArrayList<ListMode> paint_pic;
    private ArrayList<ListMode> nimu_pic;
    private ArrayList<ListMode> water_pic;
    private ArrayList<ListMode> completed_pic;
    private ArrayList<ListMode> construct_pic;

    public ArrayList<ListMode> getInstall_pic() {
        return install_pic;
    }

    public void setInstall_pic(ArrayList<ListMode> install_pic) {
        this.install_pic = install_pic;
    }

    public ArrayList<ListMode> getEngineering_pic() {
        return engineering_pic;
    }

    public void setEngineering_pic(ArrayList<ListMode> engineering_pic) {
        this.engineering_pic = engineering_pic;
    }

    public ArrayList<OtherCase> getTj_decorate() {
        return tj_decorate;
    }

    public void setTj_decorate(ArrayList<OtherCase> tj_decorate) {
        this.tj_decorate = tj_decorate;
    }

    public ArrayList<ListMode> getMaterial_pic() {
        return material_pic;
    }

    public void setMaterial_pic(ArrayList<ListMode> material_pic) {
        this.material_pic = material_pic;
    }

    public ArrayList<MaterialListMode> getMaterial_list() {
        return material_list;
    }

    public void setMaterial_list(ArrayList<MaterialListMode> material_list) {
        this.material_list = material_list;
    }

    public ArrayList<ListMode> getEffect_pic() {
        return effect_pic;
    }

    public void setEffect_pic(ArrayList<ListMode> effect_pic) {
        this.effect_pic = effect_pic;
    }

    public ArrayList<ListMode> getPaint_pic() {
        return paint_pic;
    }

    public void setPaint_pic(ArrayList<ListMode> paint_pic) {
        this.paint_pic = paint_pic;
    }

    public ArrayList<ListMode> getNimu_pic() {
        return nimu_pic;
    }

    public void setNimu_pic(ArrayList<ListMode> nimu_pic) {
        this.nimu_pic = nimu_pic;
    }

    public ArrayList<ListMode> getWater_pic() {
        return water_pic;
    }

    public void setWater_pic(ArrayList<ListMode> water_pic) {
        this.water_pic = water_pic;
    }

    public ArrayList<ListMode> getCompleted_pic() {
        return completed_pic;
    }

    public void setCompleted_pic(ArrayList<ListMode> completed_pic) {
        this.completed_pic = completed_pic;
    }

    /**
     * Returns the raw int with no conversion, so a caller testing it must compare numbers, not a
     * boolean.
     */
    public int getIs_collect() {
        return is_collect;
    }

    public void setIs_collect(int is_collect) {
        this.is_collect = is_collect;
    }

    public ArrayList<ListMode> getConstruct_pic() {
        return construct_pic;
    }

    public void setConstruct_pic(ArrayList<ListMode> construct_pic) {
        this.construct_pic = construct_pic;
    }

    public int getGood_count() {
        return good_count;
    }

    public void setGood_count(int good_count) {
        this.good_count = good_count;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getCase_address() {
        return case_address;
    }

    public void setCase_address(String case_address) {
        this.case_address = case_address;
    }

    public String getCase_title() {
        return case_title;
    }

    public void setCase_title(String case_title) {
        this.case_title = case_title;
    }

    public String getCompany_logo() {
        return company_logo;
    }

    public void setCompany_logo(String company_logo) {
        this.company_logo = company_logo;
    }

    public String getCompany_name() {
        return company_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public String getContract_price() {
        return contract_price;
    }

    public void setContract_price(String contract_price) {
        this.contract_price = contract_price;
    }

    public String getDecorate_day() {
        return decorate_day;
    }

    public void setDecorate_day(String decorate_day) {
        this.decorate_day = decorate_day;
    }

    public String getDecorate_style() {
        return decorate_style;
    }

    public void setDecorate_style(String decorate_style) {
        this.decorate_style = decorate_style;
    }

    public String getDecorate_time() {
        return decorate_time;
    }

    public void setDecorate_time(String decorate_time) {
        this.decorate_time = decorate_time;
    }

    public String getDecorate_way() {
        return decorate_way;
    }

    public void setDecorate_way(String decorate_way) {
        this.decorate_way = decorate_way;
    }

    public String getDecoration_id() {
        return decoration_id;
    }

    public void setDecoration_id(String decoration_id) {
        this.decoration_id = decoration_id;
    }

    public String getMain_pic() {
        return main_pic;
    }

    public void setMain_pic(String main_pic) {
        this.main_pic = main_pic;
    }

    public String getRoom_type() {
        return room_type;
    }

    public void setRoom_type(String room_type) {
        this.room_type = room_type;
    }

    /**
     * Non-static inner class: creating one outside OverallDetailMode needs an enclosing instance,
     * as in detail.new OtherCase(). Each instance keeps a hidden reference to that outer object.
     */
    public class OtherCase {

        private String tj_case_title;
        private String tj_decorate_id;
        private String tj_main_pic;

        public String getTj_case_title() {
            return tj_case_title;
        }

        public void setTj_case_title(String tj_case_title) {
            this.tj_case_title = tj_case_title;
        }

        public String getTj_decorate_id() {
            return tj_decorate_id;
        }

        public void setTj_decorate_id(String tj_decorate_id) {
            this.tj_decorate_id = tj_decorate_id;
        }

        public String getTj_main_pic() {
            return tj_main_pic;
        }

        public void setTj_main_pic(String tj_main_pic) {
            this.tj_main_pic = tj_main_pic;
        }
    }

    /**
     * Title and image URL pair shared by nine of the list fields. Like OtherCase, an unqualified
     * new ListMode() works only where an OverallDetailMode instance is in scope as this.
     */
    public class ListMode {
        private String title;
        private String img_url;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getImg_url() {
            return img_url;
        }

        public void setImg_url(String img_url) {
            this.img_url = img_url;
        }
    }

    /**
     * Brand and material strings for one entry of material_list, neither of them checked. The same
     * enclosing-instance rule as the other two nested classes applies.
     */
    public class MaterialListMode {
        private String brand;
        private String material;

        public String getBrand() {
            return brand;
        }

        public void setBrand(String brand) {
            this.brand = brand;
        }

        public String getMaterial() {
            return material;
        }

        public void setMaterial(String material) {
            this.material = material;
        }
    }
}
