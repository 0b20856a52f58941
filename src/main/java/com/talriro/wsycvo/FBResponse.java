package com.talriro.wsycvo;

/**
 * A Facebook post's attachment; its fields are the attachment's keys.
 */
public class FBResponse {
	public String name, image, href, description;
	public FBMedia[] media;

	public void setName(String name) {
		this.name = name;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setMedia(FBMedia[] media) {
		this.media = media;
	}
}
