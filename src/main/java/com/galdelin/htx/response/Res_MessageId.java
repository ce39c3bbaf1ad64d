/*
 * Extends Res_Base with one MessageId result field, read and written through getResult and
 * setResult.
 */
package com.galdelin.htx.response;

import com.galdelin.htx.bean.MessageId;

public class Res_MessageId extends Res_Base{
	MessageId result;

	public MessageId getResult() {
		return result;
	}

	public void setResult(MessageId result) {
		this.result = result;
	}
}
