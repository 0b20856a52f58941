/*
 * Photo entry holding a thumb_image string and an image string.
 */
package com.talriro.wsycvo;

import com.talriro.wsycservice.BaseVO;

public class photoVo extends BaseVO {

	public String thumb_image, image;
}
