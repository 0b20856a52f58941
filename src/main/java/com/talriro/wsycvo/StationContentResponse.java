/*
 * Station response bundling the station record, text options, slider images, a message and a
 * status.
 */
package com.talriro.wsycvo;

import com.talriro.wsycservice.ResponseVO;

public class StationContentResponse extends ResponseVO {
	public String message;
	public boolean status;
	public StationContentVO body;
	public TextInfoVO text_options;
	public ImageVO[] slider_images;
}
