package com.talriro.wsycvo;

import com.talriro.wsycservice.ResponseVO;

/**
 * The station's photo albums.
 */
public class AlbumResponse extends ResponseVO {
	public boolean status;
	public AlbumVo[] data;
}
