/*
 * Wraps a single classification code held as a string.
 */
package com.weltaza.buildingmaterialmall.entity;

public class BargainBuyDetailsProject {

    private String classification;


    /**
     * The int is stored as its decimal text, so 3 becomes "3". The setter keeps any string as
     * given.
     */
    public BargainBuyDetailsProject(int classification) {
        this.classification = String.valueOf(classification);
    }

    public String getClassification() {
        return classification;
    }

    public void setClassification(String classification) {
        this.classification = classification;
    }
}
