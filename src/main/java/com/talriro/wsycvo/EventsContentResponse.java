package com.talriro.wsycvo;

import com.talriro.wsycservice.ResponseVO;

/**
 * The station's events.
 */
public class EventsContentResponse extends ResponseVO {
	public boolean status;
	public EventVO[] body;
}
