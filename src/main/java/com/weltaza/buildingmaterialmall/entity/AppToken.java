/*
 * Holds a token string paired with a relation number. Both stay null until set through their
 * setters.
 */
package com.weltaza.buildingmaterialmall.entity;

public class AppToken {
	private String relation_no;
	private String token;

	public String getRelation_no() {
		return relation_no;
	}

	public void setRelation_no(String relation_no) {
		this.relation_no = relation_no;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
