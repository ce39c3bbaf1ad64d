/*
 * Holds a ConsumeRecordBean result with a getter and setter; unlike most siblings here, it does
 * not extend Res_Base.
 */
package com.galdelin.htx.response;

import com.galdelin.htx.bean.ConsumeRecordBean;

public class Res_ConsumeRecord {
	ConsumeRecordBean result;

	public ConsumeRecordBean getResult() {
		return result;
	}

	public void setResult(ConsumeRecordBean result) {
		this.result = result;
	}

}
