/*
 * One video entry whose id, thumb, title, duration and video_url are strings.
 */
package com.talriro.wsycvo;

import com.talriro.wsycservice.BaseVO;

public class VideoVo extends BaseVO {
	public String video_id, thumb, title, duration, video_url;
}
