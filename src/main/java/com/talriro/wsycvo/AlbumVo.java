package com.talriro.wsycvo;

import com.talriro.wsycservice.BaseVO;

/**
 * One photo album; its id and image count are strings.
 */
public class AlbumVo extends BaseVO {
	public String album_id, album_image_count, image, name;
}
