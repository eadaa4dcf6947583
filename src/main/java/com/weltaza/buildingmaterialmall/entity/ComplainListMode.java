/*
 * Describes one row of a complaint list as a mutable bean extending CommonMode. Every accessor
 * reads or writes a single field with no checks.
 */
package com.weltaza.buildingmaterialmall.entity;

public class ComplainListMode extends CommonMode{
    /**
     * The int fields here start at 0, so an unset id or flag reads as 0 instead of failing. The
     * String fields start as null.
     */
    private int complain_list_id;
    private int complain_id;
    private String complain_type;
    private String complain_content;
    private String complain_status;
    /**
     * Kept as an int, not a boolean, so any value a caller stores, including values other than 0
     * and 1, is returned as given.
     */
    private int isShowDelete;

    public int getComplain_list_id() {
        return complain_list_id;
    }

    public void setComplain_list_id(int complain_list_id) {
        this.complain_list_id = complain_list_id;
    }

    public int getIsShowDelete() {
        return isShowDelete;
    }

    public void setIsShowDelete(int isShowDelete) {
        this.isShowDelete = isShowDelete;
    }

    public int getComplain_id() {
        return complain_id;
    }

    public void setComplain_id(int complain_id) {
        this.complain_id = complain_id;
    }

    public String getComplain_type() {
        return complain_type;
    }

    public void setComplain_type(String complain_type) {
        this.complain_type = complain_type;
    }

    public String getComplain_content() {
        return complain_content;
    }

    public void setComplain_content(String complain_content) {
        this.complain_content = complain_content;
    }

    public String getComplain_status() {
        return complain_status;
    }

    public void setComplain_status(String complain_status) {
        this.complain_status = complain_status;
    }

}
