package com.talriro.wsycvo;

import java.io.Serializable;

/**
 * One image of a partner's slider.
 */
public class PartnerImage implements Serializable {
	private String imageUrl;

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
}
