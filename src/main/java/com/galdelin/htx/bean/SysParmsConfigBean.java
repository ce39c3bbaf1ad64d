/*
 * Holds one system parameter's name and version plus a status flag. The two-argument constructor
 * leaves status at 0. Through this class, status can only be set, not read.
 */
package com.galdelin.htx.bean;

/**
 * 系统参数：名称、版本、状态（0 已变更，1 未变更）
 */
public class SysParmsConfigBean {
	private String name;
	private String version;
	private int status;

	public SysParmsConfigBean() {
	}

	public SysParmsConfigBean(String name, String version) {
		this.name = name;
		this.version = version;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
