/*
 * Carries a list of bank accounts, each with a bank name and an account id. The list stays null
 * until setProduct is called.
 */
package com.weltaza.buildingmaterialmall.entity;

import java.util.ArrayList;

public class AccountInfo {
	private ArrayList<Account> product;

	public ArrayList<Account> getProduct() {
		return product;
	}

	public void setProduct(ArrayList<Account> product) {
		this.product = product;
	}

	/**
	 * Non-static inner class, so each Account can only be created through an enclosing AccountInfo
	 * instance.
	 */
	public class Account {
		private String amount_bank_name;// 银行名称
		private String contract_id;// 账户id

		public String getAmount_bank_name() {
			return amount_bank_name;
		}

		public void setAmount_bank_name(String amount_bank_name) {
			this.amount_bank_name = amount_bank_name;
		}

		public String getContract_id() {
			return contract_id;
		}

		public void setContract_id(String contract_id) {
			this.contract_id = contract_id;
		}
	}
}
