/*
 * Share response with a template body, a Boolean status that may be null, and a message.
 */
package com.talriro.wsycvo;

import com.talriro.wsycservice.BaseVO;

public class ShareContentResponse extends BaseVO {
	public TemplateVo body;
	public Boolean status;
	public String msg;
}
