/*
 * Video response listing VideoVo entries with an error string and a status flag.
 */
package com.talriro.wsycvo;

import com.talriro.wsycservice.ResponseVO;

public class VideoResponse extends ResponseVO {
	public VideoVo[] body;
	public String error;
	public boolean status;
}
