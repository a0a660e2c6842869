package com.echo.holographlibrary;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Region;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 *
 * Custom View that creates an Axis Line Graph
 *
 */
public class LineAxisGraph extends View {
	/**
	 * Popup text size in sp. It is multiplied by scaledDensity before use, so at a scaled density
	 * of 2 it becomes 40 px.
	 */
	private static final float LABEL_POPUP_TEXT_SIZE = 20;
	public static final int LABEL_TEXT_SIZE = 12;

	private ArrayList<AxisLine> lines = new ArrayList<>();

	/* properties */
	private float maxY;// height(bigger) of the graph
	private float minY;// height(smaller) of the graph
	private float maxX;
	private float minX;
	private float mStep;

	private double rangeYRatio;
	private double rangeXRatio;

	private boolean isMaxYUserSet;
	/**
	 * -1 means no line gets the fill pass. Any index that matches no line has the same effect.
	 */
	private int lineToFill = -1;
	// index of the data selected when touch interaction
	private int indexSelected = -1;

	/**
	 * When true, the next onDraw rebuilds the cached bitmap. Mutators set it before calling
	 * postInvalidate.
	 */
	private boolean shouldUpdate; // used on onDraw
	/**
	 * Holds the whole rendered graph. onDraw redraws into it only when it is null or shouldUpdate
	 * is set; otherwise it just copies it to the screen.
	 */
	private Bitmap fullImage;
	Paint paint = new Paint(); // mainpaint

	private float mScaledDensity;
	private float mDensity;
	private String mStartDate;
	private String mEndDate;


	private int mTextColor;

	/* Touch interaction */
	private int currPosition; // index of the point under the touch position (used to draw the popup rectangle)
	/**
	 * The pattern "0" drops fractions, so grid labels are whole numbers. With DecimalFormat's
	 * half-even rounding, 12.5 prints as "12".
	 */
	private DecimalFormat df = new DecimalFormat("0");
	private String mNoDataFound = "No Data Found";

	public LineAxisGraph(Context context) {
		super(context);

		minY = 0;
		minX = 0;
		maxY = 0;
		maxX = 0;
		rangeYRatio = 0;
		rangeXRatio = 0;

		isMaxYUserSet = false;

		shouldUpdate = false;

		init();
	}

	/**
	 * Add a line to the graph
	 *
	 * @param line {@link AxisLine} object to be added
	 */
	public void addLine(AxisLine line) {
		// Y limits are not recomputed here; they change only on the next point add or remove.
		// Until then maxY can stay 0 and the no-data text is shown.
		lines.add(line);

		shouldUpdate = true;
		postInvalidate();
	}

	/**
	 * Add a point to an existing line
	 *
	 * @param lineToAddTo line index to add the point
	 * @param x           x value
	 * @param y           y value
	 */
	public void addPointToLine(int lineToAddTo, float x, float y) {
		addPointToLine(lineToAddTo, new AxisLinePoint(x, y));
	}

	/**
	 * Add a point to an existing line
	 *
	 * @param lineToAddTo line index to add the point
	 * @param x           x value
	 * @param y           y value
	 */
	public void addPointToLine(int lineToAddTo, double x, double y) {
		addPointToLine(lineToAddTo, (float) x, (float) y);
	}

	/**
	 * Add a point to an existing line
	 *
	 * @param lineToAddTo line index to add the point
	 * @param point       the {@link LinePoint} to be added
	 */
	public void addPointToLine(int lineToAddTo, AxisLinePoint point) {
		// add the point to the line
		AxisLine line = getLine(lineToAddTo);
		// The index must refer to a line already added; getLine reads the list directly.
		line.addPoint(point);
		lines.set(lineToAddTo, line);

		// Recompute the padded Y limits before redrawing so the new point falls inside the scale.
		resetYLimits();
		// redraw the graph
		shouldUpdate = true;
		postInvalidate();

	}

	/**
	 * Add an array of points to an existing line
	 *
	 * @param lineToAddTo line index to add the points
	 * @param points      array of {@link AxisLinePoint} objects to add to the line
	 */
	public void addPointsToLine(int lineToAddTo, AxisLinePoint[] points) {
		// get the line
		AxisLine line = getLine(lineToAddTo);

		// add the points
		for (AxisLinePoint point : points) {
			line.addPoint(point);
		}

		// add the line back to the graph
		lines.set(lineToAddTo, line);

		resetYLimits();
		// redraw the graph
		shouldUpdate = true;
		postInvalidate();
	}

	/**
	 * Get the height of the text labels that will be displayed
	 *
	 * @return float height in pixels
	 */
	public float getLabelHeight() {
		// Side effect: leaves the shared paint at label text size. Any caller drawing other text
		// must set its size after this call.
		paint.setTextSize(LABEL_TEXT_SIZE * mScaledDensity);
		Rect bounds = new Rect();
		// "$" serves as a reference glyph for the text height.
		paint.getTextBounds("$", 0, 1, bounds);
		return bounds.bottom - bounds.top; // returns the height of the label
	}

	/**
	 * Get the size of the left labels that will be displayed
	 *
	 * @return float size in pixels
	 */
	public float getLeftLabelSize() {
		paint.setTextSize(LABEL_TEXT_SIZE * mScaledDensity);
		// The left margin is the width of maxY as printed by String.valueOf, such as "54.0", not
		// the formatted grid label.
		return paint.measureText(String.valueOf(maxY));
	}

	/**
	 * Get an {@link AxisLine} from the graph
	 *
	 * @param index the index of the {@link AxisLine} in the graph
	 * @return the {@link AxisLine} object at the given index
	 */
	public AxisLine getLine(int index) {
		return lines.get(index);
	}

	public int getLineToFill() {
		return lineToFill;
	}

	/**
	 * @return ArrayList of the graph {@link AxisLine}s
	 */
	public ArrayList<AxisLine> getLines() {
		return lines;
	}

	/**
	 * @return the maximum Y axis value on the graph
	 */
	public float getMaxLimY() {
		return maxY;
	}

	/**
	 * @return The maximum X axis value on the graph
	 */
	public float getMaxX() {
		// With no points the result is 0. Otherwise the seed is the first point of the first
		// non-empty line.
		float max = 0f;
		for (AxisLine line : lines) {
			if (line.getSize() > 0) {
				max = line.getPoint(0).getX();
				break;
			}
		}

		for (AxisLine line : lines) {
			for (LinePoint point : line.getPoints()) {
				if (point.getX() > max) {
					max = point.getX();
				}
			}
		}

		// Also caches the result in maxX.
		maxX = max;

		return max;
	}

	/**
	 * Get the maximum Y axis value on the graph.
	 * <p>
	 * This is calculated from the lines.
	 *
	 * @return the maximum Y value of the lines
	 */
	public float getMaxY() {
		// The seed is the first point of the first non-empty line, or 0 when there is none.
		float max = 0f;
		for (AxisLine line : lines) {
			if (line.getSize() > 0) {
				max = line.getPoint(0).getY();
				break;
			}
		}
		for (AxisLine line : lines) {
			for (LinePoint point : line.getPoints()) {
				if (point.getY() > max) {
					max = point.getY();
				}
			}
		}

		// Overwrites maxY with the raw data maximum; resetYLimits then replaces it with the padded
		// value.
		maxY = max;

		return max;
	}

	/**
	 * @return the minimum Y axis value on the graph
	 */
	public float getMinLimY() {
		return minY;
	}

	/**
	 * @return The minimum X axis value on the graph
	 */
	public float getMinX() {
		float min = 0f;
		for (AxisLine line : lines) {
			if (line.getSize() > 0) {
				min = line.getPoint(0).getX();
				break;
			}
		}

		for (AxisLine line : lines) {
			for (LinePoint point : line.getPoints()) {
				if (point.getX() < min) {
					min = point.getX();
				}
			}
		}

		minX = min;

		return min;
	}

	/**
	 * Get the minimum Y axis value on the graph.
	 * <p>
	 * This is calculated from the lines.
	 *
	 * @return the minimum Y axis value on the graph
	 */
	public float getMinY() {
		float min = 0f;
		for (AxisLine line : lines) {
			if (line.getSize() > 0) {
				min = line.getPoint(0).getY();
				break;
			}
		}
		for (AxisLine line : lines) {
			for (LinePoint point : line.getPoints()) {
				if (point.getY() < min) {
					min = point.getY();
				}
			}
		}

		// Overwrites minY with the raw data minimum until resetYLimits pads it.
		minY = min;

		return min;
	}

	/**
	 * Get the height of the text labels used to show the stats
	 *
	 * @return float height in pixels
	 */
	public float getPopUpLabelHeight() {
		paint.setTextSize(LABEL_POPUP_TEXT_SIZE * mScaledDensity);
		Rect bounds = new Rect();
		paint.getTextBounds("$", 0, 1, bounds);
		return bounds.bottom - bounds.top; // returns the height of the label
	}

	public double getRangeXRatio() {
		return rangeXRatio;
	}

	public double getRangeYRatio() {
		return rangeYRatio;
	}

	/**
	 * Get the size of the graph (number of lines)
	 *
	 * @return the size of the graph
	 */
	public int getSize() {
		return lines.size();
	}

	/**
	 * Initialize the graph
	 */
	public void init() {
		// scaledDensity scales sp text sizes; density scales dp strokes and popup padding.
		mScaledDensity = getContext().getResources().getDisplayMetrics().scaledDensity;
		mDensity = getContext().getResources().getDisplayMetrics().density;
	}

	@Override
	public void onDraw(Canvas canvas) {

		// Full redraw happens only on first draw or after a change. Each touch down or up sets
		// shouldUpdate, so it rebuilds the bitmap.
		if (fullImage == null || shouldUpdate || fullImage.getWidth() != getWidth()
				|| fullImage.getHeight() != getHeight()) {
			fullImage = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);

			Canvas fullImageCanvas = new Canvas(fullImage);

			// resets paint
			paint.reset();

			/* create variables for the graph */
			Path path = new Path();
			// Call this before any other text setup, because it changes the paint's text size.
			float labelHeight = getLabelHeight();
			float heightSpacer = 10; // the space between the bottom axis and the graph bottom
			float widthSpacer = 10;
			// The bottom band holds the date labels: one label height plus 10 px.
			float bottomInsets = labelHeight + heightSpacer; // space for the bottom labels
			float leftLabelSize = getLeftLabelSize();
			float topInsets = 15;
			// start by drawing with the actual size and then add
			float graphHeight = (getHeight() - bottomInsets - topInsets);
			float graphWidth = (getWidth() - widthSpacer * 2) - leftLabelSize;
			// These local copies are the padded limits from resetYLimits, not the raw data
			// extremes.
			float maxY = this.maxY;
			float minY = this.minY;
			float rangeY = maxY - minY;
			if (rangeY == 0 && this.maxY != 0) {
				minY -= 1;
				maxY += 1;
				rangeY = maxY - minY;
			}
			// X limits are padded by rangeXRatio on both sides. Example: X from 0 to 100 with
			// ratio 0.1 gives limits -10 to 110, so x = 50 maps to 60 / 120 = 0.5 of the width.
			float rangeX = getMaxX() - getMinX();
			float maxLimitX = (float) (getMaxX() + getRangeXRatio() * rangeX);
			float minLimitX = (float) (getMinX() - getRangeXRatio() * rangeX);
			if (maxLimitX == minLimitX) {
				maxLimitX += 1;
				minLimitX -= 1;
			}

			// A maxY of exactly 0 is the no-data signal. The message is drawn, and the fill pass
			// and the handle details are skipped.
			if (this.maxY == 0) {
				paint.setStrokeWidth(mDensity * 1);

				paint.setAlpha(70);
				paint.setAntiAlias(true);
				paint.setColor(mTextColor);

				paint.setTextSize(LABEL_TEXT_SIZE * mScaledDensity);
				paint.setAlpha(255);

				float textW = paint.measureText(mNoDataFound);
				float halfWVS = (getWidth() / 2);
				fullImageCanvas.drawText(mNoDataFound, halfWVS + leftLabelSize - (textW / 2),
						getHeight() / 2, paint);
			}


			int i = 0;
			for (AxisLine line : lines) {
				// The fill runs only for the chosen line index, and only when there is data.
				if (i == lineToFill && this.maxY != 0) {

					paint.reset();
					paint.setStyle(Paint.Style.FILL_AND_STROKE);
					// CLEAR erases pixels instead of painting. This pass runs before the axes and
					// lines are drawn, so it cannot erase them.
					paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
					float left = 0f, top = 0f;

					// start drawing the lines from the left side of the graph
					int k = 0;
					left = 0;
					top = 0;
					for (LinePoint point : line.getPoints()) {
						// get the scale percent (Y)
						float yPercent = (point.getY() - minY) / (rangeY);

						// get the scale percent (X)
						float xPercent = (point.getX() - minLimitX) / (maxLimitX - minLimitX);

						if (k == 0) {
							// start the line
							left = leftLabelSize + widthSpacer + (graphWidth * xPercent);
							// Screen Y grows downward, so the value's share of the height is
							// subtracted from the graph bottom.
							top = getHeight() - bottomInsets - (graphHeight * yPercent);
							path.moveTo(left, top);
						} else {
							float right = leftLabelSize + widthSpacer + (graphWidth * xPercent);
							float bottom = getHeight() - bottomInsets - (graphHeight * yPercent);

							// clear the area above the line
							path.lineTo(right, bottom);
							// Each segment's quad runs from the segment up to y = 0, covering
							// everything above it.
							Path area = new Path();
							area.moveTo(left, top);// top left
							area.lineTo(right, bottom);// bottom left
							area.lineTo(right, 0);// bottom right
							area.lineTo(left, 0);// top left;
							area.close();
							fullImageCanvas.drawPath(area, paint);

							left = right;
							top = bottom;
						}

						k++;
					}

					// Draw Left Side
					path.reset();
					// Also clears 10 px strips at the left and right edges, from the top down to
					// the bottom axis.
					path.moveTo(0, getHeight() - (bottomInsets));
					path.lineTo(10, getHeight() - (bottomInsets));
					path.lineTo(10, 0);
					path.lineTo(0, 0);
					path.close();
					fullImageCanvas.drawPath(path, paint);

					// Draw Right Side
					path.reset();
					path.moveTo(getWidth(), getHeight() - (bottomInsets));
					path.lineTo(getWidth() - 10, getHeight() - (bottomInsets));
					path.lineTo(getWidth() - 10, 0);
					path.lineTo(getWidth(), 0);
					path.close();
					fullImageCanvas.drawPath(path, paint);
				}
				i++;
			}
			paint.reset();

			// Axes, frame and grid share the text colour at alpha 150 of 255.
			paint.setColor(mTextColor);
			paint.setAlpha(150);


			paint.setAntiAlias(true);

			// Draw Bottom
			fullImageCanvas.drawLine(leftLabelSize + widthSpacer, getHeight() - bottomInsets, getWidth() - 10, getHeight() - bottomInsets, paint);

			// Draw Top
			fullImageCanvas.drawLine(leftLabelSize + widthSpacer, topInsets, getWidth() - 10, topInsets, paint);

			// Draw Left Side
			fullImageCanvas.drawLine(leftLabelSize + widthSpacer, getHeight() - bottomInsets, leftLabelSize + widthSpacer, topInsets, paint);

			// Draw Right Side
			fullImageCanvas.drawLine(leftLabelSize + widthSpacer + graphWidth, getHeight() - bottomInsets, leftLabelSize + widthSpacer + graphWidth, topInsets, paint);


			// The measureText calls below depend on this size.
			paint.setTextSize(LABEL_TEXT_SIZE * mScaledDensity);
			if (mStartDate != null && mEndDate != null) {
				fullImageCanvas.drawText(mStartDate, 10 + paint.measureText(mStartDate),
						getHeight() - bottomInsets + bottomInsets / 2f + getLabelHeight() / 2f, paint);
				fullImageCanvas.drawText(mEndDate, leftLabelSize + graphWidth - paint.measureText(mEndDate), getHeight() - bottomInsets + bottomInsets / 2f + getLabelHeight() / 2f, paint);
			}

			int gridLines = 5;
			Rect bounds = new Rect();

			boolean plus = true;

			// Label step is (maxY - minY) / 5 when minY >= 0, else (maxY + |minY|) / 5, and labels
			// start at minY. Example: -10..40 gives -10, 0, 10, 20, 30; 6..54 gives 6, 16, 25, 35, 44.
			if (minY >= 0) {
				plus = true;
			} else {
				plus = false;
			}

			float diff = 0;
			float temp = maxY;

			if (plus) {
				diff = temp - minY;
			} else
				diff = temp + Math.abs(minY);

			diff = diff / (gridLines);

			float min = minY;

			// draw the horizontal lines
			for (int j = 0; j < gridLines; j++) {
				// Five lines, from the bottom axis up to 4/5 of the graph height; the top frame
				// line closes the grid.
				fullImageCanvas.drawLine(leftLabelSize + widthSpacer,
						getHeight() - bottomInsets - (graphHeight / (float) gridLines) * j,
						getWidth() - widthSpacer,
						getHeight() - bottomInsets - (graphHeight / gridLines) * j, paint);

				// write the label
				String minString = df.format(min);
				float labelWidth = paint.measureText(minString);
				paint.getTextBounds("$", 0, 1, bounds);
				fullImageCanvas.drawText(minString,
						leftLabelSize + widthSpacer - labelWidth - widthSpacer,
						getHeight() - bottomInsets - (graphHeight / (float) gridLines) * j + ((bounds.bottom - bounds.top) / 2) - bottomInsets,
						paint);

				// move to the next item
				min += diff;

			}

			// draw the lines who have a solid stroke
			paint.setAlpha(255);

			for (AxisLine line : lines) {
				paint.setColor(line.getColor());
				paint.setStrokeWidth(6);

				float left = 0f, top1 = 0f;

				int k = 0;
				left = 0;
				top1 = 0;

				for (AxisLinePoint point : line.getPoints()) {

					// Colour is set per point, so each segment takes the colour of its end point.
					// Negative Y gives red; zero and positive Y use the line colour.
					if (point.getY() < 0) {
						paint.setColor(Color.parseColor("#ffcc0000"));
					} else {
						paint.setColor(line.getColor());
					}

					// get the scale percent (Y)
					float yPercent = (point.getY() - minY) / (rangeY);

					// get the scale percent (X)
					float xPercent = (point.getX() - minLimitX) / (maxLimitX - minLimitX);

					// The first point only sets the pen position; each later point draws a segment
					// from the previous one.
					if (k == 0) {
						// start the line
						top1 = getHeight() - bottomInsets - (graphHeight * yPercent);
						left = (xPercent * graphWidth) + leftLabelSize + widthSpacer;
					} else {
						float right = leftLabelSize + widthSpacer + (xPercent * graphWidth);
						float bottom = getHeight() - bottomInsets - (graphHeight * yPercent);

						fullImageCanvas.drawLine(left, top1, right, bottom, paint);

						left = right;
						top1 = bottom;
					}

					k++;
				}
			}

			// draw the point circles
			int k = 0;
			// k is one running index across the points of all lines; indexSelected is compared
			// against it.
			for (AxisLine line : lines) {
				paint.setColor(line.getColor());
				paint.setStrokeWidth(6);
				paint.setStrokeCap(Paint.Cap.ROUND);

				// Lines with hidden points get no hit region from this pass.
				if (!line.isShowingPoints()) {
					k += line.getSize();
					continue;
				}
				for (AxisLinePoint point : line.getPoints()) {

					// get the scale percent (Y)
					float yPercent = (point.getY() - minY) / (rangeY);

					// get the scale percent (X)
					float xPercent = (point.getX() - minLimitX) / (maxLimitX - minLimitX);

					float x = leftLabelSize + widthSpacer + (xPercent * graphWidth);
					float y = getHeight() - bottomInsets - (yPercent * graphHeight);

					// draw the circle
					if (point.getY() > 0) {
						paint.setColor(line.getColor());
					} else {
						paint.setColor(Color.parseColor("#ffcc0000"));

					}

					// The outer 10 px ring uses the line colour for Y > 0 and red otherwise, so Y
					// = 0 gets a red ring. The inner 5 px dot uses the point's own colour.
					fullImageCanvas.drawCircle(x, y, 10, paint);
					paint.setColor(point.getColor());

					paint.setAlpha(255);

					fullImageCanvas.drawCircle(x, y, 5, paint);

					Path pointRegionShape = new Path();
					// Touch target: a circle of radius 30 px clipped to its 60 px square region.
					// onTouchEvent reads both.
					pointRegionShape.addCircle(x, y, 30, Path.Direction.CW);

					point.setPath(pointRegionShape);
					point.setRegion(new Region((int) (x - 30), (int) (y - 30), (int) (x + 30), (int) (y + 30)));

					// Highlight is drawn only while a point is pressed and a listener is set.
					if (indexSelected == k && listener != null) {
						paint.setColor(Color.parseColor("#33B5E5"));
						paint.setAlpha(100);
						fullImageCanvas.drawPath(point.getPath(), paint);
						paint.setAlpha(255);
					}

					k++;
				}
			}


			paint.setColor(Color.RED);
			paint.setShadowLayer(2, 0, 2, Color.BLACK);

			// draw handle
			if (mHandle == null) {
				// The first rebuild creates the handle at (bottomInsets, topInsets) and draws only
				// its rect, with no shading or popup.
				mHandle = new Handle();
				mHandle.setPoint((int) (bottomInsets), (int) (topInsets));
				Rect r = mHandle.getRect(mDensity);
				PathF pathF = new PathF(r.left, r.top, r.right, r.bottom);
				mHandle.setPath(pathF);
				fullImageCanvas.drawRect(r, paint);
			} else {
				// Later rebuilds show the handle details only when there is data.
				if (this.maxY != 0) {
					Rect r = mHandle.getRect(mDensity);
					PathF pathF = new PathF(r.left, r.top, r.right, r.bottom);
					mHandle.setPath(pathF);
					fullImageCanvas.drawRect(r, paint);

					paint.setColor(Color.BLACK);
					paint.setAlpha(30);
					Point point = mHandle.getPoint();
					// Shade from the graph's left edge to the handle, only when the handle lies
					// right of that edge.
					if (point.x > leftLabelSize + widthSpacer) {
						float yBottom = getHeight() - bottomInsets;
						fullImageCanvas.drawRect(new Rect((int) (leftLabelSize + widthSpacer), point.y, point.x, (int) (yBottom)), paint);

						paint.reset();
						for (AxisLine line : lines) {

							// One popup per line that has a point at currPosition. Popups from
							// several lines are drawn at the same spot.
							if (currPosition < line.getSize()) {
								paint.setColor(Color.parseColor("#FAFAFA"));

								paint.setAntiAlias(true);
								paint.setTextSize(LABEL_POPUP_TEXT_SIZE * mScaledDensity);
								paint.setShadowLayer(3, 0, 1, Color.BLACK);
								String value = line.getPoint(currPosition).getValueString();

								String date = line.getPoint(currPosition).getDate();

								float padding = 10 * mDensity;
								float paddingTB = 20 * mDensity;
								// This call sets the paint's text size to LABEL_TEXT_SIZE, so the
								// measurements and text that follow use that size.
								float labelSize = getLabelHeight();
								float valueSize = paint.measureText(value);
								float dateLabel = paint.measureText(date);
								float maxSiz;
								if (dateLabel > valueSize) {
									maxSiz = dateLabel;
								} else {
									maxSiz = valueSize;
								}


								Rect rect = new Rect((int) (mHandle.getPoint().x + padding), (int) (topInsets + (padding)), (int) (mHandle.getPoint().x + padding + maxSiz + (paddingTB * 2)), (int) (labelSize * 2 + (topInsets) + padding * 2 + paddingTB));

								// Moves the box left when it is within 20 px of the right edge.
								// The shift is width - 20, so a 200 px wide box moves 180 px.
								if (rect.right >= getWidth() - 20) {
									float shift = rect.width() - 20;
									rect.set((int) (rect.left - shift), rect.top, (int) (rect.right - shift), rect.bottom);
								}
								fullImageCanvas.drawRect(rect, paint);

								paint.reset();
								paint.setTextSize(LABEL_POPUP_TEXT_SIZE * mScaledDensity);
								paint.setAntiAlias(true);

								float topText = rect.top + padding + getLabelHeight();
								paint.setColor(Color.BLACK);
								paint.setAlpha(130);
								fullImageCanvas.drawText(date, rect.centerX() - (maxSiz / 2), topText, paint);

								// Value text is red only when the point's colour equals Color.RED;
								// otherwise it is green.
								if (line.getPoint(currPosition).getColor() == Color.RED) {
									paint.setColor(Color.RED);
								} else {
									paint.setColor(Color.parseColor("#6DD30D"));
								}
								topText += (padding + getLabelHeight());
								fullImageCanvas.drawText(value, rect.centerX() - (paint.measureText(value) / 2), topText, paint);
							}
						}
					}
				}
			}


			// Cleared only after a full rebuild; later frames reuse the bitmap.
			shouldUpdate = false;
		}
		canvas.drawBitmap(fullImage, 0f, 0f, null);
	}

	private OnPointClickedListener listener;
	private Handle mHandle;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// get the touch coordinates
		Point p = new Point();
		p.x = (int) event.getX();
		p.y = (int) event.getY();

		// create a region to check which point was touched
		Region region = new Region();
		// k is the flat index across lines, j the index within the current line, and lineIndex the
		// current line.
		int lineIndex = 0, k = 0, j = 0;
		for (AxisLine line : lines) {
			j = 0;
			for (LinePoint point : line.getPoints()) {
				// Points not yet drawn, or on lines with hidden points, have no hit area. They are
				// skipped but still counted.
				if (point.getPath() == null || point.getRegion() == null) {
					j++;
					k++;
					continue;
				}

				region.setPath(point.getPath(), point.getRegion());
				// DOWN inside a point selects it for highlighting.
				if (region.contains(p.x, p.y) && event.getAction() == MotionEvent.ACTION_DOWN) {
					indexSelected = k;
				} else {
					// On UP every point is tested. A hit notifies the listener with (line, point
					// in line), and the selection is cleared either way.
					if (event.getAction() == MotionEvent.ACTION_UP) {
						// a valid point was selected
						if (region.contains(p.x, p.y)) {
							// notify the listener
							if (listener != null) {
								listener.onClick(lineIndex, j);
							}

						}
						indexSelected = -1;
					}
				}
				j++;
				k++;
			}
			lineIndex++;
		}

		// Snaps to segment i when the touch x lies past point i's box left edge minus half its
		// width and before the centre of point i+1. With 60 px boxes, points at x = 100 and 200
		// give 40 < x < 200.
		for (AxisLine line : lines) {

			int size = line.getPoints().size();
			int i = 0;
			while (i < size) {
				// The last point never becomes currPosition. A line with fewer than two points
				// leaves it unchanged.
				if (i + 1 >= size) {
					break;
				}

				LinePoint point = line.getPoint(i);
				LinePoint pointNext = line.getPoint(i + 1);
				if (point.getRegion() == null || pointNext.getRegion() == null) {
					i++;
					continue;
				}

				// Grab the point co-ords
				Rect regionBounds = point.getRegion().getBounds();
				Rect regionBoundsNext = pointNext.getRegion().getBounds();
				int pointLeft = regionBounds.left;
				int pointRight = regionBounds.right;

				int pointLeftNext = regionBoundsNext.left;
				int pointRightNext = regionBoundsNext.right;
				int basePointL = p.x;


				if (basePointL > (pointLeft - ((pointRight - pointLeft) / 2))) {
					if (basePointL < ((pointLeftNext + ((pointRightNext - pointLeftNext) / 2)))) {
						currPosition = i;
						// break exits only this line's scan, so a later line that also matches
						// overwrites currPosition.
						break;
					}
				}

				i++;
			}
		}


		// Only DOWN and UP move the handle and redraw. MOVE recomputes currPosition without a
		// redraw.
		if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_UP) {
			mHandle.setPoint(p.x, mHandle.getPoint().y);
			shouldUpdate = true;
			postInvalidate();
		}

		// Always consumes the event so the view keeps receiving the rest of the gesture.
		return true;
	}

	/**
	 * Remove all {@link AxisLine} objects from the graph
	 */
	public void removeAllLines() {
		// remove all the lines
		while (lines.size() > 0) {
			lines.remove(0);
		}

		// redraw the graph
		shouldUpdate = true;
		postInvalidate();

	}

	/**
	 * Remove all points from a line on the graph that are after a given x value
	 *
	 * @param lineIndex line index to remove the points from
	 * @param x         x value to remove all the points after
	 */
	public void removeAllPointsAfter(int lineIndex, double x) {
		// Both bounds are inclusive and the upper bound is the current maximum, so points at x and
		// at the last x are removed too.
		removeAllPointsBetween(lineIndex, x, getMaxX());
	}

	/**
	 * Remove all points from a line on the graph that are before a given x value
	 *
	 * @param lineIndex line index to remove the points from
	 * @param x         x value to remove all the points before
	 */
	public void removeAllPointsBefore(int lineIndex, double x) {
		removeAllPointsBetween(lineIndex, getMinX(), x);
	}

	/**
	 * Remove all points from a line on the graph that are between two x values
	 *
	 * @param lineIndex line to remove from
	 * @param xAfter    lower x value
	 * @param xBefore   upper x value
	 */
	public void removeAllPointsBetween(int lineIndex, double xAfter, double xBefore) {
		AxisLine line = getLine(lineIndex);
		AxisLinePoint[] points = new AxisLinePoint[line.getPoints().size()];
		// Iterates over an array copy so that removing from the line does not disturb the
		// iteration.
		for (AxisLinePoint point : line.getPoints().toArray(points)) {

			// Both ends are inclusive.
			if (point.getX() >= xAfter && point.getX() <= xBefore) {
				line.removePoint(point);
			}
		}
		lines.set(lineIndex, line);

		resetYLimits();

		// redraw the graph
		shouldUpdate = true;
		postInvalidate();

	}

	public void removePointFromLine(int lineIndex, float x, float y) {
		AxisLine line = getLine(lineIndex);
		AxisLinePoint point = line.getPoint(x, y);
		removePointFromLine(lineIndex, point);
	}

	public void removePointFromLine(int lineIndex, AxisLinePoint point) {

		// remove the point from the line
		AxisLine line = getLine(lineIndex);
		line.removePoint(point);

		lines.set(lineIndex, line);

		resetYLimits();

		// redraw the graph
		shouldUpdate = true;
		postInvalidate();

	}

	/**
	 * Remove an array of points from an existing line
	 *
	 * @param lineToRemoveFrom line index to remove the points from
	 * @param points           array of {@link AxisLinePoint} objects to remove from the line
	 */
	public void removePointsFromLine(int lineToRemoveFrom, AxisLinePoint[] points) {
		// get the line
		AxisLine line = getLine(lineToRemoveFrom);

		// remove the points
		for (AxisLinePoint point : points) {
			line.removePoint(point);
		}

		// add the line back to the graph
		lines.set(lineToRemoveFrom, line);

		resetYLimits();
		// redraw the graph
		shouldUpdate = true;
		postInvalidate();

	}

	public void resetYLimits() {

		// Limits are padded by rangeYRatio of the data span. Example: data 10..50 with ratio 0.1
		// gives 6..54. getMinY and getMaxY overwrite minY and maxY before setRangeY stores the
		// padded pair.
		setRangeY(getMinY() - (getRangeYRatio() * (getMaxY() - getMinY())), getMaxY() + (getRangeYRatio() * (getMaxY() - getMinY())));
	}

	/**
	 * Start and End date to show on the graph bottom
	 *
	 * @param startDate
	 * @param endDate
	 */
	public void setDateRange(String startDate, String endDate) {
		// Both must be non-null to be drawn. Takes effect on the next rebuild; no redraw is
		// requested here.
		mStartDate = startDate;
		mEndDate = endDate;
	}

	/**
	 * Index of the line to have the fill animation
	 *
	 * @param lineToFill
	 */
	public void setLineToFill(int lineToFill) {
		this.lineToFill = lineToFill;
		// redraw the graph
		shouldUpdate = true;
		postInvalidate();
	}

	/**
	 * Set the lines to be displayed on the graph
	 *
	 * @param lines The ArrayList of {@link AxisLine} objects to be displayed
	 */
	public void setLines(ArrayList<AxisLine> lines) {
		// Replaces the list by reference. Triggers neither a redraw nor a Y limit update.
		this.lines = lines;
	}

	/**
	 * Sets the listener that will be notified when a point is selected
	 *
	 * @param listener Listener to be notified
	 */
	public void setOnPointClickedListener(OnPointClickedListener listener) {
		this.listener = listener;
	}

	/**
	 * Has no effect.
	 *
	 * @param min
	 */
	public void setMinY(float min) {
	}

	/**
	 * Set range for X Cartesian
	 *
	 * @param maxPercent max percent to the scale in the final graph
	 */
	public void setRangeXRatio(double maxPercent) {
		// Fraction of the X span added on each side; 0 puts the outermost points on the frame
		// edges.
		rangeXRatio = maxPercent;
	}

	/**
	 * Set range for Y Cartesian
	 *
	 * @param min minimum Y value
	 * @param max maximum Y value
	 */
	public void setRangeY(float min, float max) {
		minY = (min);
		maxY = (max);

		isMaxYUserSet = true;

	}

	/**
	 * Set range for Y Cartesian
	 *
	 * @param maxPercent ratio of the Y range added above and below the values
	 */
	public void setRangeYRatio(double maxPercent) {
		rangeYRatio = maxPercent;
	}

	/**
	 * Set a step to show x axis
	 *
	 * @param step step value
	 */
	public void setStep(float step) {
		mStep = step;
	}

	/**
	 * Set a step to show x axis
	 *
	 * @param step step value
	 */
	public void setStep(double step) {
		mStep = (float) step;
	}

	/**
	 * Set range for Y Cartesian
	 *
	 * @param min minimum Y value
	 * @param max maximum Y value
	 */
	public void setRangeY(double min, double max) {
		minY = ((float) min);
		maxY = ((float) max);
	}

	/**
	 * Interface definition for a callback to be invoked when a point on the graph is selected.
	 */
	public interface OnPointClickedListener {
		/**
		 * @param lineIndex  The index of line the selected point belongs to.
		 * @param pointIndex The index of point selected within that line.
		 */
		void onClick(int lineIndex, int pointIndex);
	}

	public LineAxisGraph(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Reads the text colour and the no-data text. recycle in finally releases the TypedArray
		// even if a read throws.
		TypedArray array = context.getTheme().obtainStyledAttributes(attrs, R.styleable.LineGraphAxis, 0, 0);
		try {
			mTextColor = array.getColor(R.styleable.LineGraphAxis_lineTextColor, Color.BLACK);
			mNoDataFound = array.getString(R.styleable.LineGraphAxis_noDataTextLine);
			// A missing or empty attribute falls back to the default message.
			if (TextUtils.isEmpty(mNoDataFound)) {
				mNoDataFound = "No Data Found!";
			}

		} finally {
			array.recycle();
		}

		init();

	}
}
