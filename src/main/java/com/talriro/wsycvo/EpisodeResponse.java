package com.talriro.wsycvo;

import com.talriro.wsycservice.ResponseVO;

/**
 * The episodes of one podcast.
 */
public class EpisodeResponse extends ResponseVO {
	public EpisodeVo[] data;
}
