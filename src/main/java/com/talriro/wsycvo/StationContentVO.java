/*
 * Station record with an int id and string fields for the stream and content.
 */
package com.talriro.wsycvo;

import com.talriro.wsycservice.BaseVO;

public class StationContentVO extends BaseVO {
	public int id;
	public String show_meta_data, stream_type, stream_name, content_type,
			stream_url;
}
