/*
 * Extends Res_Base with a list of SaleBean results and an int tolPage value.
 */
package com.galdelin.htx.response;

import com.galdelin.htx.bean.SaleBean;

import java.util.List;

public class Res_SaleList extends Res_Base{
	/**
	 * tolPage stays 0 and result stays null until their setters are called.
	 */
	int tolPage;
	List<SaleBean> result;
	public List<SaleBean> getResult() {
		return result;
	}
	public void setResult(List<SaleBean> result) {
		this.result = result;
	}
	public int getTolPage() {
		return tolPage;
	}
	public void setTolPage(int tolPage) {
		this.tolPage = tolPage;
	}

}
