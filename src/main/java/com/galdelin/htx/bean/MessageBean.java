/*
 * Holds one system message: its title, image link and image address, text, and read state. Every
 * field has both a getter and a setter.
 */
package com.galdelin.htx.bean;

/**
 * 系统消息
 */
public class MessageBean {
	// 消息ID
	private int id;
	// 标题
	private String ad_name;
	private String image_link;
	private String image_url;
	// 内容
	private String text_title;
	// 1 未读，2 已读
	private String isread;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getAd_name() {
		return ad_name;
	}

	public void setAd_name(String ad_name) {
		this.ad_name = ad_name;
	}

	public String getImage_link() {
		return image_link;
	}

	public void setImage_link(String image_link) {
		this.image_link = image_link;
	}

	public String getImage_url() {
		return image_url;
	}

	public void setImage_url(String image_url) {
		this.image_url = image_url;
	}

	public String getText_title() {
		return text_title;
	}

	public void setText_title(String text_title) {
		this.text_title = text_title;
	}

	public String getIsread() {
		return isread;
	}

	/**
	 * These codes are the reverse of LifeBean, where 1 means read, so read-state logic cannot be
	 * shared between the two.
	 */
	public void setIsread(String isread) {
		this.isread = isread;
	}
}
