package com.talriro.wsycvo;

import com.talriro.wsycservice.BaseVO;

/**
 * Up to three titles that clips can be sent to, each with its comma-separated addresses.
 */
public class EmailBody extends BaseVO {
	public String title_1, title_2, title_3, email_1, email_2, email_3;
}
