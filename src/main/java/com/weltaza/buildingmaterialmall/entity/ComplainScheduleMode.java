/*
 * Holds one progress entry of a complaint, a text and a time string, with plain accessors. Its
 * toString prints both fields, and a null field shows as the text "null".
 */
package com.weltaza.buildingmaterialmall.entity;

public class ComplainScheduleMode extends CommonMode{
    private String cl_progress_content;
    /**
     * Stored as a String exactly as set; nothing here parses it or checks its format.
     */
    private String cl_time;

    @Override
    public String toString() {
        return "ComplainScheduleMode{" +
                "cl_progress_content='" + cl_progress_content + '\'' +
                ", cl_time='" + cl_time + '\'' +
                '}';
    }

    public String getCl_progress_content() {
        return cl_progress_content;
    }

    public void setCl_progress_content(String cl_progress_content) {
        this.cl_progress_content = cl_progress_content;
    }

    public String getCl_time() {
        return cl_time;
    }

    public void setCl_time(String cl_time) {
        this.cl_time = cl_time;
    }
}
