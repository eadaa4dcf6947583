/*
 * A designer or decoration-company review: who it concerns, its text and three int scores, all
 * read-only.
 */
package com.weltaza.buildingmaterialmall.entity;

/**
 * 设计师/装修公司评价(pj_sjs_detail, pj_zxgs_detail)
 */
public class DesignMode {
    /**
     * 0 when absent, since it is a primitive int; the three scores behave the same way.
     */
    private int pj_id;// 评价id
    private String company_name;
    private String name;
    private String phone;
    private String content;
    private int score_1;
    private int score_2;
    private int score_3;

    public int getPj_id() {
        return pj_id;
    }

    public String getCompany_name() {
        return company_name;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getContent() {
        return content;
    }

    public int getScore_1() {
        return score_1;
    }

    public int getScore_2() {
        return score_2;
    }

    public int getScore_3() {
        return score_3;
    }
}
