/*
 * Models one building record: a baoming_id, a list of addresses that each carry their own
 * baoming_id, and a list of evaluation entries. Values come only from the setters or the
 * BuildingInfo constructor, and both lists stay null until set. Nothing checks that the outer id
 * matches the ids inside the address entries.
 */
package com.weltaza.buildingmaterialmall.entity;

import java.util.ArrayList;

public class BuildingMode {
	private int baoming_id;

	private ArrayList<BuildingInfo> address_list;
	private ArrayList<EvaluateInfo> pj_list;

	public int getBaoming_id() {
		return baoming_id;
	}

	public void setBaoming_id(int baoming_id) {
		this.baoming_id = baoming_id;
	}

	public ArrayList<BuildingInfo> getAddress_list() {
		return address_list;
	}

	public void setAddress_list(ArrayList<BuildingInfo> address_list) {
		this.address_list = address_list;
	}

	public ArrayList<EvaluateInfo> getPj_list() {
		return pj_list;
	}

	public void setPj_list(ArrayList<EvaluateInfo> pj_list) {
		this.pj_list = pj_list;
	}

	/**
	 * Non-static inner class, so an instance needs an enclosing BuildingMode. Its four int codes
	 * default to 0, which for is_partial is neither of its documented values.
	 */
	public class EvaluateInfo
	{
		private int is_partial;// 是否部分填写,1是，2否
		private int type;// 评价类别，1装修设计，2施工过程，3现场服务，4物业管理
		private int is_exists;// 是否已评价，0否，1是
		private int is_effective;// 是否有效评价，0否，1是

		public int getIs_partial() {
			return is_partial;
		}

		public void setIs_partial(int is_partial) {
			this.is_partial = is_partial;
		}

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}

		public int getIs_exists() {
			return is_exists;
		}

		public void setIs_exists(int is_exists) {
			this.is_exists = is_exists;
		}

		public int getIs_effective() {
			return is_effective;
		}

		public void setIs_effective(int is_effective) {
			this.is_effective = is_effective;
		}
	}

	/**
	 * Static nested class, so it can be built without a BuildingMode. The constructor sets the id
	 * and address together, and the setters can change either one later.
	 */
	public static class BuildingInfo
	{
		/**
		 * 开工日id
		 */
		private int baoming_id;
		/**
		 * 地址
		 */
		private String address;

		public BuildingInfo(int baoming_id, String address) {
			this.baoming_id = baoming_id;
			this.address = address;
		}

		public int getBaoming_id() {
			return baoming_id;
		}

		public void setBaoming_id(int baoming_id) {
			this.baoming_id = baoming_id;
		}

		public String getAddress() {
			return address;
		}

		public void setAddress(String address) {
			this.address = address;
		}
	}
}
