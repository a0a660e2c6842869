/*
 * Draws a ring chart. onDraw lays the slices clockwise from the top as ring segments sized by
 * value and stores each segment's path and clip on its slice, and onTouchEvent tests touches
 * against those stored paths. A slice pressed and released under the same finger is highlighted
 * while pressed and then reported to the listener.
 */
package com.echo.holographlibrary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/** A ring-shaped pie without outlines; a tap on a slice reports its index to the listener. */
public class PieGraphClean extends View {

	private ArrayList<PieSlice> slices = new ArrayList<PieSlice>();
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int indexSelected = -1;
	private OnSliceClickedListener listener;

	public PieGraphClean(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addSlice(PieSlice slice) {
		slices.add(slice);
		postInvalidate();
	}

	public void removeSlices() {
		slices.clear();
		postInvalidate();
	}

	public void setOnSliceClickedListener(OnSliceClickedListener listener) {
		this.listener = listener;
	}

	@Override
	public void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		// With a 200 by 100 view the half-sides are 100 and 50, so the radius is 50 less the 10
		// pixel margin, 40, and the hole radius is 24.
		float r = Math.min(cx, cy) - 10;
		if (r <= 0) return;
		float inner = r * 0.6f;
		float total = 0;
		for (PieSlice sl : slices) total += sl.getValue();
		RectF outerRect = new RectF(cx - r, cy - r, cx + r, cy + r);
		RectF innerRect = new RectF(cx - inner, cy - inner, cx + inner, cy + inner);
		Region clip = new Region((int) outerRect.left, (int) outerRect.top, (int) outerRect.right, (int) outerRect.bottom);
		float start = -90;
		for (int i = 0; i < slices.size(); i++) {
			PieSlice sl = slices.get(i);
			// Values 1 and 3 give a total of 4: the first slice sweeps 90 degrees from the top
			// (-90 to 0) and the second 270 (0 to 270). A zero total gives zero sweeps.
			float sweep = total == 0 ? 0 : 360f * sl.getValue() / total;
			Path p = new Path();
			if (sweep >= 360f) {
				// Two circles of opposite direction leave the inner disc unfilled under the
				// non-zero fill rule.
				p.addCircle(cx, cy, r, Path.Direction.CW);
				p.addCircle(cx, cy, inner, Path.Direction.CCW);
			} else {
				p.arcTo(outerRect, start, sweep);
				p.arcTo(innerRect, start + sweep, -sweep);
				p.close();
			}
			sl.setPath(p);
			sl.setRegion(clip);
			paint.setColor(i == indexSelected ? Color.parseColor("#ff76a9b5") : sl.getColor());
			canvas.drawPath(p, paint);
			start += sweep;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int hit = -1;
		for (int i = 0; i < slices.size(); i++) {
			PieSlice sl = slices.get(i);
			Region r = new Region();
			if (sl.getPath() != null && sl.getRegion() != null) r.setPath(sl.getPath(), sl.getRegion());
			// A slice that was never drawn has an empty region and never matches.
			if (r.contains((int) ev.getX(), (int) ev.getY())) hit = i;
		}
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				indexSelected = hit;
				break;
			case MotionEvent.ACTION_UP:
				if (hit > -1 && hit == indexSelected && listener != null) listener.onClick(hit);
				indexSelected = -1;
				break;
			case MotionEvent.ACTION_CANCEL:
				indexSelected = -1;
				break;
			default:
				// Moves and other actions keep the gesture without changing the selection or
				// redrawing.
				return true;
		}
		postInvalidate();
		return true;
	}

	public interface OnSliceClickedListener {
		void onClick(int index);
	}
}
