package com.talriro.wsycvo;

import com.talriro.wsycservice.BaseVO;

/**
 * One event's details and its share template.
 */
public class DetailsVO extends BaseVO {
	public String event_name, event_date, event_time, venue_name, address, description, image, page_link, page_title;
	public TemplateVo template;
}
