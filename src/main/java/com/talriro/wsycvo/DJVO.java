package com.talriro.wsycvo;

import com.talriro.wsycservice.BaseVO;

/**
 * One DJ of the DJ list.
 */
public class DJVO extends BaseVO {
	public int id;
	public String image, first_name, last_name, sub_text;
}
