package com.talriro.wsycvo;

import com.talriro.wsycservice.BaseVO;

/**
 * One row of Notify's notes adapter.
 */
public class NotificationResponse extends BaseVO {
	public String push_green_dot, push_title, push_time;
}
