package com.talriro.wsycvo;

import com.talriro.wsycservice.BaseVO;

/**
 * One push note; date is yyyy-MM-dd, time hh:mm aa.
 */
public class NotesVO extends BaseVO {
	public String id, title, date, time, message;
}
