package com.talriro.wsycvo;

import com.talriro.wsycservice.BaseVO;

/**
 * One trivia or vote campaign.
 */
public class FeatureData extends BaseVO {
	public String id, title;
}
