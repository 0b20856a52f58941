package com.talriro.wsycvo;

import com.talriro.wsycservice.ResponseVO;

/**
 * One DJ's profile.
 */
public class DJDetailsContentResponse extends ResponseVO {
	public DJDetailsVO data;
}
