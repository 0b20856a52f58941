/*
 * Result response whose data, error and status fields are all strings.
 */
package com.talriro.wsycvo;

import com.talriro.wsycservice.ResponseVO;

public class ResultResponse extends ResponseVO {
	public String data;
	public String error;
	public String status;
}
