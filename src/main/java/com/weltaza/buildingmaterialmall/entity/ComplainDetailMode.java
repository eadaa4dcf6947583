/*
 * Holds the detail of one complaint as plain mutable fields, each with a getter and setter, on top
 * of whatever CommonMode adds. No method here does more than read or assign one field.
 */
package com.weltaza.buildingmaterialmall.entity;

import java.util.ArrayList;

public class ComplainDetailMode extends CommonMode{
    private String cl_class;
    private String cl_content;
    private String cl_object;
    /**
     * getCl_imgs hands out this same list, so changes a caller makes to it show up in this object.
     * It stays null until setCl_imgs is called.
     */
    private ArrayList<String> cl_imgs;
    private String cl_new_content;
    private String cl_status;

    public String getCl_status() {
        return cl_status;
    }

    public void setCl_status(String cl_status) {
        this.cl_status = cl_status;
    }

    public String getCl_new_content() {
        return cl_new_content;
    }

    public void setCl_new_content(String cl_new_content) {
        this.cl_new_content = cl_new_content;
    }

    public String getCl_object() {
        return cl_object;
    }

    public void setCl_object(String cl_object) {
        this.cl_object = cl_object;
    }

    public String getCl_class() {
        return cl_class;
    }

    public void setCl_class(String cl_class) {
        this.cl_class = cl_class;
    }

    public String getCl_content() {
        return cl_content;
    }

    public void setCl_content(String cl_content) {
        this.cl_content = cl_content;
    }

    public ArrayList<String> getCl_imgs() {
        return cl_imgs;
    }

    public void setCl_imgs(ArrayList<String> cl_imgs) {
        this.cl_imgs = cl_imgs;
    }
}
