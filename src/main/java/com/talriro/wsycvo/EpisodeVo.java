package com.talriro.wsycvo;

import com.talriro.wsycservice.BaseVO;

/**
 * One podcast episode and its audio file.
 */
public class EpisodeVo extends BaseVO {
	public String id, title, mp3_file;
}
