/*
 * Registration response with a status flag plus body and message strings.
 */
package com.talriro.wsycvo;

import com.talriro.wsycservice.ResponseVO;

public class RegisterResponse extends ResponseVO {
	public boolean status;
	public String body, message;
}
