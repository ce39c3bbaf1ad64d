/*
 * Describes one entry in the convenience-service and travel-offer lists: display text, links,
 * sharing data and a read flag. It is Serializable, so it can be put into a Bundle or an Intent.
 * Only the read flag can be changed after the object is filled.
 */
package com.galdelin.htx.bean;

import java.io.Serializable;

/**
 * 便民服务/出行优惠条目
 */
public class LifeBean implements Serializable {
	private int id;
	// 1 活动，2 网点
	private String dataFlag;
	private String name;
	// 详情链接
	private String url;
	private String iconUrl;
	// 简介
	private String summary;
	// 1 已读，2 未读
	private String isread;
	// 分享方式、内容、图片
	private String shareMethod;
	private String shareContent;
	private String sharePic;
	private String sharePicUrl;

	public int getId() {
		return id;
	}

	public String getDataFlag() {
		return dataFlag;
	}

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public String getSummary() {
		return summary;
	}

	public String getIsread() {
		return isread;
	}

	/**
	 * Accepts any string; nothing here checks it against the two codes.
	 */
	public void setIsread(String isread) {
		this.isread = isread;
	}

	public String getShareMethod() {
		return shareMethod;
	}

	public String getShareContent() {
		return shareContent;
	}

	public String getSharePic() {
		return sharePic;
	}

	public String getSharePicUrl() {
		return sharePicUrl;
	}
}
