/*
 * Holds a balance summary: the current balance, my balance, and the amounts transferred in from
 * the mall, from rebates and from other sources. Every amount is kept as a string exactly as set,
 * with no parsing or arithmetic, so callers must convert values before calculating.
 */
package com.weltaza.buildingmaterialmall.entity;

public class BalanceMode {
	private String other_price;// 获取其他转入的价格
	private String mall_price;// 获取商城转入的价格
	private String current_balance;// 当前余额
	private String rebate_price;// 返利转入价格
	private String my_balance;// 我的余额金额

	public String getOther_price() {
		return other_price;
	}

	public void setOther_price(String other_price) {
		this.other_price = other_price;
	}

	public String getMall_price() {
		return mall_price;
	}

	public void setMall_price(String mall_price) {
		this.mall_price = mall_price;
	}

	public String getCurrent_balance() {
		return current_balance;
	}

	public void setCurrent_balance(String current_balance) {
		this.current_balance = current_balance;
	}

	public String getRebate_price() {
		return rebate_price;
	}

	public void setRebate_price(String rebate_price) {
		this.rebate_price = rebate_price;
	}

	public String getMy_balance() {
		return my_balance;
	}

	public void setMy_balance(String my_balance) {
		this.my_balance = my_balance;
	}
}
