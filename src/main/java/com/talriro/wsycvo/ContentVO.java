package com.talriro.wsycvo;

import com.talriro.wsycservice.BaseVO;

/**
 * One stream of the station as the stream list shows it.
 */
public class ContentVO extends BaseVO {
	public String id, name, description, image, special_stream_id;
}
