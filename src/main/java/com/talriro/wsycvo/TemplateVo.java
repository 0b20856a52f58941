/*
 * Template fields: sponsor link and image, twitter, email, and a facebook FBResponse.
 */
package com.talriro.wsycvo;

public class TemplateVo {
	public String sponsor_link, sponsor_image, twitter, email;
	public FBResponse facebook;
}
