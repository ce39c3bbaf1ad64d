/*
 * Extends Res_Base with one Version result field and its getter and setter.
 */
package com.galdelin.htx.response;

import com.galdelin.htx.bean.Version;

public class Res_Version extends Res_Base{
	Version result;

	public Version getResult() {
		return result;
	}

	public void setResult(Version result) {
		this.result = result;
	}
}
