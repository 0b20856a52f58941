/*
 * One link entry made of title, link, icon, status, type and id strings.
 */
package com.talriro.wsycvo;

public class RadioContentLinks {
	public String title;
	public String link;
	public String icon;
	public String status;
	public String type;
	public String id;
}
