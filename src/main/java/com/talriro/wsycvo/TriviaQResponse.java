package com.talriro.wsycvo;

/**
 * One question of a trivia or vote game as the game keeps it.
 */
public class TriviaQResponse {
	public String id, question, option_A, option_B, option_C, option_D, on_off, ans_key;

	public void setId(String id) {
		this.id = id;
	}

	public void setQuestion(String question) {
		this.question = question;
	}

	public void setOption_A(String option_A) {
		this.option_A = option_A;
	}

	public void setOption_B(String option_B) {
		this.option_B = option_B;
	}

	public void setOption_C(String option_C) {
		this.option_C = option_C;
	}

	public void setOption_D(String option_D) {
		this.option_D = option_D;
	}

	public void setOn_off(String on_off) {
		this.on_off = on_off;
	}

	public void setAns_key(String ans_key) {
		this.ans_key = ans_key;
	}
}
