/*
 * Extends Res_Base with a list of UserOrderBean results plus an int tolPage; the list is null and
 * tolPage 0 until set.
 */
package com.galdelin.htx.response;

import com.galdelin.htx.bean.UserOrderBean;

import java.util.List;

public class Res_UserOrder extends Res_Base{
	List<UserOrderBean> result;
	int tolPage;
	public List<UserOrderBean> getResult() {
		return result;
	}
	public void setResult(List<UserOrderBean> result) {
		this.result = result;
	}
	public int getTolPage() {
		return tolPage;
	}
	public void setTolPage(int tolPage) {
		this.tolPage = tolPage;
	}
}
