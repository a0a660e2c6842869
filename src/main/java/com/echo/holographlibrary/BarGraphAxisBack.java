/*
 * Draws a bar graph as an Android view: bars scaled against the largest value (or a budget line)
 * plus a tenth, optional Y-axis grid values, X labels under each bar, and a pop-up box over the
 * bar chosen with setSelectedItem. Each frame is painted into a cached ARGB_4444 bitmap that
 * onDraw rebuilds only when the bitmap is null or mShouldUpdate is set, so setters that must show
 * at once set that flag and post an invalidate. While rebuilding, onDraw stores each bar's rect,
 * path and region, and the pop-up stores each button's path; onTouchEvent hit-tests against these
 * stored shapes, so touches only register after a rebuild has run. A press and release on a bar
 * reports its index to OnBarClickedListener, one on a pop-up button reports the selected bar and
 * the button id, and other releases go to BarGraphAxisCallbacks.
 */
package com.echo.holographlibrary;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.devspark.robototextview.RobotoTypefaceManager;
import com.echo.holographlibrary.tools.Tools;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class BarGraphAxisBack extends View {

	private static final String TAG = "BarGraphAxis";
	/** Font size of the bar values */
	private static final int VALUE_FONT_SIZE  = 10;
	/** Default values for the basic text size */
	private static final int X_AXIS_LABEL_FONT_SIZE  = 15;
	private static final int Y_AXIS_LABEL_FONT_SIZE  = 12;
	/**
	 * Extra width in dp added on each side of the pop-up box beyond half its measured content
	 * width, so the box grows by twice this value.
	 */
	private static final float MAX_ARROW_FRAGMENT = 10;

	/**	Pop up sizes	*/
	private static final int POPUP_TOP_FONT_SIZE	= 15;
	private static final int POPUP_VALUE_FONT_SIZE	= 25;
	private static final int POPUP_BUTTON_FONT_SIZE = 13;

	/**	Paddings */
	private static final int POPUP_BUTTON_PADDING	= 8;
	/**
	 * Times density, this is the spacing unit used by both the pop-up height and width estimates
	 * and by the pop-up layout, so changing it resizes and re-spaces the box.
	 */
	private static final int POPUP_TEXT_PADDING = 8;

	/** The array of bars that contain the information */
	private ArrayList<AxisBar> mBars = new ArrayList<AxisBar>();
	/** The array of buttons that is shown under the pop up value
	 * and are clickable
	 */
	private ArrayList<PopUpButton> mButtons = new ArrayList<>();
	/** Paint objects that contain the attributes */
	private Paint mPaint = new Paint();
	/**
	 * Kept apart from mPaint because it carries a stroke style and a dash effect that would
	 * otherwise leak into bar and text drawing.
	 */
	private Paint mBudgetPaint = new Paint();
	/**
	 * Shared by the pop-up drawing and the height and width measuring methods, which all change
	 * its text size; each caller sets the size it needs before measuring or drawing.
	 */
	private Paint mPopUpPaint = new Paint();

	/** Rectangle of the bar being drawn */
	private Rect mRectangle = null;
	/**	Scale density. To draw the text sizes correctly	in a big scale */
	private float mScaledDensity;
	/**
	 * Multiplies every dp-based length (paddings, strokes, radii), while mScaledDensity scales the
	 * font sizes.
	 */
	private float mDensity;
	/**	Whether the bar text is shown */
	private boolean mShowBarText = false;
	/** Whether the axis labels are shown */
	private boolean mShowAxis = true;
	/** To know if we should show the Y axis or not */
	private boolean mShowYAxis = true;

	/**	Full canvas buffer */
	private Bitmap mFullImage;
	/**
	 * Besides receiving clicks, a non-null listener is what lets onDraw paint the pressed-bar
	 * highlight.
	 */
	private OnBarClickedListener mListener;
	/**
	 * Set by setters and touch events and cleared at the end of a rebuild; while false, onDraw
	 * only copies the cached bitmap to the screen.
	 */
	private boolean mShouldUpdate = false;
	/**
	 * The text that appears when no data is found. (If not specified
	 * on XML, it defaults to "No Data Found!").
	 */
	private String mNoDataFound;
	/**	Index of the selected bar */
	private int mIndexSelected = -1;
	/**	Selected item */
	private int mSelectedItem = - 1;
	/**	Padding between the bars */
	private float mBarPadding;
	/** Text sizes for the axis' */
	private float mTextSizeX;
	/**
	 * Zero in these size fields means "use the class default"; the draw methods replace zero with
	 * the default constant on first use and store it back.
	 */
	private float mTextSizeY;
	/**	Budget stuff */
	private float mBudgetValue;
	/**
	 * Zero falls back to VALUE_FONT_SIZE in drawYAxisLines.
	 */
	private float mBudgetTextSize;
	/**
	 * Label drawn just above the dashed budget line; it is only drawn when mBudgetValue is
	 * non-zero.
	 */
	private String mBudgetString;

	/**
	 * Needed by init for display metrics, so each constructor assigns it before calling init.
	 */
	private Context mContext = null;

	/** Listener need to implement this listener to get the current clicked item
	 * and the button clicked item if so
	 */
	public interface OnBarClickedListener {
		/**
		 * Receives the index of the bar that was under the finger on ACTION_DOWN, reported on a
		 * later ACTION_UP that lands inside any bar.
		 */
		void onClick(int index);
		/**
		 * Notifies the listener that the popup button was clicked
		 * @param buttonID Button id
		 */
		void onPopUpButtonClick(int arIndex, int buttonID);
		
	}

	/**
	 * onScreenTouch fires on each ACTION_UP that no pop-up button took, including releases on
	 * bars.
	 */
	public interface BarGraphAxisCallbacks {
		void onScreenTouch();
	}

	/** Used to initiate the view by default */
	public BarGraphAxisBack(Context context) {
		super(context);
		mContext = context;
		// Both constructors give mNoDataFound the default text.
		mNoDataFound = "No Data Found!";
		// Must follow the context assignment because init reads display metrics through mContext.
		init();
	}

	/* Setters */
	/** Sets the bars that will be shown in the graphic
	 *  @param pBars ArrayList that has the current values
	 */
	public void setBars(final ArrayList<AxisBar> pBars) {
		// Resetting the selection first keeps mSelectedItem from indexing past the end of a
		// shorter new list when onDraw looks up the pop-up bar.
		clear();
		// The caller's list is kept by reference, so changes the caller makes to it later show on
		// the next rebuild.
		this.mBars = pBars;
		mShouldUpdate = true;
		postInvalidate();
	}

	public void setPopUpButtons(final ArrayList<PopUpButton> pButtons) {
		// Button hit paths are assigned while the pop-up is drawn, so a rebuild is forced to place
		// the new buttons.
		this.mButtons = pButtons;
		mShouldUpdate = true;
		postInvalidate();
	}
	/** Sets the selected item whose pop up is shown
	 */
	public void setSelectedItem(final int arIndex) {
		// Marks the cached bitmap for a rebuild so the new pop up is drawn on the next frame.
		this.mSelectedItem = arIndex;
		mShouldUpdate = true;
		postInvalidate();
	}
	/**
	 * Unlike setSelectedItem, this invalidates without setting mShouldUpdate, so the dashed line
	 * changes once the buffer is next rebuilt.
	 */
	public void setBudget(final float value, final String arMessage) {
		this.mBudgetValue = value;
		this.mBudgetString = arMessage;
		postInvalidate();
	}
	public void setShowBarText(final boolean isShow) {
		// No invalidate here: the flag is read only while the buffer is rebuilt, so it shows on
		// the next rebuild.
		mShowBarText = isShow;
	}
	public void setShowAxis(final boolean isShow) {
		// Also read only during a rebuild; it controls both the X labels and the X axis line.
		mShowAxis = isShow;
	}

	/** Listener for clicks on a bar. */
	public void setOnBarClickedListener(final OnBarClickedListener listener) {
		this.mListener = listener;
	}
	public int getSelectedItem() {
		return mSelectedItem;
	}
	public void setCallBacks(BarGraphAxisCallbacks mCallbacks) {
		// Used by onScreenTouch; it may stay null, in which case releases are not forwarded.
		this.mCallbacks = mCallbacks;
	}

	/** To know if the graph is empty */
	protected boolean isEmpty() {
		// Empty means every value is exactly zero; with no bars at all this also returns true, and
		// any negative value makes the graph non-empty.
		boolean isEmpty = true;
		for(final AxisBar bar : mBars) {
			if(bar.getValue() != 0) isEmpty = false;
		}
		return isEmpty;
	}

	private void clearButtonSelections() {
		// Called before a new press marks a button and on releases and cancels, so only the last
		// pressed button keeps the selected overlay.
		for(final PopUpButton button : mButtons){
			button.setSelected(false);
		}
	}
	public void clear() {
		// -1 is the "no pop-up" value checked in onDraw and in onTouchEvent before a button click
		// is reported.
		mSelectedItem = -1;
	}

	/** Draws a dark shadowed rectangle */
	public void createRectangle(final Canvas canvas, final Rect rect) {
		// Builds a new anti-aliased paint on every call; the shadow layer draws a soft black
		// shadow offset 1 px down under the filled rectangle.
		final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStrokeWidth(2);
		paint.setColor(Color.parseColor("#232323"));
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		paint.setAlpha(230);
		paint.setAntiAlias(true);
		paint.setShadowLayer(5, 0, 1, Color.BLACK);
		canvas.drawRect(rect, paint);
	}

	// end setters
	public ArrayList<AxisBar> getBars() {return mBars;}
	/**
	 * @return The maximum value added to an extra offset of max/10
	 */
	protected float getMaxValue() {
		// Starts at zero, so negative values never raise the maximum; a graph of only negative or
		// zero values yields 0, which onDraw treats as "all bars flat".
		float max = 0;
		for(final AxisBar bar:mBars) if(bar.getValue() > max) max = bar.getValue();
		// A non-zero budget above every bar becomes the maximum, so its dashed line stays inside
		// the drawing height.
		if(mBudgetValue != 0 && mBudgetValue > max) max = mBudgetValue;
		// Adds 10% headroom: values 40 and 90 with a budget of 100 give max 100, returned as 110,
		// so the budget line reaches about 91% of the drawing height.
		if(max != 0)max += max/10.0f;
		return max;
	}

	@Override
	public void onDraw(final Canvas canvas) {
		// Reused scratch rectangle: each bar's bounds are written here before drawAxisLabel, which
		// centers the label on mRectangle, so a label must be drawn right after its bar is set.
		mRectangle = new Rect();
		final int height = getHeight();
		final int width = getWidth();
		/**	Paddings */
		final float barPadding = 7 * mDensity;
		// Band at the bottom reserved for X labels; bars grow upward from the view height minus
		// this value.
		final float yAxisHeight = 40 * mDensity;
		// A zero mBarPadding (no XML value) falls back to four times barPadding, i.e. 28 dp.
		final float padding = (mBarPadding == 0) ? barPadding * 4 : mBarPadding;
		/**	Left margin for the Y axis labels */
		final float xAxisColumnWidth = 50 * mDensity;
		// The left 50 dp column holds the Y-axis numbers; every bar is shifted right by this
		// offset.
		final int xAxisOffset = (int) xAxisColumnWidth;
		final int numberOfBars = mBars.size();
		/** Redraw the buffer only when needed */
		if(mFullImage == null || mShouldUpdate) {
			Log.d(TAG, "onDraw: width: " + getWidth() + " height: " + getHeight());
			// A new bitmap is allocated per rebuild at the view's current size, so a size change
			// only shows once a rebuild runs.
			mFullImage = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_4444);
			final Canvas fullCanvas = new Canvas(mFullImage);
			fullCanvas.drawColor(Color.TRANSPARENT);
			float drawingHeight = 0;
			/**	We need to create a total height for our drawable */
			if(mShowBarText) {
				mPaint.setTextSize(VALUE_FONT_SIZE * mScaledDensity);
				final Rect rec = new Rect();
				mPaint.getTextBounds("$", 0, 1, rec);
				// With bar text shown, room for the pop-up height plus 24 dp is kept above the
				// bars; getPopUpContentHeight also leaves mPopUpPaint at a changed text size.
				drawingHeight = (height - yAxisHeight) - getPopUpContentHeight() - 24 * mDensity;
			} else {
				// Without bar text only 10 dp stays free at the top: height 400 at density 1 gives
				// 400 - 40 - 10 = 350 px of bar height.
				drawingHeight = (height - yAxisHeight) - (10 * mDensity);
			}
			// Width is shared equally after the axis column and one padding per bar: width 500,
			// density 1, 4 bars and padding 28 give (500 - 50 - 112) / 4 = 84.5 px per bar. With
			// no bars this float division gives infinity, but the loop below then never runs.
			final float maxBarWidth = (width - xAxisOffset - padding * numberOfBars) / numberOfBars;
			final float maxValue = getMaxValue();
		/**	Drawing the rectangles. Starting at yAxisHeight because we need to leave a space for
		 * the bottom text.
		 */
			final boolean drawAsEmpty = isEmpty();
			// All-zero data draws only the centered no-data text; the bars are still laid out
			// below at zero height, so their hit regions exist.
			if(drawAsEmpty) {
				mPaint.setStrokeWidth(1 * mDensity);
				mPaint.setAntiAlias(true);
				mPaint.setColor(Color.BLACK);
				mPaint.setTextSize(POPUP_VALUE_FONT_SIZE * mScaledDensity);
				final float textWidth = mPaint.measureText(mNoDataFound);
				// Centers the text on its measured width; the baseline sits at the vertical
				// middle, so the glyphs appear just above center.
				final float x = width / 2 - (textWidth / 2);

				fullCanvas.drawText(mNoDataFound, x, getHeight() / 2, mPaint);
				mPaint.setAlpha(255);
			} else {
				if (mShowYAxis) {
					// Grid lines go into the buffer before the bars, so bars paint over them.
					drawYAxisLines(fullCanvas, yAxisHeight, maxValue, drawingHeight);
				}
			}
			int count = 1;
			for(final AxisBar bar : mBars) {
				// Bar n (counted from 1) starts after n-1 paddings and n-1 widths; with the
				// numbers above, bar 2 spans 112.5 to 197 before the axis offset, cast to 112 and
				// 197.
				final int left = (int) (padding * (count - 1) + maxBarWidth * (count - 1));
				int top;
				final int bottom= (int) (height - yAxisHeight);
				// A zero maximum would divide by zero, so every bar gets zero height instead;
				// otherwise the top rises by value/max of the drawing height, e.g. value 55, max
				// 110, height 400 and drawing height 350 give 360 - 175 = 185.
				if(maxValue == 0) top = bottom;
				else top = (int) ((height - yAxisHeight) - bar.getValue()/maxValue*drawingHeight);
				final int right = (int) (padding * (count - 1) + maxBarWidth * count);
				mRectangle.set(left+xAxisOffset, top, right+xAxisOffset, bottom);
				mPaint.setColor(bar.getColor());
				mPaint.setAlpha(255);
				/**	We print the bar */
				fullCanvas.drawRect(mRectangle, mPaint);
				/** Saving the path of the bar to know if clicked */
				final Path path = new Path();
				// The path, a copy of the rect and a region are stored on the bar; onTouchEvent
				// builds its hit region from these, so bars cannot be clicked before the first
				// rebuild.
				path.addRect(new RectF(mRectangle.left, mRectangle.top, mRectangle.right, mRectangle.bottom), Path.Direction.CW);
				bar.setRect(new Rect(mRectangle));
				bar.setPath(path);
				bar.setRegion(new Region(mRectangle.left, mRectangle.top, mRectangle.right, mRectangle.bottom));

				/** We print the axis */
				if(mShowAxis && !drawAsEmpty) {
					// The label baseline ends up 10 dp below the bar bottom plus one glyph height,
					// added in drawAxisLabel.
					drawAxisLabel(fullCanvas, bar.getName(), bottom + 10 * mDensity);
				}
				/** We show/hide the glows for the selected item if it fits */
				if(mIndexSelected == count-1 && mListener != null) {
					// Highlight for the bar currently pressed (mIndexSelected from ACTION_DOWN);
					// it updates because each down, up and cancel forces a rebuild.
					drawSelectedBar(fullCanvas, bar);
				}
				count++;
			}
			/** If have a selected item we draw it */
			if(mSelectedItem != -1) {
				// mSelectedItem must be a valid index into mBars here, which setSelectedItem does
				// not check. The pop-up is drawn after all bars so it overlaps them, and it
				// replaces mRectangle with this bar's rect.
				drawPopUpBar2(mBars.get(mSelectedItem), fullCanvas);
			}
			/** We print the X axis */
			if(mShowAxis && !drawAsEmpty){
				mPaint.setColor(Color.BLACK);
				mPaint.setStrokeWidth(1 * mDensity);
				mPaint.setAlpha(100);
				mPaint.setAntiAlias(true);
				// The X axis line sits 5 dp below the bars' bottom edge and spans the full width,
				// including the label column.
				final float y = (int) (height - yAxisHeight + 5*mDensity);
				fullCanvas.drawLine(0, y, width, y, mPaint);
			}
			/** We disable refreshing */
			mShouldUpdate = false;
		}
		/**	FInally we show everything drawn to the user */
		canvas.drawBitmap(mFullImage, 0, 0, null);
	}

	/** Draws the label that's below every X axis bar */
	protected void drawAxisLabel(final Canvas fullCanvas, final String valueX, final float y) {
		// Zero falls back to the default, and the result is stored back so later calls skip the
		// check; the size is then scaled by mScaledDensity.
		mTextSizeX = (mTextSizeX == 0)? X_AXIS_LABEL_FONT_SIZE  : mTextSizeX;
		mPaint.setTextSize(mTextSizeX * mScaledDensity);
		mPaint.setColor(Color.BLACK);
		mPaint.setFakeBoldText(true);
		mPaint.setStrokeWidth(1 * mDensity);
		mPaint.setAntiAlias(true);
		final Rect rec = new Rect();
		// The height of "$" serves as the glyph height that drops the baseline below y.
		mPaint.getTextBounds("$", 0, 1, rec);
		final float text_width = mPaint.measureText(valueX);
		// Centered under mRectangle, which onDraw has just set to the current bar.
		final int xPos = (int) ((mRectangle.left + mRectangle.right) / 2 - text_width / 2);
		final int yPos = (int) ((y) + (rec.bottom - rec.top));
		fullCanvas.drawText(valueX, xPos, yPos, mPaint);
		mPaint.setAlpha(255);
		// reset clears fake bold and every other setting, so the next bar starts from a default
		// paint and sets its own color and alpha.
		mPaint.reset();
	}
	/** Draws the Y axis numbers and lines */
	protected void drawYAxisLines(final Canvas fullCanvas, final float yAxisHeight, final float maxValue, final float totalHeight) {
		final double[] scaleData;
		// Tools.getScaleData supplies the scale; index 0 is used as the highest grid value and
		// index 1 as the step between lines.
		scaleData = Tools.getScaleData(maxValue);
		// "#.#" keeps at most one decimal and drops a trailing zero, so 25.0 prints as 25 and 12.5
		// as 12.5.
		final DecimalFormat df = new DecimalFormat("#.#");
		final double topValue = scaleData[0];
		final float currentValue = (float) scaleData[1];
		mTextSizeY = (mTextSizeY == 0)? Y_AXIS_LABEL_FONT_SIZE :mTextSizeY;
		mPaint.setColor(Color.BLACK);
		mPaint.setStrokeWidth(1 * mDensity);
		mPaint.setAlpha(70);
		mPaint.setAntiAlias(true);
		mPaint.setTextSize(mTextSizeY * mScaledDensity);
		// With a zero maximum the line positions would divide by zero, so nothing is drawn,
		// including the budget line.
		if (maxValue == 0) {
			return;
		}
		final Rect rec = new Rect();
		mPaint.getTextBounds("$", 0, 1, rec);
		final float text_height = rec.bottom - rec.top;
		// Lines run from one step up to topValue inclusive, so no grid line is drawn at zero,
		// where the X axis is.
		for (float count = currentValue; count <= topValue; count += currentValue) {
			float y;
			// Same value-to-y mapping as the bars: with a scale of top 100 and step 25, max 110,
			// height 400 and totalHeight 350, the line for 100 lands at 360 - 100/110*350 ≈ 42.
			y = ((getHeight() - yAxisHeight) - (count / maxValue) * totalHeight);
			// Lines that map to y 0 or above the view are skipped, so scale values beyond the
			// drawing area are simply not shown.
			if(y > 0) {
				fullCanvas.drawLine(0, y, getWidth(), y, mPaint);

				// The value label is drawn at x 0, just below its line, in the left label column.
				fullCanvas.drawText(df.format(count), 0, y + 2 * mDensity + text_height, mPaint);
			}
		}

		if(mBudgetValue != 0) {
			mBudgetTextSize = (mBudgetTextSize == 0) ? VALUE_FONT_SIZE : mBudgetTextSize;
			mBudgetPaint.setColor(Color.RED);
			mBudgetPaint.setStyle(Paint.Style.STROKE);
			mBudgetPaint.setStrokeWidth(2 * mDensity);
			// Dashes are 10 px on and 20 px off and are not scaled by density.
			mBudgetPaint.setPathEffect(new DashPathEffect(new float[]{10, 20}, 0));
			// Uses the same mapping as the bars, so the line meets the top of any bar whose value
			// equals the budget.
			final float y2 = ((getHeight() - yAxisHeight) - (mBudgetValue / maxValue) * totalHeight);
			fullCanvas.drawLine(0, y2, getWidth(), y2, mBudgetPaint);

			mPaint.setTextSize(mBudgetTextSize * mScaledDensity);
			mPaint.setColor(Color.RED);
			mPaint.setFakeBoldText(true);
			mPaint.setAlpha(255);
			mPaint.getTextBounds("$", 0, 1, rec);
			final float budgetTextHeight = rec.bottom - rec.top;

			// The label baseline is one glyph height plus 2 dp above the line, so the text sits
			// fully above the dashes.
			fullCanvas.drawText(mBudgetString, 0, y2 - 2 * mDensity - budgetTextHeight, mPaint);

			mPaint.setTextSize(mTextSizeY * mScaledDensity); //Set the text size back to previous
			mPaint.setColor(Color.BLACK);
		}
	}
	/**	To draw the selected item if it is clicked */
	protected void drawSelectedBar(final Canvas fullCanvas, final AxisBar bar) {
		// Translucent overlay painted over the bar's stored path from the last rebuild.
		mPaint.setColor(Color.parseColor("#33B5E5"));
		mPaint.setAlpha(100);
		fullCanvas.drawPath(bar.getPath(), mPaint);
		mPaint.setAlpha(255);
	}

	/** Callbacks for touches on the screen */
	private BarGraphAxisCallbacks mCallbacks;

	/**
	 * Pop-up layout variant sized by getMaxMeasuredWidth and getPopUpContentHeight, with the
	 * header offset by two extra paddings and no button background; placement above or below the
	 * bar and edge clamping follow the same rules as drawPopUpBar2.
	 */
	protected void drawPopUpBar(final AxisBar bar, final Canvas fullCanvas){
		mRectangle = bar.getRect();
		/**	Setting positions of the values */
		int topPoint;
		final float maxWidth = getMaxMeasuredWidth(bar);
		final float popUpHeight = getPopUpContentHeight();

		final float quarter = maxWidth /2;
		final float padding = 8*mDensity;
		int centerRect;
		boolean firstCount;
		/** Pop up box bounds */
		int leftRect, rightRect;
		/** We leave a little bit of margin between line & bar */
		final float pointerHeight = popUpHeight/10;
		int bottomRect = (int) (mRectangle.top - pointerHeight);
		leftRect = (int) ((mRectangle.left+mRectangle.right)/2 - quarter - MAX_ARROW_FRAGMENT*mDensity);
		topPoint = (int) (mRectangle.top - popUpHeight - 18*mDensity + pointerHeight);
		rightRect = (int) ((mRectangle.left+mRectangle.right)/2 + quarter + MAX_ARROW_FRAGMENT*mDensity);

		centerRect = (mRectangle.left + mRectangle.right) / 2;
		/** Whether the pop up fits above the bar */
		firstCount = !((topPoint < 0 && bottomRect< 0)||(topPoint<0));

		if(!firstCount){
			topPoint = (int) (mRectangle.top + popUpHeight + 18*mDensity - pointerHeight);
			bottomRect = (int) (mRectangle.top + pointerHeight);
		}
		/** If it draw's over the screen */
		if(rightRect>getWidth()){
			final int extraLength = rightRect - getWidth();
			final int newRightRect = (int) (getWidth()-padding);
			final int newLeftRect = (int) (leftRect-extraLength-padding);
			final int newCenter = (newLeftRect+newRightRect)/2;

			centerRect = newCenter;
			rightRect = newRightRect;
			leftRect = newLeftRect;
		}
		else if(leftRect < 0){
			final int totalWidth = rightRect-leftRect;
			final int newLeftRect = (int) (0+padding);
			final int newRightRect = (int) (totalWidth+padding);
			final int newCenter = (newLeftRect+newRightRect)/2;

			centerRect = newCenter;
			rightRect = newRightRect;
			leftRect = newLeftRect;
		}

		/** Draw a little triangle on top of the rectangle */
		if(firstCount){
			drawPopUpBox(fullCanvas, (mRectangle.left + mRectangle.right) / 2, mRectangle.top - 1, (int) pointerHeight, leftRect, topPoint, rightRect, bottomRect);
		}else
			drawPopUpBoxDown(fullCanvas, (mRectangle.left + mRectangle.right) / 2, mRectangle.top + 1, (int) pointerHeight, leftRect, topPoint, rightRect, bottomRect);
		mPopUpPaint.setStrokeWidth(1*mDensity);
		mPopUpPaint.setAlpha(70);
		mPopUpPaint.setColor(Color.BLACK);
		mPopUpPaint.setAntiAlias(true);
		mPopUpPaint.setTextSize(POPUP_TOP_FONT_SIZE * mScaledDensity);
		/** POPUP */
		/* Header */
		int yPos;
		final Rect rec = new Rect();
		mPopUpPaint.getTextBounds("$",0,1, rec);
		yPos = (int) (topPoint + (mRectangle.top-topPoint-popUpHeight-2*padding)/2);
		/**  Compensating for the triangle */
		if(!firstCount) yPos += pointerHeight;
		int xPos = (int) (centerRect-mPopUpPaint.measureText(bar.getPopUpHeader())/2);
		yPos = (int) (yPos + Math.abs(rec.top-rec.bottom) + 2*padding);
		fullCanvas.drawText(bar.getPopUpHeader(), xPos, yPos, mPopUpPaint);

		/**	Divide line between text and value */
		mPopUpPaint.setStrokeWidth(1*mDensity);
		mPopUpPaint.setColor(Color.parseColor("#E0E0E0"));
		mPopUpPaint.setStrokeWidth(2);
		mPopUpPaint.setAlpha(255);
		int line = (int) (yPos + 2*padding);
		fullCanvas.drawLine(leftRect, line, rightRect, line, mPopUpPaint);
		/* Value */
		mPopUpPaint.setTextSize(POPUP_VALUE_FONT_SIZE * mScaledDensity);
		if(bar.isPositive())mPopUpPaint.setColor(Color.parseColor("#6DD30D"));
		else mPopUpPaint.setColor(Color.RED);
		mPopUpPaint.setAlpha(150);
		mPopUpPaint.getTextBounds("$", 0, 1, rec);
		xPos = (int) (centerRect-mPopUpPaint.measureText(bar.getValueString())/2);
		yPos = (int) (line + Math.abs(rec.top-rec.bottom) +padding);
		fullCanvas.drawText(bar.getValueString(), xPos, yPos, mPopUpPaint);

		/**	Divide line between value and button */
		mPopUpPaint.setStrokeWidth(1*mDensity);
		mPopUpPaint.setColor(Color.parseColor("#E0E0E0"));
		mPopUpPaint.setStrokeWidth(2);
		mPopUpPaint.setAlpha(255);
		line = (int) (yPos + 2*padding);
		fullCanvas.drawLine(leftRect, line, rightRect, line, mPopUpPaint);

		/** Buttons shown on the bottom of the PopUp */
		mPopUpPaint.setAlpha(255);
		mPopUpPaint.setTextSize(POPUP_BUTTON_FONT_SIZE * mScaledDensity);
		mPopUpPaint.getTextBounds("$", 0, 1, rec);
		yPos = (int) (line + Math.abs(rec.top - rec.bottom) + padding);
		int buttonWidth = (rightRect - leftRect);
		// An empty button list makes this integer division throw.
		int length = buttonWidth/mButtons.size();
		int count = 1;
		for(final PopUpButton button : mButtons) {
			/**	Centering the buttons */
			mPopUpPaint.setTextSize(POPUP_BUTTON_FONT_SIZE * mScaledDensity);
			mPopUpPaint.setColor(Color.WHITE);

			// Same ':' line splitting and column centering as in drawPopUpBar2.
			String[] textArray = button.getButtonStr().split(":");
			String text;
			int deltaY = yPos;
			for(int i=0;i<textArray.length;i++){
				text = textArray[i];
				xPos = (int) (leftRect + (length * count-length/2) - (mPopUpPaint.measureText(text)/2));
				fullCanvas.drawText(text, xPos, deltaY, mPopUpPaint);

				final Rect drawRect = new Rect();
				final int lineHeight;
				mPopUpPaint.getTextBounds("a",0,1,drawRect);
				lineHeight =(int) (deltaY+ padding+(drawRect.bottom-drawRect.top));
				deltaY = lineHeight;
			}

			int buttonTop;
			int buttonBottom;
			if(firstCount) {
				xPos = leftRect + length * count;
				buttonTop = (yPos-Math.abs(rec.top-rec.bottom)-(int)padding);
				button.setPath(new PathF(xPos-length, buttonTop, xPos, bottomRect));
				buttonBottom = bottomRect;
			}else {
				xPos = leftRect + length * count;
				buttonTop = (yPos-Math.abs(rec.top-rec.bottom)-(int)padding);
				buttonBottom = (Math.abs(rec.top-rec.bottom)*2+yPos);
				button.setPath(new PathF(xPos-length, buttonTop, xPos, buttonBottom));
			}
			/** We show the separators between buttons */
			if(count != mButtons.size()){
				mPopUpPaint.setStrokeWidth(1);
				mPopUpPaint.setAlpha(150);
				line = xPos;
				fullCanvas.drawLine(line, buttonTop+padding, line, buttonBottom-padding, mPopUpPaint);
				mPopUpPaint.setAlpha(255);
			}
			count++;

			// Here the selected overlay is fully opaque and drawn after the text, so it covers the
			// button label.
			if(button.isSelected()) {
				mPopUpPaint.setColor(Color.parseColor("#ff33b5e5"));
				mPopUpPaint.setAlpha(255);
				fullCanvas.drawRect(button.getPath().getRect(), mPopUpPaint);
				mPopUpPaint.setAlpha(255);
			}
		}

	}

	/**
	 * Lays out the pop-up for one bar: a box centered on the bar holding the header, two divider
	 * lines, the colored value, and a row of button columns on a filled background. Each button's
	 * hit area is stored with setPath for onTouchEvent to test.
	 */
	protected void drawPopUpBar2(final AxisBar bar, final Canvas fullCanvas){
		// Takes the rect stored on the bar by the bar loop, so this must run after that loop in
		// the same rebuild.
		mRectangle = bar.getRect();
		/**	Setting positions of the values */
		int topPoint;
		final float maxWidth = getMaxMeasuredWidth2(bar);
		final float popUpHeight = getPopUpContentHeight2();

		final float quarter = maxWidth /2;
		final float padding = POPUP_TEXT_PADDING*mDensity;
		int centerRect;
		boolean firstCount;
		/** Pop up box bounds */
		int leftRect, rightRect;
		/** We leave a little bit of margin between line & bar */
		final float pointerHeight = popUpHeight/10;
		// The arrow is a tenth of the pop-up height, and the box edge nearest the bar sits that
		// far above the bar top.
		int bottomRect = (int) (mRectangle.top - pointerHeight);
		leftRect = (int) ((mRectangle.left+mRectangle.right)/2 - quarter - MAX_ARROW_FRAGMENT*mDensity);
		// Box top is the bar top minus the content height and 18 dp, plus the arrow height.
		// Example at density 1: bar top 185 and pop-up height 200 give arrow 20, bottom 165 and
		// top 185 - 200 - 18 + 20 = -13.
		topPoint = (int) (mRectangle.top - popUpHeight - 18*mDensity + pointerHeight);
		rightRect = (int) ((mRectangle.left+mRectangle.right)/2 + quarter + MAX_ARROW_FRAGMENT*mDensity);

		centerRect = (mRectangle.left + mRectangle.right) / 2;
		/** Whether the pop up fits above the bar */
		firstCount = !((topPoint < 0 && bottomRect< 0)||(topPoint<0));

		// The fit test reduces to topPoint >= 0. In the example, -13 fails, so the box flips below
		// the bar: topPoint becomes 185 + 200 + 18 - 20 = 383 (now the lower edge) and bottomRect
		// 205 (the edge nearest the bar).
		if(!firstCount){
			topPoint = (int) (mRectangle.top + popUpHeight + 18*mDensity - pointerHeight);
			bottomRect = (int) (mRectangle.top + pointerHeight);
		}
		/** If it draw's over the screen */
		if(rightRect>getWidth()){
			// Overflow on the right shifts the whole box left so its right edge sits padding
			// inside the view, with its width kept: view 480, bar center 450, half content 60 and
			// arrow 10 give 380..520; overflow 40 moves it to 332..472.
			final int extraLength = rightRect - getWidth();
			final int newRightRect = (int) (getWidth()-padding);
			final int newLeftRect = (int) (leftRect-extraLength-padding);
			final int newCenter = (newLeftRect+newRightRect)/2;

			centerRect = newCenter;
			rightRect = newRightRect;
			leftRect = newLeftRect;
		}
		else if(leftRect < 0){
			// A box past the left edge is moved to start padding from 0, keeping its width.
			final int totalWidth = rightRect-leftRect;
			final int newLeftRect = (int) (0+padding);
			final int newRightRect = (int) (totalWidth+padding);
			final int newCenter = (newLeftRect+newRightRect)/2;

			centerRect = newCenter;
			rightRect = newRightRect;
			leftRect = newLeftRect;
		}

		/** Draw a little triangle on top of the rectangle */
		if(firstCount){
			// The arrow tip stays at the bar's own center, 1 px off its top, even after the box
			// was shifted, so it still points at the bar.
			drawPopUpBox(fullCanvas, (mRectangle.left + mRectangle.right) / 2, mRectangle.top - 1, (int) pointerHeight, leftRect, topPoint, rightRect, bottomRect);
		}else
			drawPopUpBoxDown(fullCanvas, (mRectangle.left + mRectangle.right) / 2, mRectangle.top + 1, (int) pointerHeight, leftRect, topPoint, rightRect, bottomRect);
		mPopUpPaint.setStrokeWidth(1*mDensity);
		mPopUpPaint.setColor(Color.BLACK);
		mPopUpPaint.setAlpha(130);
		mPopUpPaint.setAntiAlias(true);
		mPopUpPaint.setTextSize(POPUP_TOP_FONT_SIZE * mScaledDensity);
		// Bold Roboto chosen through the font_bold integer resource; it stays set on mPopUpPaint,
		// so later measuring in getMaxMeasuredWidth2 uses it too.
		mPopUpPaint.setTypeface(RobotoTypefaceManager.obtainTypeface(getContext(), getContext().getResources().getInteger(R.integer.font_bold)));
		/** POPUP */
		/* Header */
		int yPos;
		final Rect rec = new Rect();
		mPopUpPaint.getTextBounds("$",0,1, rec);
		// The header baseline starts midway between the box top and where the content must end,
		// then drops one glyph height plus padding below.
		yPos = (int) (topPoint + (mRectangle.top-topPoint-popUpHeight)/2);
		/**  Compensating for the triangle */
		if(!firstCount) yPos += pointerHeight;
		int xPos = (int) (centerRect-mPopUpPaint.measureText(bar.getPopUpHeader())/2);
		yPos = (int) (yPos + Math.abs(rec.top-rec.bottom) + padding);
		fullCanvas.drawText(bar.getPopUpHeader(), xPos, yPos, mPopUpPaint);

		/**	Divide line between text and value */
		mPopUpPaint.setStrokeWidth(1*mDensity);
		mPopUpPaint.setColor(Color.parseColor("#E0E0E0"));
		mPopUpPaint.setStrokeWidth(2*mDensity);
		mPopUpPaint.setAlpha(255);
		// Each divider sits two paddings below the preceding baseline and spans the full box
		// width.
		int line = (int) (yPos + 2*padding);
		fullCanvas.drawLine(leftRect, line, rightRect, line, mPopUpPaint);
		/* Value */
		mPopUpPaint.setTextSize(POPUP_VALUE_FONT_SIZE * mScaledDensity);
		// The value color depends only on the bar's isPositive flag.
		if(bar.isPositive())mPopUpPaint.setColor(Color.parseColor("#6DD30D"));
		else mPopUpPaint.setColor(Color.RED);
		mPopUpPaint.setAlpha(150);
		mPopUpPaint.getTextBounds("$", 0, 1, rec);
		xPos = (int) (centerRect-mPopUpPaint.measureText(bar.getValueString())/2);
		yPos = (int) (line + Math.abs(rec.top-rec.bottom) +padding);
		fullCanvas.drawText(bar.getValueString(), xPos, yPos, mPopUpPaint);

		/**	Divide line between value and button */
		mPopUpPaint.setStrokeWidth(1*mDensity);
		mPopUpPaint.setColor(Color.parseColor("#E0E0E0"));
		mPopUpPaint.setStrokeWidth(2*mDensity);
		mPopUpPaint.setAlpha(255);
		line = (int) (yPos + 2*padding);
		fullCanvas.drawLine(leftRect, line, rightRect, line, mPopUpPaint);

		/** Buttons shown on the bottom of the PopUp */
		mPopUpPaint.setAlpha(255);
		mPopUpPaint.setTextSize(POPUP_BUTTON_FONT_SIZE * mScaledDensity);
		mPopUpPaint.getTextBounds("$", 0, 1, rec);
		// The button row baseline is one glyph height plus padding under the second divider.
		yPos = (int) (line + Math.abs(rec.top - rec.bottom) + padding);
		int buttonWidth = (rightRect - leftRect);
		// With no buttons the whole width is kept. Each button gets an
		// equal column, e.g. a 300 px box with 3 buttons gives 100 px each.
		int length = mButtons.isEmpty() ? buttonWidth : buttonWidth/mButtons.size();
		int count = 1;


		// Below-bar boxes get a computed bottom (two glyph heights below the button baseline plus
		// padding/1.1), while above-bar boxes fill down to bottomRect; the hit areas set below use
		// the same bounds.
		if(!firstCount){
			int yPos1 = (yPos-Math.abs(rec.top-rec.bottom)-(int)padding);

			int heightButton = (int) ((yPos+Math.abs(rec.top-rec.bottom)*2)+padding/1.1);
			drawButtonBackground(fullCanvas, leftRect, yPos1, leftRect + buttonWidth, heightButton);
		}else {
			int yPos1 = (yPos-Math.abs(rec.top-rec.bottom)-(int)padding);
			drawButtonBackground(fullCanvas, leftRect, yPos1, leftRect + buttonWidth, bottomRect);
		}

		for(final PopUpButton button : mButtons) {

			mPopUpPaint.setTextSize(POPUP_BUTTON_FONT_SIZE * mScaledDensity);
			mPopUpPaint.setColor(Color.WHITE);

			String[] textArray = button.getButtonStr().split(":");
			String text;
			int deltaY = yPos;
			// Each ':'-separated part of a button's text becomes a new line, centered in the
			// button's column and stepped down by padding plus the height of "a"; for example
			// "Edit:Item" draws two lines.
			for (int i = 0; i < textArray.length; i++) {
				text = textArray[i];
				// A column's center is leftRect + length*count - length/2, with count starting at
				// 1; a 300 px box with 3 buttons puts button 2 at leftRect + 150.
				xPos = (int) (leftRect + (length*count- length /2) - (mPopUpPaint.measureText(text) / 2));
				fullCanvas.drawText(text, xPos, deltaY, mPopUpPaint);

				final Rect drawRect = new Rect();
				final int lineHeight;
				mPopUpPaint.getTextBounds("a", 0, 1, drawRect);
				lineHeight = (int) (deltaY + padding + (drawRect.bottom - drawRect.top));
				deltaY = lineHeight;
			}

			int xPos1;
			int yPos1;
			int heightButton;
			if (firstCount) {
				// The hit area covers the whole column from one glyph height plus padding above
				// the button baseline down to the box edge nearest the bar.
				xPos1 = leftRect + length * count;
				yPos1 = (yPos - Math.abs(rec.top - rec.bottom) - (int) padding);

				heightButton = bottomRect;

				button.setPath(new PathF(xPos1 - length, yPos1, xPos1, heightButton));
			} else {
				xPos1 = leftRect + length * count;
				yPos1 = (yPos - Math.abs(rec.top - rec.bottom) - (int) padding);

				heightButton = (int) ((yPos+Math.abs(rec.top-rec.bottom)*2)+padding/1.1);
				button.setPath(new PathF(xPos1 - length, yPos1, xPos1, heightButton));
			}

			/** We show the separators between buttons */


			if (count != mButtons.size()) {
				// Separators go at each column's right edge except the last, inset by padding at
				// both ends.
				mPopUpPaint.setStrokeWidth(1);
				mPopUpPaint.setAlpha(150);
				line = xPos1;
				fullCanvas.drawLine(line, yPos1 + padding, line, heightButton - padding, mPopUpPaint);
				mPopUpPaint.setAlpha(255);
			}
			count++;

			if (button.isSelected()) {
				mPopUpPaint.setColor(Color.parseColor("#ff33b5e5"));
				// Alpha 100 keeps the button text readable under the selected overlay.
				mPopUpPaint.setAlpha(100);
				fullCanvas.drawRect(button.getPath().getRect(), mPopUpPaint);
				mPopUpPaint.setAlpha(255);
			}
		}

	}

	/**
	 * Fills a rectangle with square top corners and rounded bottom corners, used as the pop-up's
	 * button strip.
	 */
	private void drawButtonBackground(Canvas canvas, int left, int top, int right, int bottom){
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// The cast applies to mDensity alone, so density 2.75 gives 2 * 5 = 10 px.
		int radius = (int) mDensity * 5;
		paint.setStrokeWidth(1);
		paint.setColor(Color.parseColor("#00B7FF"));
		paint.setStyle(Paint.Style.FILL_AND_STROKE);

		Path path = new Path();
		path.setFillType(Path.FillType.EVEN_ODD);

		path.moveTo(left, top);
		path.lineTo(right, top);
		path.lineTo(right, bottom-radius);

		path.quadTo(right, bottom, right-radius, bottom);

		path.lineTo(left+radius, bottom);
		path.quadTo(left, bottom, left, bottom - radius);
		int upX = left;
		int upY = top;
		path.lineTo(upX, upY);
		path.close();

		canvas.drawPath(path, paint);

	}
	/** To draw a custom pop up bar* */
	public void drawPopUpBox(final Canvas canvas, final int origX, final int origY, final int height, final int leftRect, final  int topPoint, final  int rightRect, final  int bottomRect){
		// The outline starts at the arrow tip on the bar, runs to the arrow's left base, along the
		// bottom to the left corner, up, across the top and down the right with rounded corners,
		// then back to the arrow's right base before closing; the points named "Top" for the arrow
		// lie height px above the tip.
		final Point origPoint = new Point(origX, origY);
		final Point leftTop = new Point(origX - height/2, origY-height);
		final Point rightTop = new Point(origX + height/2, origY-height);
		final Point leftBottom = new Point(leftRect, bottomRect);
		final Point rightBottom = new Point(rightRect, bottomRect);
		final Point topLeft = new Point(leftRect, topPoint);
		final Point topRight = new Point(rightRect, topPoint);

		final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStrokeWidth(2);
		paint.setColor(Color.parseColor("#FAFAFA"));
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		paint.setAntiAlias(true);
		paint.setShadowLayer(3,0,1, Color.BLACK);
		final Path path = new Path();

		// Same radius rule as drawButtonBackground.
		int radius = (int) mDensity * 5;

		path.setFillType(Path.FillType.EVEN_ODD);

		path.moveTo(origX, origY);
		path.lineTo(origPoint.x, origPoint.y);
		path.lineTo(leftTop.x, leftTop.y);

		// The bottom edge runs from the arrow base to radius px before the left corner; quadTo
		// then rounds the corner with the corner point as control.
		path.lineTo(leftBottom.x+radius, leftBottom.y);

		int upX = leftBottom.x;
		int upY = leftBottom.y;
		path.quadTo(
				upX, upY,
				upX, upY-radius
		);

		path.lineTo(topLeft.x, topLeft.y+radius);

		upX = topLeft.x;
		upY = topLeft.y;
		path.quadTo(
				upX, upY,
				upX+radius, upY
		);


		path.lineTo(topRight.x-radius, topRight.y);

		upX = topRight.x;
		upY = topRight.y;
		path.quadTo(
				upX, upY,
				upX, upY+radius
		);


		path.lineTo(rightBottom.x, rightBottom.y-radius);

		upX = rightBottom.x;
		// Uses leftBottom.y, which equals rightBottom.y since both are bottomRect.
		upY = leftBottom.y;
		path.quadTo(
				upX, upY,
				upX-radius, rightBottom.y
		);



		path.lineTo(rightTop.x, rightTop.y);
		// close returns to the tip, drawing the arrow's right side.
		path.close();

		canvas.drawPath(path, paint);

	}

	/**
	 * Mirror image for a box below the bar: the arrow tip is at the bar top, its base height px
	 * lower, and the box uses bottomRect as its upper edge and topPoint as its lower one.
	 */
	public void drawPopUpBoxDown(final Canvas canvas, final int origX, final int origY, final int height, final int leftRect, final  int topPoint, final  int rightRect, final  int bottomRect){
		final Point origPoint = new Point(origX, origY);
		final Point leftBottom = new Point(origX-height/2, height + origY);
		final Point rightBottom = new Point(origX + height/2, height + origY);
		final Point bottomLeft = new Point(leftRect, bottomRect);
		final Point rightBottomFix = new Point(rightRect, bottomRect);
		final Point topLeft = new Point(leftRect, topPoint);
		final Point topRight = new Point(rightRect, topPoint);

		final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStrokeWidth(2);
		paint.setColor(Color.parseColor("#FAFAFA"));
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		paint.setAntiAlias(true);
		paint.setShadowLayer(3,0,1, Color.BLACK);

		final Path path = new Path();

		path.setFillType(Path.FillType.EVEN_ODD);

		path.moveTo(origX, origY);
		path.lineTo(origPoint.x, origPoint.y);
		path.lineTo(leftBottom.x, leftBottom.y);

		int radius = (int) mDensity * 5;

		path.lineTo(bottomLeft.x+radius, bottomLeft.y);

		int upX = bottomLeft.x;
		int upY = bottomLeft.y;
		path.quadTo(
				upX, upY,
				upX, upY+radius
		);

		path.lineTo(topLeft.x, topLeft.y-radius);

		upX = topLeft.x;
		upY = topLeft.y;
		path.quadTo(
				upX, upY,
				upX+radius, upY
		);



		path.lineTo(topRight.x-radius, topRight.y);

		upX = topRight.x;
		upY = topRight.y;
		path.quadTo(
				upX, upY,
				upX, upY-radius
		);


		path.lineTo(rightBottomFix.x, rightBottomFix.y+radius);

		upX = rightBottomFix.x;
		upY = rightBottomFix.y;
		path.quadTo(
				upX, upY,
				upX-radius, upY
		);


		path.lineTo(rightBottom.x, rightBottom.y);
		path.close();



		canvas.drawPath(path, paint);

	}
	/** Calculate the totalHeight of the PopUp */
	public float getPopUpContentHeight(){
		// Sums one padding, then for each of the value, button and header sizes one "$" glyph
		// height plus two paddings, then another padding, and finally adds 16 dp and a further
		// tenth. With glyph heights of 18, 9 and 11 px at density 1: 8 + 34 + 25 + 27 + 8 = 102,
		// returned as 102 + 16 + 10.2 = 128.2.
		int[] tHeight = new int[] {POPUP_VALUE_FONT_SIZE, POPUP_BUTTON_FONT_SIZE, POPUP_TOP_FONT_SIZE};
		float padding = POPUP_TEXT_PADDING*mDensity;
		float totalHeight = 0;
		final Rect rec = new Rect();

		totalHeight += padding;
		for(final int height : tHeight){
			// Leaves mPopUpPaint at the header size; callers set their own size before drawing.
			mPopUpPaint.setTextSize(height*mScaledDensity);
			mPopUpPaint.getTextBounds("$", 0, 1, rec);
			totalHeight += Math.abs(rec.top - rec.bottom);
			totalHeight += 2*padding;
		}
		totalHeight += padding;
		return totalHeight + (POPUP_BUTTON_PADDING * 2)*mDensity + totalHeight/10;
	}
	public float getPopUpContentHeight2(){
		int[] tHeight = new int[] {POPUP_VALUE_FONT_SIZE, POPUP_BUTTON_FONT_SIZE, POPUP_TOP_FONT_SIZE};
		float padding = POPUP_TEXT_PADDING*mDensity;
		float totalHeight = 0;
		final Rect rec = new Rect();
		int count = 0;

		for(final int height : tHeight){
			mPopUpPaint.setTextSize(height*mScaledDensity);
			mPopUpPaint.getTextBounds("$", 0, 1, rec);
			// Each entry adds its glyph height plus three paddings, and the third (header size)
			// counts its glyph height twice; with the heights above at density 1: 42 + 33 + 46 =
			// 121, plus a tenth = 133.1.
			totalHeight += count==2? Math.abs(rec.top - rec.bottom)*2:Math.abs(rec.top - rec.bottom);
			totalHeight += 2*padding;
			totalHeight +=padding;

			count++;
		}

		totalHeight += totalHeight/10;
		return totalHeight;
	}
	/** Gets the max measured width */
	public float getMaxMeasuredWidth(final AxisBar bar){

		// The width is the widest of header and value text, each plus 8 dp and 24 dp; the break at
		// count 1 means the third size only serves the buttons below.
		final int[] tSize = new int[] {POPUP_TOP_FONT_SIZE, POPUP_VALUE_FONT_SIZE, POPUP_BUTTON_FONT_SIZE};
		final String[] valueString = {bar.getPopUpHeader(), bar.getValueString()};
		float padding = POPUP_TEXT_PADDING*mDensity;
		int count = 0;
		padding = 3*padding;
		float width = 0;
		for(final int height : tSize){
			mPopUpPaint.setTextSize(height*mScaledDensity);
			final float measureWidth = (POPUP_TEXT_PADDING*mDensity) + mPopUpPaint.measureText(valueString[count]) + padding;
			if(measureWidth > width) {
				width = measureWidth;
			}
			if(count == 1) break;
			count++;
		}

		// Buttons sit side by side, so their widths add: each contributes its widest ':' line plus
		// 24 dp.
		mPopUpPaint.setTextSize(POPUP_BUTTON_FONT_SIZE*mScaledDensity);
		float buttonWidth = 0;
		for(final PopUpButton button : mButtons) {
			final String[] strSet = button.getButtonStr().split(":");
			float measureWidth = 0;
			for(int i=0;i<strSet.length;i++) {
				float measureWidth2 = mPopUpPaint.measureText(strSet[i]);
				if(measureWidth2 > measureWidth) measureWidth = measureWidth2;
			}
			buttonWidth += measureWidth + padding;
		}

		if(buttonWidth > width) {
			width = buttonWidth;
		}
		return width;
	}

	/**
	 * Like getMaxMeasuredWidth, but the header and value each get 48 dp of margin. At density 1, a
	 * 100 px header and an 80 px value give 148 and 128, so 148; two buttons whose widest lines
	 * are 50 and 60 px give 74 + 84 = 158, which wins.
	 */
	public float getMaxMeasuredWidth2(final AxisBar bar){

		final float[] tSize = new float[] {POPUP_TOP_FONT_SIZE*mScaledDensity, POPUP_VALUE_FONT_SIZE*mScaledDensity, POPUP_BUTTON_FONT_SIZE*mScaledDensity};
		final String[] valueString = {bar.getPopUpHeader(), bar.getValueString()};
		final float padding = 3*POPUP_TEXT_PADDING*mDensity;
		int count = 0;
		float width = 0;
		for(final float height : tSize){
			mPopUpPaint.setTextSize(height);
			final float measureWidth = mPopUpPaint.measureText(valueString[count]) + 2*padding;
			if(measureWidth > width) {
				width = measureWidth;
			}
			if(count == 1) break;
			count++;
		}

		mPopUpPaint.setTextSize(tSize[2]);
		float buttonWidth = 0;
		for(final PopUpButton button : mButtons) {
			final String[] strSet = button.getButtonStr().split(":");
			float measureWidth = 0;
			for(int i=0;i<strSet.length;i++) {
				float measureWidth2 = mPopUpPaint.measureText(strSet[i]);
				if(measureWidth2 > measureWidth) measureWidth = measureWidth2;
			}
			buttonWidth += measureWidth + padding;
		}

		if(buttonWidth > width) {
			width = buttonWidth;
		}
		return width;
	}

	// touch event handler
	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		// Index of the bar being tested in the second loop.
		int count = 0;
		final Point point = new Point();
		boolean buttonSelected = false;
		point.x = (int) event.getX();
		point.y = (int) event.getY();
		/** We check if it's in one of the buttons */
		for(final PopUpButton button : mButtons) {
			// Buttons are tested first; a hit sets buttonSelected, which skips the bar test, so a
			// tap on the pop-up does not also select the bar beneath it.
			final PathF pth = button.getPath();
			if(pth != null) {
				// A press inside marks only this button; its overlay appears after the rebuild
				// forced at the end.
				if(pth.isContain(point) && event.getAction() == MotionEvent.ACTION_DOWN) {
					clearButtonSelections();
					button.setSelected(true);
					buttonSelected = true;
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					if (pth.isContain(point) && mListener != null) {
						// A button click is only reported while a pop-up is open; with
						// mSelectedItem at -1 the release still clears selections but leaves
						// buttonSelected false, so the bar test runs.
						if (mSelectedItem > -1) {
							mListener.onPopUpButtonClick(mSelectedItem, button.getId());
							buttonSelected = true;
						}
						clearButtonSelections();
					} else {
						clearButtonSelections();
					}
				} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
					clearButtonSelections();
				}
			} else {
				// A button without a path clears every button's selection, whatever earlier
				// iterations of this loop set.
				clearButtonSelections();
			}
		}
		/**	If no button has been selected then we listen if it's a click */
		if(!buttonSelected) {
			for (final AxisBar bar : mBars) {
				final Region region = new Region();
				// setPath clips the bar's path to its stored region, giving the bar rectangle as
				// the hit area.
				region.setPath(bar.getPath(), bar.getRegion());
				if (region.contains(point.x, point.y) && event.getAction() == MotionEvent.ACTION_DOWN) {
					// Only a press records a bar; a release inside any bar reports the recorded
					// index and resets it, while a release outside every bar leaves it set.
					mIndexSelected = count;
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					if (region.contains(point.x, point.y) && mListener != null) {
						if (mIndexSelected > -1) mListener.onClick(mIndexSelected);
						mIndexSelected = -1;
					}
				} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
					// A cancelled gesture drops the pressed bar so its highlight goes away on the
					// rebuild.
					mIndexSelected = -1;
				}
				count++;
			}
		}
		// Any down, up or cancel forces a full rebuild so highlights and button overlays match the
		// new state; move events do not.
		if(event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			mShouldUpdate = true;
			postInvalidate();
			if (event.getAction() == MotionEvent.ACTION_UP && !buttonSelected) {
				// Releases not taken by a pop-up button are forwarded, even those that landed on a
				// bar.
				onScreenTouch();
			}
		}
		// Returning true claims the whole gesture, so later move and up events reach this view.
		return true;
	}

	/**
	 * Forwards to the callbacks set with setCallBacks; nothing happens when none are set.
	 */
	private void onScreenTouch() {
		if (mCallbacks != null) {
			mCallbacks.onScreenTouch();
		}
	}


	@Override
	protected void onDetachedFromWindow() {
		// Recycling frees the buffer's pixels, and clearing the field makes onDraw allocate a
		// fresh bitmap if the view is drawn again.
		if (mFullImage != null && !mFullImage.isRecycled()) {
			mFullImage.recycle();
			mFullImage = null;
		}
		super.onDetachedFromWindow();
	}
	public BarGraphAxisBack(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		/**	Loading attributes if there are */
		final TypedArray a = context.getTheme().obtainStyledAttributes(
				attrs,
				R.styleable.BarGraphAxis,
				0, 0);

		try {
			// getDimension returns pixels; a missing attribute leaves 0, which later code treats
			// as "use the default".
			mBarPadding = a.getDimension(R.styleable.BarGraphAxis_barPadding, 0);
			mBudgetTextSize = a.getDimension(R.styleable.BarGraphAxis_textBudgetSize, 0);
			mTextSizeX = a.getDimension(R.styleable.BarGraphAxis_textSizeAxisX, 0);
			mTextSizeY = a.getDimension(R.styleable.BarGraphAxis_textSizeAxisY, 0);
			mNoDataFound = a.getString(R.styleable.BarGraphAxis_noDataText);
			// Missing or empty XML text falls back to the same default as the one-argument
			// constructor.
			if (TextUtils.isEmpty(mNoDataFound)) mNoDataFound = "No Data Found!";
		} finally {
			// Recycling in finally releases the TypedArray even when reading an attribute throws.
			a.recycle();
		}
		init();
	}
	/** Used to initiate the default graph configuration */
	private void init() {
		/**	We need to get the scaleDensity so it will draw the font big enough */
		mScaledDensity = mContext.getResources().getDisplayMetrics().scaledDensity;
		// density scales dp lengths, while scaledDensity above also follows the user's font scale.
		mDensity = mContext.getResources().getDisplayMetrics().density;
	}

}
