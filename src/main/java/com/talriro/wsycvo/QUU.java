/*
 * Holds the quu_status and quick_icon strings with getters and setters. The fields are also
 * public, so direct access and accessors touch the same values.
 */
package com.talriro.wsycvo;

public class QUU {
	public String quu_status;
	public String quick_icon;

	public String getQuu_status() {
		return quu_status;
	}

	public void setQuu_status(String quu_status) {
		this.quu_status = quu_status;
	}

	public String getQuick_icon() {
		return quick_icon;
	}

	public void setQuick_icon(String quick_icon) {
		this.quick_icon = quick_icon;
	}
}
