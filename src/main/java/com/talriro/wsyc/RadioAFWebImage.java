package com.talriro.wsyc;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The web image of the content screens; RadioMediaAFWebImage does the loading.
 */
public class RadioAFWebImage extends RadioMediaAFWebImage {

	public RadioAFWebImage(Context context) {
		super(context);
	}

	public RadioAFWebImage(Context context, AttributeSet set) {
		super(context, set);
	}
}
