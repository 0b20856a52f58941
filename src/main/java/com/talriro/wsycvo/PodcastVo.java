/*
 * Holds one podcast item's title, description, image and id as public fields.
 */
package com.talriro.wsycvo;

import com.talriro.wsycservice.BaseVO;

public class PodcastVo extends BaseVO {

	public String title, description, image, id;

}
