package com.talriro.wsycvo;

/**
 * One cell of the social grid.
 */
public class SocialMenuVo {
	public String id, link, status, type, title, icon;

	public void setId(String id) {
		this.id = id;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getType() {
		return type;
	}

	public String getLink() {
		return link;
	}

	public String getTitle() {
		return title;
	}
}
