/*
 * One trivia question with id, on_off, answer key and four option strings.
 */
package com.talriro.wsycvo;

import com.talriro.wsycservice.BaseVO;

public class TriviaQues extends BaseVO {

	public String question, id, on_off, ans_key, option_A, option_B, option_C,
			option_D;
}
