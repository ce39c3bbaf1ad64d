/*
 * Serializable record for one advertisement with eight String fields and plain accessors; ADDao
 * writes and reads back only the name, image URL, text title and image link.
 */
package com.galdelin.htx.bean;

import java.io.Serializable;

public class HomeAdBean implements Serializable{
	private String ad_name;
	private String image_url;
	/**
	 * Width and height are Strings; nothing here parses them as numbers.
	 */
	private String image_width;
	private String image_height;
	/**
	 * Category, start_time and both size fields are not stored by ADDao, so beans returned by
	 * getAdBeans carry null in them.
	 */
	private String category;
	private String text_title;
	private String start_time;
	private String image_link;

	public String getAd_name() {
		return ad_name;
	}
	public void setAd_name(String ad_name) {
		this.ad_name = ad_name;
	}
	public String getImage_url() {
		return image_url;
	}
	public void setImage_url(String image_url) {
		this.image_url = image_url;
	}
	public String getImage_width() {
		return image_width;
	}
	public void setImage_width(String image_width) {
		this.image_width = image_width;
	}
	public String getImage_height() {
		return image_height;
	}
	public void setImage_height(String image_height) {
		this.image_height = image_height;
	}
	public String getCategory() {
		return category;
	}
	public void setCategory(String category) {
		this.category = category;
	}
	public String getText_title() {
		return text_title;
	}
	public void setText_title(String text_title) {
		this.text_title = text_title;
	}
	public String getImage_link() {
		return image_link;
	}
	public void setImage_link(String image_link) {
		this.image_link = image_link;
	}
	public String getStart_time() {
		return start_time;
	}
	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}
	
}
