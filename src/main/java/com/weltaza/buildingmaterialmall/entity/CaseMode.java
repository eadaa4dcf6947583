/*
 * Serializable card data for a decoration case or tutorial: company details, title, cover picture,
 * quoted price, view and like counts, and two local flags for liked and checked. Several accessors
 * are named differently from the fields they use. getCase_id reads decorate_id, getImage_url reads
 * main_pic, getDescription reads company_info, and getCompany_head_url reads company_logo, so
 * trace values by field.
 */
package com.weltaza.buildingmaterialmall.entity;

import java.io.Serializable;

public class CaseMode implements Serializable {
	private String decorate_id;// 案例id
	private int case_type;// 1案例，其余均为教程
	private int company_id;// 公司id
	private String company_logo;// 公司logo
	private String company_name;// 公司名称
	private String company_info;// 公司描述
	private String case_title;// 案例标题
	private String main_pic;// 封面图
	private String contract_price;// 报价
	/**
	 * Both flags start false. The constructor never sets them, so only setLike(boolean) and
	 * setCheck(boolean) change them.
	 */
	private boolean isLike = false;// 是否点赞
	private boolean isCheck = false;// 是否已经检查
	private int page_view;// 查看
	private int good_count;// 点赞

	/**
	 * case_type and company_id are left at 0 here. The parameter order puts main_pic before
	 * case_title, unlike the field order.
	 */
	public CaseMode(String decorate_id, String company_logo, String company_name, String company_info,
					String main_pic, String case_title, String contract_price, int page_view, int good_count) {
		super();
		this.decorate_id = decorate_id;
		this.company_logo = company_logo;
		this.company_name = company_name;
		this.company_info = company_info;
		this.main_pic = main_pic;
		this.case_title = case_title;
		this.contract_price = contract_price;
		this.page_view = page_view;
		this.good_count = good_count;
	}

	/**
	 * Reads case_type. A value of 1 marks a case and any other value a tutorial, so an instance
	 * built by the constructor counts as a tutorial until setType(1) is called.
	 */
	public int getType() {
		return case_type;
	}

	public void setType(int case_type) {
		this.case_type = case_type;
	}

	public boolean isCheck() {
		return isCheck;
	}

	public void setCheck(boolean isCheck) {
		this.isCheck = isCheck;
	}

	public boolean isLike() {
		return isLike;
	}

	public void setLike(boolean isLike) {
		this.isLike = isLike;
	}

	public int getCompany_id() {
		return company_id;
	}

	public void setCompany_id(int company_id) {
		this.company_id = company_id;
	}

	public String getCase_id() {
		return decorate_id;
	}

	public void setCase_id(String decorate_id) {
		this.decorate_id = decorate_id;
	}

	public String getCompany_head_url() {
		return company_logo;
	}

	public void setCompany_head_url(String company_logo) {
		this.company_logo = company_logo;
	}

	public String getCompany_name() {
		return company_name;
	}

	public void setCompany_name(String company_name) {
		this.company_name = company_name;
	}

	public String getDescription() {
		return company_info;
	}

	public void setDescription(String company_info) {
		this.company_info = company_info;
	}

	public String getImage_url() {
		return main_pic;
	}

	public void setImage_url(String main_pic) {
		this.main_pic = main_pic;
	}

	public String getTitle() {
		return case_title;
	}

	public void setTitle(String case_title) {
		this.case_title = case_title;
	}

	public String getPrice() {
		return contract_price;
	}

	public void setPrice(String contract_price) {
		this.contract_price = contract_price;
	}

	/**
	 * These int overloads work on the view count page_view, and getLike/setLike(int) work on the
	 * like count good_count. Both are separate from the boolean isCheck() and isLike() flags.
	 */
	public int getCheck() {
		return page_view;
	}

	public void setCheck(int page_view) {
		this.page_view = page_view;
	}

	public int getLike() {
		return good_count;
	}

	public void setLike(int good_count) {
		this.good_count = good_count;
	}
}
