/*
 * Holds four public strings named hr, id, m and s.
 */
package com.talriro.wsycvo;

import com.talriro.wsycservice.BaseVO;

public class SignUp extends BaseVO {

	public String hr, id, m, s;

}
