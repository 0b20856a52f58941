/*
 * Radio content response bundling stream entries, menu entries, QUU data, status, error and
 * account fields.
 */
package com.talriro.wsycvo;

import com.talriro.wsycservice.ResponseVO;

public class RadioContentResponse extends ResponseVO {
	public boolean status;
	public String error;
	public ContentVO[] stream_data;
	public MenuVO[] body;
	public QUU quu_data;
	public String account_type;
	public String google_id;
}
