package com.talriro.wsycvo;

import com.talriro.wsycservice.ResponseVO;

/**
 * Where recorded clips can be sent.
 */
public class AudioResponse extends ResponseVO {
	public EmailBody body;
}
