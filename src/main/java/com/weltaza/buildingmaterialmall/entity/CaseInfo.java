/*
 * Holds one page of case results: the CaseMode list, the page number, and an int isHasNext flag
 * whose values this class does not interpret. The list is null until set.
 */
package com.weltaza.buildingmaterialmall.entity;

import java.util.ArrayList;

public class CaseInfo {
	private ArrayList<CaseMode> case_list;
	private int page;
	private int isHasNext;

	public int getIsHasNext() {
		return isHasNext;
	}

	public void setIsHasNext(int isHasNext) {
		this.isHasNext = isHasNext;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public ArrayList<CaseMode> getCase_list() {
		return case_list;
	}

	public void setCase_list(ArrayList<CaseMode> case_list) {
		this.case_list = case_list;
	}
}
