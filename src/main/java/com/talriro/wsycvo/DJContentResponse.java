package com.talriro.wsycvo;

import com.talriro.wsycservice.ResponseVO;

/**
 * The station's DJs.
 */
public class DJContentResponse extends ResponseVO {
	public boolean status;
	public DJVO[] data;
}
