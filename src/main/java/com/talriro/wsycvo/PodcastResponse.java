package com.talriro.wsycvo;

import com.talriro.wsycservice.ResponseVO;

/**
 * The station's podcasts.
 */
public class PodcastResponse extends ResponseVO {
	public PodcastVo[] data;
}
