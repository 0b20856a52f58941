/*
 * Social response listing RadioContentLinks entries along with an error string and status flag.
 */
package com.talriro.wsycvo;

import com.talriro.wsycservice.ResponseVO;

public class SocialVO extends ResponseVO {

	public RadioContentLinks[] body;
	public String error;
	public boolean status;
}
