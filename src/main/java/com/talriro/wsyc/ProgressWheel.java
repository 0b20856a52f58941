/*
 * Draws a 4-pixel blue ring segment that starts at the top and runs clockwise, covering progress
 * divided by barLength of a full circle. setProgress and resetCount redraw at once, while
 * setBarLength only takes effect on the next draw.
 */
package com.talriro.wsyc;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * How much of a clip has played, drawn as an arc: a progress of barLength fills the circle.
 */
public class ProgressWheel extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF bounds = new RectF();
	/**
	 * This is the progress that fills the circle. Its default of 360 makes progress read directly
	 * as degrees.
	 */
	private int barLength = 360;
	private int progress;

	public ProgressWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.rgb(0, 150, 220));
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(4);
	}

	public void resetCount() {
		progress = 0;
		invalidate();
	}

	public void setBarLength(int barLength) {
		this.barLength = barLength;
	}

	public void setProgress(int progress) {
		this.progress = progress;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The inset of 2 is half the stroke width, so the ring's line is not clipped at the view
		// edges.
		bounds.set(2, 2, getWidth() - 2, getHeight() - 2);
		// The arc starts at -90 degrees, which is twelve o'clock. Capping progress at barLength
		// stops the sweep at 360. For example, progress 30 with barLength 120 sweeps 90 degrees,
		// and progress 150 still sweeps 360.
		canvas.drawArc(bounds, -90, 360f * Math.min(progress, barLength) / barLength, false, paint);
	}
}
