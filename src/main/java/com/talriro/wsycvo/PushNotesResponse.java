/*
 * Push note response carrying a body string and a boolean status flag.
 */
package com.talriro.wsycvo;

import com.talriro.wsycservice.ResponseVO;

public class PushNotesResponse extends ResponseVO {
	public String body;
	public boolean status;
}
