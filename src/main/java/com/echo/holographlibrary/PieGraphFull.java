/*
 * Draws a full pie chart from a list of PieSlice values and reports taps on the slices. onDraw
 * gives each slice a sweep equal to its share of the total, starting at twelve o'clock and going
 * clockwise, and stores a path and a bounding region on each slice. onTouchEvent turns those
 * stored shapes into hit regions, so a slice can only be hit after it has been drawn.
 * indexSelected links touch and drawing: a press sets it, drawing highlights that slice, and a
 * release calls the listener. Mutators call postInvalidate to schedule a redraw.
 */
package com.echo.holographlibrary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

public class PieGraphFull extends View {

	/**
	 * setSlices replaces this reference with the caller's list.
	 */
	private ArrayList<PieSlice> slices = new ArrayList<PieSlice>();
	private Paint paint = new Paint();
	private Path path = new Path();
	private Path sPath = new Path();
	private int mSelectedItem = -1;
	/**
	 * Index of the slice under the current press, or -1 for none. It is set on ACTION_DOWN,
	 * cleared on UP or CANCEL, and read by onDraw for the highlight.
	 */
	private int indexSelected = -1;
	private int thickness = 200;
	private OnSliceClickedListener listener;

	public PieGraphFull(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PieGraphFull(Context context) {
		super(context);
	}

	public void addSlice(PieSlice slice) {
		slices.add(slice);
		postInvalidate();
	}

	public int getSelectedItem() {
		return mSelectedItem;
	}

	public PieSlice getSlice(int i) {
		return slices.get(i);
	}

	public ArrayList<PieSlice> getSlices() {
		return slices;
	}

	public int getThickness() {
		return thickness;
	}

	@Override
	public void onDraw(Canvas canvas) {
		canvas.drawColor(Color.TRANSPARENT);
		paint.reset();
		paint.setAntiAlias(true);
		path.reset();
		sPath.reset();
		float xpad = 10, ypad = 10;

		int x, y;
		x = this.getWidth() / 2;
		y = this.getHeight() / 2;

		float start;
		// The radius is half the smaller side minus both 10-pixel pads. For example, a 400x300
		// view gives x=200, y=150 and r=130.
		int r = x < y ? x : y;

		r -= xpad;
		r -= ypad;

		// Android measures angles clockwise from three o'clock, so -90 starts at the top.
		start = -90;
		float tot = 0;
		for (PieSlice sl : slices) {
			tot += sl.getValue();
		}
		RectF rect = new RectF(x - r, y - r, x + r, y + r);
		float tot2 = 0;
		for (PieSlice sl : slices) {
			tot2 += sl.getValue();
		}

		int index = 0;
		for (PieSlice sl : slices) {

			float slValue = 0;
			if (tot == 0) {
				slValue = 0;
			} else {
				// Values 1 and 3 give sweeps of 90 and 270 degrees. A zero total gives every slice
				// a zero sweep.
				slValue = 360f * sl.getValue() / tot;
			}
			float end = start + slValue;
			int color = sl.getColor();
			paint.setColor(color);

			paint.setAntiAlias(true);
			paint.setStyle(Paint.Style.FILL);
			paint.setStrokeWidth(0.5f);

			// A slice holding the whole total gets a circle path instead. arcTo treats the sweep
			// mod 360, so a 360-degree wedge would be empty.
			if (slices.size() > 1 && sl.getValue() != tot2) {
				Path p = new Path();
				p.arcTo(rect, start, slValue);
				p.lineTo(rect.centerX(), rect.centerY());
				p.close();
				sl.setPath(p);
				// The pie's bounding square serves as the clip when onTouchEvent converts the path
				// to a region.
				sl.setRegion(new Region((int) rect.left, (int) rect.top, (int) rect.right, (int) rect.bottom));
				canvas.drawPath(p, paint);
			} else {
				// a single slice covers the whole pie
				canvas.drawArc(rect, start, slValue, true, paint);
				Path p = new Path();
				p.addCircle(rect.centerX(), rect.centerY(), r, Path.Direction.CW);
				sl.setPath(p);
				sl.setRegion(new Region((int) rect.left, (int) rect.top, (int) rect.right, (int) rect.bottom));
			}

			// Outline

			Paint ppp = null;
			ppp = new Paint();
			ppp.setAntiAlias(true);
			ppp.setStyle(Paint.Style.STROKE);
			ppp.setStrokeJoin(Paint.Join.ROUND);
			ppp.setStrokeCap(Paint.Cap.ROUND);
			ppp.setStrokeWidth(3);
			ppp.setColor(0xffffffff);
			// A 3-pixel white outline, drawn with useCenter, separates each wedge from its
			// neighbours.
			canvas.drawArc(rect, start, slValue, true, ppp);

			// The pressed slice is drawn again on top in a fixed highlight colour.
			if (indexSelected > -1 && indexSelected == index) {

				paint.setColor(Color.parseColor("#ff76a9b5"));
				canvas.drawArc(rect, start, slValue, true, paint);
			}

			index++;
			start = end;

		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		Point point = new Point();
		point.x = (int) ev.getX();
		point.y = (int) ev.getY();

		int i = 0;
		for (PieSlice pieSlice : slices) {

			// This region stays empty until the slice has a path and region, so contains returns
			// false.
			Region r = new Region();
			if (pieSlice.getPath() != null && pieSlice.getRegion() != null) {
				r.setPath(pieSlice.getPath(), pieSlice.getRegion());
			}
			// The loop runs over every slice, so a press inside one records its list index.
			if ((r.contains(point.x, point.y)) && (ev.getAction() == MotionEvent.ACTION_DOWN)) {
				indexSelected = i;

			} else if (ev.getAction() == MotionEvent.ACTION_UP) {
				// The listener gets the index recorded on press, even if the release lands on a
				// different slice.
				if ((r.contains(point.x, point.y)) && listener != null) {

					if (indexSelected > -1) {
						listener.onClick(indexSelected);
					}
					indexSelected = -1;
				}

			} else if (ev.getAction() == MotionEvent.ACTION_CANCEL) {
				indexSelected = -1;
			}
			i++;

		}

		// Release clears the selection even when it falls outside every slice.
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			indexSelected = -1;
		}

		if (ev.getAction() == MotionEvent.ACTION_DOWN || ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
			this.postInvalidate();
		}
		// Returning true consumes every event, so the later events of the gesture keep arriving.
		return true;

	}

	public void removeSlices() {
		int c = slices.size();
		for (int i = c - 1; i >= 0; i--) {
			slices.remove(i);
		}
		slices.clear();
		postInvalidate();
	}

	public void setOnSliceClickedListener(OnSliceClickedListener listener) {
		this.listener = listener;
	}

	public void setSelectedItem(int position) {
		mSelectedItem = position;
		this.postInvalidate();
	}

	public void setSlices(ArrayList<PieSlice> slices) {
		this.slices = slices;
		postInvalidate();
	}

	public void setThickness(int _thickness) {
		thickness = _thickness;
		postInvalidate();
	}

	/**
	 * Receives the clicked slice's position in the slices list.
	 */
	public interface OnSliceClickedListener {
		public void onClick(int index);
	}
}
