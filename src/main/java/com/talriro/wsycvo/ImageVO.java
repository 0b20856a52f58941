package com.talriro.wsycvo;

import java.io.Serializable;

/**
 * One slider image: what it shows and where a tap on it goes.
 */
public class ImageVO implements Serializable {
	public String image, type, link, sub_link, album_id;
}
