package com.talriro.wsycvo;

import com.talriro.wsycservice.ResponseVO;

/**
 * The station's push notes.
 */
public class NotesContentResponse extends ResponseVO {
	public boolean status;
	public NotesVO[] data;
}
