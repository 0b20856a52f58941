package com.talriro.wsycvo;

/**
 * One media item of a Facebook post's attachment.
 */
public class FBMedia {
	public String type, src, href;

	public FBMedia(String type, String src, String href) {
		this.type = type;
		this.src = src;
		this.href = href;
	}
}
