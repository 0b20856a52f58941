package com.talriro.wsycvo;

import com.talriro.wsycservice.BaseVO;

/**
 * One entry of the station's main menu.
 */
public class MenuVO extends BaseVO {
	public String type, rename, status, order;
}
