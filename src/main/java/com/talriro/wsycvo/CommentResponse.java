package com.talriro.wsycvo;

import com.talriro.wsycservice.ResponseVO;

/**
 * The addresses that comments go to.
 */
public class CommentResponse extends ResponseVO {
	public Addresses data;

	public static class Addresses {
		public String email, general_email;
	}
}
