/*
 * Holds the latest version number as an int, so it can be compared numerically, along with its
 * notes and download address.
 */
package com.galdelin.htx.bean;

/**
 * 版本信息
 */
public class Version {
	// 版本号
	private int version;
	// 更新说明
	private String remark;
	// 下载地址
	private String downloadurl;

	public int getVersion() {
		return version;
	}

	public String getRemark() {
		return remark;
	}

	public String getDownloadurl() {
		return downloadurl;
	}
}
