/*
 * Text options record: a type plus upper, lower and scrolling text strings.
 */
package com.talriro.wsycvo;

import com.talriro.wsycservice.BaseVO;

public class TextInfoVO extends BaseVO {
	public String type, upper_text, lower_text, scrolling_text;
}
