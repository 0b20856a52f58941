package com.talriro.wsycvo;

import com.facebook.android.Facebook;

/**
 * A Facebook dialog listener for which cancelling needs no answer.
 */
public abstract class BaseDialogListener implements Facebook.DialogListener {

	public void onCancel() {
	}
}
