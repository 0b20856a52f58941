package com.talriro.wsycvo;

import com.talriro.wsycservice.BaseVO;

/**
 * One DJ's profile and links.
 */
public class DJDetailsVO extends BaseVO {
	public String first_name, last_name, sub_text, bio_text, image, facebook, twitter, email;
}
