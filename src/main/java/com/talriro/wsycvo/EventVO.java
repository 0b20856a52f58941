package com.talriro.wsycvo;

import com.talriro.wsycservice.BaseVO;

/**
 * One event of the events list; event_date is yyyy-MM-dd, event_time hh:mm aa.
 */
public class EventVO extends BaseVO {
	public int id;
	public String event_name, event_date, event_time;
}
