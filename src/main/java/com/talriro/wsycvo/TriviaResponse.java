/*
 * Trivia response holding a TriviaQues array, an error string and a status flag.
 */
package com.talriro.wsycvo;

import com.talriro.wsycservice.ResponseVO;

public class TriviaResponse extends ResponseVO {
	public String error;
	public boolean status;
	public TriviaQues data[];
}
