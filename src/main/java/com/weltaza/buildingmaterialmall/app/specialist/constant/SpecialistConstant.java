/*
 * String key constants for the specialist section, each equal to its own name.
 */
package com.weltaza.buildingmaterialmall.app.specialist.constant;

public class SpecialistConstant {
    public static final String TAB_LIST = "TAB_LIST";
    public static final String QA_LIST = "QA_LIST";
    public static final String INDEX_BANNER1_DATA = "INDEX_BANNER1_DATA";
    public static final String PROBLEM_DATA = "PROBLEM_DATA";
}
