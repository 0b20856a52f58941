package com.talriro.wsycvo;

import com.talriro.wsycservice.ResponseVO;

/**
 * The campaigns and their feature image.
 */
public class FeatureResponse extends ResponseVO {
	public FeatureData[] data;
	public ImageVO image;
}
