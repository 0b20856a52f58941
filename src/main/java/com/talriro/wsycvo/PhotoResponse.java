package com.talriro.wsycvo;

import com.talriro.wsycservice.ResponseVO;

/**
 * The photos of one album.
 */
public class PhotoResponse extends ResponseVO {
	public boolean status;
	public photoVo[] body;
}
