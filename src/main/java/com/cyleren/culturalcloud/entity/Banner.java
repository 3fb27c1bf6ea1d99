/*
 * Carries one banner's data as six string fields, each behind a plain getter and setter with no
 * checks, so any field stays null until set. The custom-link flag is a String rather than a
 * boolean, so its values are whatever the code that fills it writes.
 */
package com.cyleren.culturalcloud.entity;

public class Banner {
	private String id;
	private String url;
	private String is_custom;//是否自定义网址
	private String models_id;//类别
	private String detail_id;//详情id
	private String pic;//广告图

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getIs_custom() {
		return is_custom;
	}

	public void setIs_custom(String is_custom) {
		this.is_custom = is_custom;
	}

	public String getModels_id() {
		return models_id;
	}

	public void setModels_id(String models_id) {
		this.models_id = models_id;
	}

	public String getDetail_id() {
		return detail_id;
	}

	public void setDetail_id(String detail_id) {
		this.detail_id = detail_id;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}
}
