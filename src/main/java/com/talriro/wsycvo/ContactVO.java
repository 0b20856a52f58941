package com.talriro.wsycvo;

import com.talriro.wsycservice.ResponseVO;

/**
 * The station's contact details.
 */
public class ContactVO extends ResponseVO {
	public boolean status;
	public ContactInfo body;
}
