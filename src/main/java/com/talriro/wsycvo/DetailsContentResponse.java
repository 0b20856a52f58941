package com.talriro.wsycvo;

import com.talriro.wsycservice.ResponseVO;

/**
 * One event's details.
 */
public class DetailsContentResponse extends ResponseVO {
	public DetailsVO body;
}
