/*
 * Extends Res_Base with a YeBean result field and plain accessors.
 */
package com.galdelin.htx.response;

import com.galdelin.htx.bean.YeBean;

public class Res_Ye extends Res_Base{
	YeBean result;

	public YeBean getResult() {
		return result;
	}

	public void setResult(YeBean result) {
		this.result = result;
	}
}
