package com.talriro.wsycvo;

import java.io.Serializable;

/**
 * One menu button: the screen it opens and its label.
 */
public class MenuListVo implements Serializable {
	public String type, rename;
}
