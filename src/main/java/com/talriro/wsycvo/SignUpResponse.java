/*
 * Sign-up response wrapping one SignUp body together with a status flag.
 */
package com.talriro.wsycvo;

import com.talriro.wsycservice.ResponseVO;

public class SignUpResponse extends ResponseVO {

	public SignUp body;
	public boolean status;

}
