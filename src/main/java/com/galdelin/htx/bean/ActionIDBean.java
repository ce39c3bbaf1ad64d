/*
 * Holds a single activity id, read and set through its accessors.
 */
package com.galdelin.htx.bean;

/**
 * 已阅读的活动ID
 */
public class ActionIDBean {
	private int actionid;

	public int getActionid() {
		return actionid;
	}

	public void setActionid(int actionid) {
		this.actionid = actionid;
	}
}
