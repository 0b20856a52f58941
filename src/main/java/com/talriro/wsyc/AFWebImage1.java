package com.talriro.wsyc;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;

/**
 * The enlarged coupon; photo_AfWebImg does the loading, and the screen's spinner, Globals.pb,
 * hides once the coupon shows.
 */
public class AFWebImage1 extends photo_AfWebImg {

	public AFWebImage1(Context context) {
		super(context);
	}

	public AFWebImage1(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setSource(Bitmap src) {
		super.setSource(src);
		if (src != null && Globals.pb != null) {
			Globals.pb.setVisibility(View.GONE);
		}
	}
}
