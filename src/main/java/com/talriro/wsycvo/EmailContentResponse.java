package com.talriro.wsycvo;

import com.talriro.wsycservice.ResponseVO;

/**
 * An e-mail template; body is HTML.
 */
public class EmailContentResponse extends ResponseVO {
	public String body, status;
}
