package com.talriro.wsycvo;

import com.talriro.wsycservice.BaseVO;

/**
 * The station's phone, text message number and e-mail.
 */
public class ContactInfo extends BaseVO {
	public String phone, message, email;
}
