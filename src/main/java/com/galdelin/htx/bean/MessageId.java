/*
 * Serializable holder for a single int id, which is 0 until setIdentityNotifyId is called.
 */
package com.galdelin.htx.bean;

import java.io.Serializable;

public class MessageId implements Serializable {
	//消息ID
	private int identityNotifyId;

	public int getIdentityNotifyId() {
		return identityNotifyId;
	}

	public void setIdentityNotifyId(int identityNotifyId) {
		this.identityNotifyId = identityNotifyId;
	}
	
	
}
