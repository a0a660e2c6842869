/*
 * Renders a bar chart into an offscreen bitmap and copies that bitmap to the view's canvas on
 * every draw; the bitmap is rebuilt only when it is missing or mShouldUpdate is set. Setters and
 * touch handling set that flag and post an invalidate. While drawing, each AxisBar gets its
 * rectangle, path and region stored back on it, and onTouchEvent later hit-tests those to report
 * bar clicks through OnBarClickedListener; pop-up buttons get their hit paths in drawPopUpBar. The
 * last bar is drawn as a dashed, hatched outline with a small value bubble, and the item chosen
 * with setSelectedItem gets a larger pop-up with header, value and buttons. The helpers share
 * mPaint, mPopUpPaint and mRectangle, so each one sets the text size and color it needs before
 * drawing.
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
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.echo.holographlibrary.tools.Tools;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class BarGraphAxisSpecial extends View
{
	/**
	 * Notified on ACTION_UP unless that same event dispatched a pop-up button click to the
	 * listener.
	 */
	public interface BarGraphAxisCallbacks
	{
		void onScreenTouch();
	}

	/**
	 * Cached rendering of the whole graph. onDraw rebuilds it only when it is null or
	 * mShouldUpdate is true, and onDetachedFromWindow recycles it and sets it back to null.
	 */
	private Bitmap mFullImage; 

	/**
	 * A line segment from (x, y) to (x1, y1). The hatching intersects these with the bar's edges.
	 */
	public class Ln {
		public float x;
		public float y;
		public float x1;
		public float y1;
	}

	/**
	 * onClick receives the index of the bar that got the ACTION_DOWN, reported on an ACTION_UP
	 * inside a bar. onPopUpButtonClick receives mSelectedItem and the tapped button's id.
	 */
	public interface OnBarClickedListener {
		void onClick(int index);
		void onPopUpButtonClick(int index, int button);
	}


	private OnBarClickedListener mListener;
	private BarGraphAxisCallbacks mCallbacks;

	/**
	 * Dirty flag. When true, the next onDraw redraws the cached bitmap and then clears the flag.
	 */
	private boolean mShouldUpdate;

	/**
	 * Index of the bar under the last ACTION_DOWN, or -1 for none. It is drawn highlighted only
	 * while a listener is registered.
	 */
	private int mIndexSelected = -1;
	private PathF mPopupPath;

	/**
	 * Font sizes in scaled pixels. Each is multiplied by mScaledDensity before it is set on a
	 * paint.
	 */
	private final static int VALUE_FONT_SIZE = 10;
	private final static int POPUP_TOP_FONT_SIZE = 15;
	private final static int POPUP_VALUE_FONT_SIZE = 25;
	private final static int POPUP_BUTTON_FONT_SIZE = 15;
	private final static int POPUP_TODAY_FONT_SIZE = 10;
	private final static int POPUP_SELECTED_BUTTON_FONT_SIZE = 17;
	private final static int POPUP_TEXT_PADDING = 1;
	private final static int Y_AXIS_LABEL_FONT_SIZE = 12;
	private final static int X_AXIS_LABEL_FONT_SIZE = 15;

	private float mScaledDensity;
	private float mDensity;

	/**
	 * The amount of space between multiple bars in a the graph
	 */
	private float mBarPadding;
	/**
	 * Axis label sizes in pixels, taken from attributes. A value of 0 means unset: drawAxisLabel
	 * and drawYAxisLines replace it with the scaled default on first use and keep that value
	 * afterwards.
	 */
	private float mTextSizeX;
	private float mTextSizeY;

	/**
	 * The bars to display
	 */
	private ArrayList<AxisBar> mBars = new ArrayList<>();
	/**
	 * Buttons on Pop Up box
	 */
	private ArrayList<PopUpButton> mButtons = new ArrayList<>();

	/**
	 * The paint to draw the bars with
	 */
	private Paint mPaint = new Paint();
	private Paint mPopUpPaint = new Paint();
	private Rect mRectangle = null;
	private boolean mShowBarText = true;
	private boolean mShowAxis = true;
	private boolean mShowYAxis = true;
	private static final float MAX_ARROW_FRAGMENT = 3;

	/**
	 * Index into mBars of the bar whose full pop-up is drawn, or -1 for none. clear() resets it,
	 * and setBars calls clear().
	 */
	private int mSelectedItem = -1;
	private boolean mButtonSelected = false;

	/**
	 * The text that displays when no data has been set
	 */
	private String mNoDataFound;

	/**************************************************************************
	 ****************************** CONSTRUCTORS ******************************
	 **************************************************************************/

	public BarGraphAxisSpecial(Context context)
	{
		// This constructor reads no attributes. Padding and text sizes stay 0 and fall back to
		// defaults when drawing, and mNoDataFound gets the default text.
		super(context);
		mNoDataFound = "Not Enough Data!";
		// Must be set before init(), which reads the display metrics through it.
		mContext = context;
		init();
	}

	public BarGraphAxisSpecial(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mContext = context;
		// Retrieve styleable attributes
		TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.BarGraphAxis, 0, 0);

		try
		{
			// Dimensions come back in pixels. The default 0 marks "not set", so onDraw and the
			// label helpers substitute their own defaults.
			mBarPadding = a.getDimension(R.styleable.BarGraphAxis_barPadding, 0);
			mTextSizeX = a.getDimension(R.styleable.BarGraphAxis_textSizeAxisX, 0);
			mTextSizeY = a.getDimension(R.styleable.BarGraphAxis_textSizeAxisY, 0);
			// getString returns null when the attribute is absent. TextUtils.isEmpty treats both
			// null and "" as empty, so either case gets the default text.
			mNoDataFound = a.getString(R.styleable.BarGraphAxis_noDataText);
			if (TextUtils.isEmpty(mNoDataFound))
			{
				mNoDataFound = "Not Enough Data!";
			}
		}
		finally
		{
			// Done in finally so the TypedArray is returned even if reading an attribute throws.
			a.recycle();
		}

		init();
	}

	/**
	 * Field initializers run before the constructor bodies, so this null does not overwrite the
	 * assignments made in the constructors.
	 */
	private Context mContext = null;

	/**************************************************************************
	 ********************************* GETTERS ********************************
	 **************************************************************************/

	/**
	 * @return The bars currently being displayed
	 */
	public ArrayList<AxisBar> getBars()
	{
		// Returns the list itself, not a copy. Edits to it are drawn only at the next rebuild of
		// the cached bitmap.
		return mBars;
	}

	/**************************************************************************
	 ********************************* SETTERS ********************************
	 **************************************************************************/

	/**
	 * Sets the bars for the graph to display.
	 * @param bars The bars to set
	 */
	public void setBars(ArrayList<AxisBar> bars)
	{
		// Resets mSelectedItem first, so an index from the old list is not used to look up a bar
		// in the new one.
		this.clear();
		mBars = bars;

		mShouldUpdate = true;
		// postInvalidate may be called from any thread; the redraw then happens on the UI thread.
		postInvalidate();
	}

	public void setCallBacks(BarGraphAxisCallbacks callbacks) {
		mCallbacks = callbacks;
	}

	public void setOnBarClickedListener(OnBarClickedListener listener) {
		mListener = listener;
	}
	
	/**************************************************************************
	 ********************************** DRAW **********************************
	 **************************************************************************/

	private void init() 
	{
		// The following is used to create fonts that match the resolution of the theme
		float scaledDensity = mContext.getResources().getDisplayMetrics().scaledDensity;
		// scaledDensity sizes text and includes the user's font scale. density converts dp lengths
		// such as margins and padding.
		mScaledDensity = scaledDensity;

		float density = mContext.getResources().getDisplayMetrics().density;
		mDensity = density;
	}

	/**
	 * Forwards to the registered callbacks, if any.
	 */
	private void onScreenTouch() {
		if (mCallbacks != null) {
			mCallbacks.onScreenTouch();
		}
	}

	/**
	 * Does the costly drawing into mFullImage only when needed; otherwise it just copies the
	 * cached bitmap.
	 */
	@Override
	public void onDraw(Canvas canvas)
	{
		// A fresh Rect for each draw. mRectangle holds the current bar for drawAxisLabel, and the
		// pop-up helpers replace it with the bar's stored rectangle.
		mRectangle = new Rect();

		int height = getHeight();
		int width = getWidth();

		// bottom margin of 30 dp
		float margin = 30 * mDensity;

		float bar_padding = mBarPadding;
		if (bar_padding == 0)
		{
			// Default gap is 28 dp, so at density 2 bars are 56 px apart.
			bar_padding = 4 * 7 * mDensity;
		}

		// Left offset of 50 dp that keeps the Y axis labels clear of the first bar.
		int start = (int)(mDensity * 50);

		int size = mBars.size();

		if (mFullImage == null || mShouldUpdate) {
			mFullImage = Bitmap.createBitmap(this.getWidth(), this.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas fullImageCanvas = new Canvas(mFullImage);
			fullImageCanvas.drawColor(Color.TRANSPARENT);

			float maxBarHeight;
			if (mShowBarText) {
				// Leaves headroom of 2.2 value bubbles above the tallest bar so its bubble fits.
				// With bubble height 30 px, a view 800 px tall and a 60 px margin, bars can reach
				// 800 - 60 - 66 = 674 px.
				maxBarHeight = (float)(height - margin - getPopUpContentHeightForBar() * 2.2);
			} else {
				maxBarHeight = height - margin;
			}

			// The bar width is essentially the entire layout, minus the spacing between bars,
			// divided by how many bars there are. Note that this does not work when the number
			// of bars is zero.
			float barWidth = (width - start - bar_padding * size) / size;

			// The largest bar value, or 0 when the list is empty or no value is positive. Bar
			// heights are value / scale times maxBarHeight.
			float scale = getMaxValue();

			// When every value is 0, the "no data" text is drawn centred. Bars are still laid out
			// below, all with zero height.
			if (isEmpty())
			{
				mPaint.setStrokeWidth(mDensity * 1);

				// antialias the text so no jaggies
				mPaint.setAntiAlias(true);

				mPaint.setTextSize(mScaledDensity * 25);

				float text_x = width / 2 - mPaint.measureText(mNoDataFound) / 2;
				fullImageCanvas.drawText(mNoDataFound, text_x, getHeight() / 2, mPaint);
				mPaint.setAlpha(255);
			}

			// draw each bar
			int current_bar = 0;

			// Drawn before the bars so the bars paint over the grid lines.
			if (mShowYAxis) {
				drawYAxisLines(fullImageCanvas, margin, scale, maxBarHeight);
			}

			for (AxisBar bar : mBars)
			{
				// Before the start shift, bar i spans i * padding + i * barWidth to i * padding +
				// (i + 1) * barWidth. With barWidth 169 and padding 56, bar 1 spans 225 to 394.
				int x = (int)(current_bar * bar_padding + current_bar * barWidth);
				int x1 = current_bar + 1;

				// calculate maximum height

				int y = (int)(height - margin);
				int y1 = 0;
				if (scale != 0)
				{
					// Example: height 800, margin 60, maxBarHeight 600, value 50 and scale 100
					// give a top of 800 - 60 - 300 = 440. With scale 0 the top equals the
					// baseline.
					y1 = (int)(height - margin - ((bar.getValue() / scale) * maxBarHeight));
				}
				else
				{
					y1 = y;
				}

				int x_width = (int)(current_bar * bar_padding + x1 * barWidth);

				// move bars over 50 dp (give space for Y axis indicator)
				x += start;
				x_width += start;

				mRectangle.set(x, y1, x_width, y);
				mPaint.setColor(bar.getColor());
				mPaint.setAlpha(255);

				Path rectPath = new Path();
				RectF rectPathForRegion = new RectF(mRectangle.left, mRectangle.top, mRectangle.right, mRectangle.bottom);
				rectPath.addRect(rectPathForRegion, Path.Direction.CW);

				// Copies are stored because mRectangle is reused for the next bar. onTouchEvent
				// hit-tests these after the draw.
				bar.setRect(new Rect(mRectangle));
				bar.setPath(rectPath);
				bar.setRegion(new Region(mRectangle.left, mRectangle.top, mRectangle.right, mRectangle.bottom));

				// The last bar is not filled. It gets a black outline dashed 10 px on and 5 px
				// off, diagonal hatching inside it, and a small value bubble above it.
				if (current_bar == mBars.size() - 1) {
					mPaint.setPathEffect(new DashPathEffect(new float[] {10,5}, 0));
					mPaint.setColor(Color.BLACK);
					fullImageCanvas.drawLine(x, y, x_width, y, mPaint);
					fullImageCanvas.drawLine(x, y1, x_width, y1, mPaint);
					fullImageCanvas.drawLine(x, y, x, y1, mPaint);
					fullImageCanvas.drawLine(x_width, y, x_width, y1, mPaint);
					// Cleared so that later lines and text on the shared paint are drawn solid.
					mPaint.setPathEffect(null);

					diagonalHatching(fullImageCanvas, x,y,x_width,y1);
					drawSimplePopUpBar(bar, fullImageCanvas);

				} else {
					fullImageCanvas.drawRect(mRectangle, mPaint);
				}



				if (mShowAxis) {
					// Must run while mRectangle still describes this bar, because the label is
					// centred on it.
					drawAxisLabel(fullImageCanvas, bar.getName(), y);
				}

				// The highlight is drawn only when a listener is registered, which matches when
				// touches on bars are reported.
				if (mIndexSelected == current_bar && mListener != null) {
					drawSelectedBar(fullImageCanvas, bar);
				}

				current_bar++;
			}

			// Drawn after every bar so the pop-up sits on top of them. mSelectedItem must be a
			// valid index into mBars here.
			if (mShowBarText) {
				if (mSelectedItem != -1) {
					drawPopUpBar(mBars.get(mSelectedItem), fullImageCanvas);
				}
			}

			if (mShowAxis) {
				// draw x axis
				mPaint.setColor(Color.BLACK);

				mPaint.setStrokeWidth(mDensity*1);

				// antialias the text so no jaggies
				mPaint.setAntiAlias(true);

				// The X axis spans the full view width at the bars' baseline.
				fullImageCanvas.drawLine(0, height - margin, width, height - margin, mPaint);
			}
			// Cleared only after a complete rebuild, so later draws reuse the bitmap until
			// something marks it dirty again.
			mShouldUpdate = false;
		}
		canvas.drawBitmap(mFullImage, 0, 0, null);
	}

	/**
	 * Draws 45-degree strokes 5 px apart inside the bar. Each stroke is clipped to the bar by
	 * intersecting it with the bar's four edges. The stroke width of 2 px is not scaled by
	 * density.
	 */
	private void diagonalHatching(Canvas fullImageCanvas, int x, int y, int x_width, int y1) {
		mPaint.setColor(Color.BLACK);
		mPaint.setAlpha(30);
		mPaint.setStrokeWidth(2);
		int height = getHeight();

		ArrayList<Ln> lines = new ArrayList<>();
		Ln leftLine = new Ln();
		leftLine.x = x;
		leftLine.y = y1;
		leftLine.x1 = x;
		leftLine.y1 = y;

		Ln rightLine = new Ln();
		rightLine.x = x_width;
		rightLine.y = y1;
		rightLine.x1 = x_width;
		rightLine.y1 = y;

		Ln topLine = new Ln();
		topLine.x = x;
		topLine.y = y1;
		topLine.x1 = x_width;
		topLine.y1 = y1;

		Ln bottomLine = new Ln();
		bottomLine.x = x;
		bottomLine.y = y;
		bottomLine.x1 = x_width;
		bottomLine.y1 = y;

		// draw diagonal lines clipped to the edges of the bar
		int step = 5;
		// Loops while step < width + height, which moves the strokes across the whole view.
		// Strokes that miss the bar are skipped.
		while (step - this.getWidth() < this.getHeight()) {
			// Runs from the view's left edge at height y - step down to the baseline at x = step.
			// Raising step by 5 slides this parallel stroke 5 px to the right.
			Ln stepLine = new Ln();
			stepLine.x1 = step;
			stepLine.y1 = y;
			stepLine.x = 0;
			stepLine.y = y - step;

			PointF startPoint;
			float startX;
			float startY;
			float endX;
			float endY;
			int point = 0;
			// A stroke enters the bar through the left edge or, failing that, the top edge.
			startPoint = getIntersectionPoint(stepLine, leftLine);
			if (startPoint != null) {
				startX = startPoint.x;
				startY = startPoint.y;
				point++;
			} else {
				startPoint = getIntersectionPoint(stepLine, topLine);
				if (startPoint == null) {
					startX = 0;
					startY = 0;
				} else {
					startX = startPoint.x;
					startY = startPoint.y;
					point++;
				}
			}

			// A stroke leaves the bar through the right edge or, failing that, the bottom edge.
			PointF firstEndPoint = getIntersectionPoint(stepLine, rightLine);
			if (firstEndPoint != null) {
				endX = firstEndPoint.x;
				endY = firstEndPoint.y;
				point++;
			} else {
				firstEndPoint = getIntersectionPoint(stepLine, bottomLine);
				if (firstEndPoint == null) {
					endX = 0;
					endY = 0;
				} else {
					endX = firstEndPoint.x;
					endY = firstEndPoint.y;
					point++;
				}
			}

			// A stroke is drawn only when both an entry and an exit point were found. The 0,0
			// placeholders are never drawn.
			if (point >= 2) {
				fullImageCanvas.drawLine(startX, startY, endX, endY, mPaint);
			}
			step = step + 5;
		}
	}

	/**
	 * Overlays the bar's stored path with translucent blue, then restores full alpha on the shared
	 * paint.
	 */
	protected void drawSelectedBar(Canvas canvas, AxisBar bar) {
		mPaint.setColor(Color.parseColor("#33B5E5"));
		mPaint.setAlpha(100);
		canvas.drawPath(bar.getPath(), mPaint);
		mPaint.setAlpha(255);
	}

	protected void drawYAxisLines(Canvas fullImageCanvas, float margin, float scale, float maxBarHeight) {
		// Element 0 is used as the top grid value and element 1 as the spacing between grid lines.
		double[] data = Tools.getScaleData(scale);
		DecimalFormat df = new DecimalFormat("#.#");
		double max = data[0];
		float step = (float) data[1];

		// The default is stored back into the field, so later draws reuse it.
		mTextSizeY = mTextSizeY == 0 ? Y_AXIS_LABEL_FONT_SIZE * mScaledDensity : mTextSizeY;
		mPaint.setColor(Color.BLACK);
		mPaint.setStrokeWidth(mDensity*1);
		mPaint.setAlpha(70);

		// antialias the text so no jaggies
		mPaint.setAntiAlias(true);
		mPaint.setTextSize(mTextSizeY);
		// The paint is set up before this early return, so mPaint keeps these settings even when
		// no lines are drawn.
		if (scale == 0) {
			return;
		}

		Rect text_bounds = new Rect();
		// The height of "$" stands in for the label text height. Each label's baseline sits that
		// height plus 2 dp below its line, so the text hangs under the line.
		mPaint.getTextBounds("$",0, 1, text_bounds);
		float titleHeight = text_bounds.bottom - text_bounds.top;

		for (float i = step; i <= max; i += step) {
			// Uses the same value-to-pixel mapping as the bars, so each grid line lines up with a
			// bar of value i. The "#.#" format prints 2.5 as "2.5" and 3.0 as "3".
			float y = getHeight() - margin - (i / scale * maxBarHeight);
			fullImageCanvas.drawLine(0,y, getWidth(), y, mPaint);
			String value = df.format(i);
			fullImageCanvas.drawText(value, 0, y + 2 * mDensity + titleHeight, mPaint);
		}

	}

	/**
	 * Centres the name under the bar held in mRectangle, with its baseline one glyph height plus 4
	 * dp below the baseline at y.
	 */
	protected void drawAxisLabel(Canvas fullImageCanvas, String name, float y) {
		mTextSizeX = mTextSizeX == 0 ? X_AXIS_LABEL_FONT_SIZE * mScaledDensity : mTextSizeX;
		mPaint.setTextSize(mTextSizeX);
		mPaint.setColor(Color.BLACK);
		mPaint.setStrokeWidth(1*mDensity);
		mPaint.setAlpha(70);
		// antialias the text so no jaggies
		mPaint.setAntiAlias(true);

		Rect text_bounds = new Rect();
		mPaint.getTextBounds("$",0, 1,text_bounds);
		int text_size = text_bounds.bottom - text_bounds.top;

		int text_x = (int) ((mRectangle.left + mRectangle.right) / 2 - mPaint.measureText(name) / 2);
		int text_y = (int) (y + text_size + 4 * mDensity);

		fullImageCanvas.drawText(name, text_x, text_y, mPaint);

		mPaint.setAlpha(255);
	}

	/**
	 * Starts at 0, so an empty list or all non-positive values give 0. onDraw then treats the
	 * scale as 0 and draws flat bars.
	 */
	protected float getMaxValue() {
		float max = 0;
		for (Bar barCheck : mBars)
		{
			float check = barCheck.getValue();
			if (check > max)
			{
				max = check;
			}
		}
		return max;
	}

	/**
	 * The bubble's width is the value text plus 2 dp, with 10 dp more on each side. The arrow
	 * height is a third of the content height. With density 2 and a content height of 30, y2 is
	 * top - 10 and y1 is top - 30 - 36 + 10 = top - 56.
	 */
	protected void drawSimplePopUpBar(AxisBar bar, Canvas canvas) {
		mRectangle = bar.getRect();
		float measuredWidth = getMaxMeasuredWidthForBar(bar);
		float popUpHeight = getPopUpContentHeightForBar();
		float paddingWidth = 1 * mDensity;
		float padding = measuredWidth / 2;
		int centerX = ( mRectangle.left + mRectangle.right ) / 2;
		float centerY1 = popUpHeight / 3;
		int x1 = (int) ( (mRectangle.left + mRectangle.right) / 2 - padding - paddingWidth * 10);
		int y1 = (int) (mRectangle.top - popUpHeight - 18 * paddingWidth + centerY1);
		int x2 = (int) ( (mRectangle.left + mRectangle.right) / 2 + padding + paddingWidth * 10);
		int y2 = (int) (mRectangle.top - centerY1);

		// Clamping keeps the box width. On the right it moves the box left by the overflow plus 1
		// dp; on the left it puts the box 1 dp from the edge. The arrow still points at the bar's
		// centre.
		if (x2 > getWidth()) {
			int withOutsideScreen = x2 - getWidth();
			x2 = (int) (getWidth() - paddingWidth);
			x1 = (int) (x1 - withOutsideScreen - paddingWidth);
			centerX = (x1 + x2) / 2;
		} else if (x1 < 0) {
			int width = x2 - x1;
			x1 = (int) (0 + paddingWidth);
			x2 = (int) (width + paddingWidth);
			centerX = (x1 + x2) / 2;
		}

		mPopUpPaint.setTextSize(mScaledDensity * VALUE_FONT_SIZE);
		mPopUpPaint.setColor(Color.parseColor("#6DD30D"));
		mPopUpPaint.setStrokeWidth(1*mDensity);

		// antialias the text so no jaggies
		mPopUpPaint.setAntiAlias(true);

		Rect text_bounds = new Rect();
		mPopUpPaint.getTextBounds("$",0, 1,text_bounds);
		int popupValueHeight = Math.abs(text_bounds.top - text_bounds.bottom);
		float popupValueWidth = mPopUpPaint.measureText(bar.getValueString());

		float textWidth = popupValueWidth / 2;
		float textHeight = popupValueHeight / 2;

		drawPopUpBox(canvas, (mRectangle.left + mRectangle.right) / 2, mRectangle.top - 1, (int) centerY1, x1, y1, x2, y2);
		// The value is centred in the box, with its baseline half a glyph height below the box's
		// vertical middle.
		canvas.drawText(bar.getValueString(), (x1 + x2) / 2 - textWidth, (y1 + y2) / 2 + textHeight, mPopUpPaint);
	}

	/**
	 * Builds one path: arrow tip, left arrow base, box bottom-left, top-left, top-right,
	 * bottom-right, right arrow base. Callers pass an arrow height equal to the gap between the
	 * box bottom and the bar top, so the arrow base meets the box. A local paint is used, separate
	 * from the field of the same name, so the box style leaves the text paint unchanged.
	 */
	public void drawPopUpBox(Canvas canvas, int x, int y, int arrowHeight, int left, int top, int right, int bottom) {
		//create triangle

		Point payPoint1 = new Point(x, y);
		Point payPoint2 = new Point(x - arrowHeight / 2, y - arrowHeight);
		Point payPoint3 = new Point(x + arrowHeight / 2, y - arrowHeight);

		Point payPoint4 = new Point(left, bottom);
		Point payPoint5 = new Point(right, bottom);

		Point topPayPoint4 = new Point(left, top);
		Point topPayPoint5 = new Point(right, top);

		Paint mPopUpPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPopUpPaint.setStrokeWidth(2);
		mPopUpPaint.setColor(Color.parseColor("#232323"));
		mPopUpPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		mPopUpPaint.setAlpha(230);
		mPopUpPaint.setAntiAlias(true);
		mPopUpPaint.setShadowLayer(3, 0, 1, Color.BLACK);

		Path tri = new Path();
		tri.setFillType(Path.FillType.EVEN_ODD);
		tri.moveTo(x, y);
		tri.lineTo(payPoint1.x, payPoint1.y);
		tri.lineTo(payPoint2.x, payPoint2.y);

		tri.lineTo(payPoint4.x, payPoint4.y);
		tri.lineTo(topPayPoint4.x, topPayPoint4.y);
		tri.lineTo(topPayPoint5.x, topPayPoint5.y);
		tri.lineTo(payPoint5.x, payPoint5.y);
		tri.lineTo(payPoint3.x, payPoint3.y);

		tri.close();

		canvas.drawPath(tri, mPopUpPaint);

	}

	/**
	 * Uses the same box geometry and edge clamping as drawSimplePopUpBar, but sizes the box to the
	 * header, value and buttons. It then draws, top to bottom, a header, the value, a separator
	 * across the box and a row of buttons.
	 */
	protected void drawPopUpBar(AxisBar bar, Canvas canvas) {
        mRectangle = bar.getRect();
		float measuredWidth = getMaxMeasuredWidth(bar);
		float popUpHeight = getPopUpContentHeight();
		float paddingWidth = 1 * mDensity;
		float padding = measuredWidth / 2;
		int centerX = ( mRectangle.left + mRectangle.right ) / 2;
		float centerY1 = popUpHeight / 3;
		int x1 = (int) ( (mRectangle.left + mRectangle.right) / 2 - padding - paddingWidth * 10);
		int y1 = (int) (mRectangle.top - popUpHeight - 18 * paddingWidth + centerY1);
		int x2 = (int) ( (mRectangle.left + mRectangle.right) / 2 + padding + paddingWidth * 10);
		int y2 = (int) (mRectangle.top - centerY1);

		if (x2 > getWidth()) {
			int withOutsideScreen = x2 - getWidth();
			x2 = (int) (getWidth() - paddingWidth);
			x1 = (int) (x1 - withOutsideScreen - paddingWidth);
			centerX = (x1 + x2) / 2;
		} else if (x1 < 0) {
			int width = x2 - x1;
			x1 = (int) (0 + paddingWidth);
			x2 = (int) (width + paddingWidth);
			centerX = (x1 + x2) / 2;
		}

		int centerVerticalX = centerX;

		drawPopUpBox(canvas, (mRectangle.left + mRectangle.right) / 2, mRectangle.top - 1, (int) centerY1, x1, y1, x2, y2);

		mPopUpPaint.setTextSize(mScaledDensity * POPUP_TOP_FONT_SIZE);
		mPopUpPaint.setColor(Color.WHITE);
		mPopUpPaint.setAlpha(70);
		mPopUpPaint.setStrokeWidth(1*mDensity);

		// antialias the text so no jaggies
		mPopUpPaint.setAntiAlias(true);

		Rect text_bounds = new Rect();
		mPopUpPaint.getTextBounds("$",0, 1,text_bounds);
		float popupTopTextHeight = Math.abs(text_bounds.top - text_bounds.bottom);
		float popupTopTextWidth = mPopUpPaint.measureText(bar.getPopUpHeader());

		// The content starts below y1 by half of the slack left after the content height and 2 dp,
		// which roughly centres the text block above the arrow.
		int popUpStartY = (int) (y1 + (mRectangle.top - y1 - popUpHeight - paddingWidth * 2) / 2.0f);

		int textStartX = (int) (centerVerticalX - popupTopTextWidth / 2);
		int textStartY = (int) (popUpStartY + popupTopTextHeight + paddingWidth);

		//draw Header
		canvas.drawText(bar.getPopUpHeader(), textStartX, textStartY, mPopUpPaint);

		mPopUpPaint.setTextSize(mScaledDensity * POPUP_VALUE_FONT_SIZE);
		// setColor also replaces the paint's alpha, so the value is drawn opaque even though the
		// header used alpha 70.
		if (bar.isPositive()) {
			mPopUpPaint.setColor(Color.parseColor("#6DD30D"));
		} else {
			mPopUpPaint.setColor(Color.RED);
		}
		mPopUpPaint.getTextBounds("$",0, 1,text_bounds);
		float popupValueHeight = Math.abs(text_bounds.top - text_bounds.bottom);
		float popupValueWidth = mPopUpPaint.measureText(bar.getValueString());
		int valueTextStartY = (int) (textStartY + popupValueHeight + paddingWidth);

		//draw Value
		textStartX = (int) (centerVerticalX - popupValueWidth / 2);
		textStartY = valueTextStartY;
		canvas.drawText(bar.getValueString(), textStartX, textStartY, mPopUpPaint);

		int seperatorStartY = (int) (textStartY + paddingWidth * 2);

		mPopUpPaint.setStrokeWidth(1*mDensity);
//		separator
		mPopUpPaint.setColor(Color.WHITE);
		canvas.drawLine(x1, seperatorStartY, x2, seperatorStartY, mPopUpPaint);

		mPopUpPaint.setTextSize(mScaledDensity * POPUP_TOP_FONT_SIZE);
		mPopUpPaint.getTextBounds("$",0, 1,text_bounds);
		float popupButtonHeight = Math.abs(text_bounds.top - text_bounds.bottom);

		int buttonTextStartY = (int) (seperatorStartY + popupButtonHeight + paddingWidth);
		// The box width is split into equal slots, one per button. Button k spans x1 + (k - 1) *
		// slot to x1 + k * slot.
		int popUpButtonWidth = (x2 - x1) / mButtons.size();

		//drawButtons
		int counter = 1;
		for (PopUpButton button : mButtons) {
			//draw the button text depending on if button is selected or not

			mPopUpPaint.setTextSize(mScaledDensity * POPUP_TOP_FONT_SIZE);

			mPopUpPaint.setColor(Color.WHITE);
			textStartX = (int) (popUpButtonWidth * (counter) - popUpButtonWidth / 2 + x1 - mPopUpPaint.measureText(button.getButtonStr()) / 2);

			// A selected button is drawn at 17 sp in green and re-centred for its wider text.
			if (button.isSelected()) {
				//draw Text bigger and in green
				mPopUpPaint.setTextSize(mScaledDensity * POPUP_SELECTED_BUTTON_FONT_SIZE);
				textStartX = (int) (popUpButtonWidth * (counter) - popUpButtonWidth / 2 + x1 - mPopUpPaint.measureText(button.getButtonStr()) / 2);
				mPopUpPaint.setColor(Color.parseColor("#6DD30D"));
			}

			canvas.drawText(button.getButtonStr(), textStartX, buttonTextStartY, mPopUpPaint);

			int boxStartX = popUpButtonWidth * counter + x1;

			// The hit area runs from one glyph height (15 sp bounds) plus 1 dp above the button
			// text down to 1 dp above the box bottom. onTouchEvent tests taps against it.
			PathF rect = new PathF(boxStartX - popUpButtonWidth, buttonTextStartY - Math.abs(text_bounds.top - text_bounds.bottom) - (int) paddingWidth,
					boxStartX,  y2 - (int) paddingWidth);

			button.setPath(rect);
			counter++;
		}
	}

	public PointF checkLineIntersection(float line1StartX, float line1StartY, float line1EndX, float line1EndY, float line2StartX, float line2StartY, float line2EndX, float line2EndY) {
		// if the lines intersect, the result contains the x and y of the intersection (treating the lines as infinite)
		PointF intersection = new PointF(0, 0);
		float denominator, a, b, numerator1, numerator2;
		denominator = ((line2EndY - line2StartY) * (line1EndX - line1StartX)) - ((line2EndX - line2StartX) * (line1EndY - line1StartY));
		if (denominator == 0) {
			return null;
		}
		a = line1StartY - line2StartY;
		b = line1StartX - line2StartX;
		numerator1 = ((line2EndX - line2StartX) * a) - ((line2EndY - line2StartY) * b);
		numerator2 = ((line1EndX - line1StartX) * a) - ((line1EndY - line1StartY) * b);
		a = numerator1 / denominator;
		b = numerator2 / denominator;

		// if we cast these lines infinitely in both directions, they intersect here:
		intersection.x = line1StartX + (a * (line1EndX - line1StartX));
		intersection.y = line1StartY + (a * (line1EndY - line1StartY));

		// both segments contain the intersection if:
		if (a > 0 && a <= 1 && b > 0 && b <= 1) {
			//lines are colliding
			return intersection;
		} else {
			//lines are not colliding
			return null;
		}
	}

	private void clearButtonSelections() {
		for (PopUpButton button : mButtons) {
			button.setSelected(false);
		}
	}

	public PointF getIntersectionPoint(Ln line1, Ln line2) {
		return checkLineIntersection(line1.x, line1.y, line1.x1, line1.y1, line2.x, line2.y, line2.x1, line2.y1);
	}

	/**
	 * Only resets the pop-up selection; it does not mark the bitmap dirty or redraw.
	 */
	public void clear() {
		mSelectedItem = -1;
	}

	/**
	 * Draws the given rectangle in the pop-up box style. The parameter hides the field of the same
	 * name.
	 */
	public void createRectangle(Canvas canvas, Rect mRectangle) {

		Paint mPopUpPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

		mPopUpPaint.setStrokeWidth(2);

		mPopUpPaint.setColor(Color.parseColor("#232323"));

		mPopUpPaint.setStyle(Paint.Style.FILL_AND_STROKE);

		mPopUpPaint.setAlpha(230);
		mPopUpPaint.setAntiAlias(true);

		mPopUpPaint.setShadowLayer(5, 0, 1, Color.BLACK);
		canvas.drawRect(mRectangle, mPopUpPaint);
	}

	/**
	 * Draws unclipped 45-degree lines every 20 px, starting 10 px in, each ending at the line
	 * startY above the bottom of the view.
	 */
	public void drawBackground(Canvas canvas, float startY) {
		Paint mPaint = new Paint();
		mPaint.setColor(Color.BLACK);

		mPaint.setAlpha(30);
		mPaint.setStrokeWidth(2);
		int step = 10;
		while (step - this.getWidth() < this.getHeight()) {
			canvas.drawLine(step, this.getHeight() - startY, 0, this.getHeight() - startY - step, mPaint);
			step = step + 20;
		}
	}

	/**
	 * The "$" glyph height at 10 sp plus 1 dp, enlarged by a third for the arrow. For a 20 px
	 * glyph at density 2 this is 22 + 7.33 = 29.33 px. It leaves mPopUpPaint at the 10 sp size.
	 */
	public float getPopUpContentHeightForBar() {
		float paddingWidth = 1 * mDensity;
		Rect bounds = new Rect();

		mPopUpPaint.setTextSize(mScaledDensity * VALUE_FONT_SIZE);
		mPopUpPaint.getTextBounds("$",0, 1,bounds);
		float totalHeight = Math.abs(bounds.top - bounds.bottom) + paddingWidth;

		return totalHeight + totalHeight / 3;
	}

	/**
	 * Starts at 1 dp and adds a glyph height plus 1 dp for each of the three font sizes, then adds
	 * 1 dp and a third of the total for the arrow. It leaves mPopUpPaint at the button font size.
	 */
	public float getPopUpContentHeight() {
		int[] textSize = { POPUP_VALUE_FONT_SIZE, POPUP_TOP_FONT_SIZE , POPUP_BUTTON_FONT_SIZE};
		float paddingWidth = 1 * mDensity;
		float totalHeight = 0 + paddingWidth;
		Rect bounds = new Rect();

		for (int i = 0; i < 3; i++) {
			mPopUpPaint.setTextSize(textSize[i] * mScaledDensity);
			mPopUpPaint.getTextBounds("$",0, 1,bounds);
			totalHeight = totalHeight + Math.abs(bounds.top - bounds.bottom) + paddingWidth;
		}

		return totalHeight + paddingWidth + totalHeight / 3;
	}
	
	/**
	 * Width of the value string at 10 sp plus 2 dp. There is only one candidate, so that width is
	 * the result.
	 */
	public float getMaxMeasuredWidthForBar(AxisBar bar) {
		float maxWidth = 0;
		float lowerExtraPadding = 1 * mDensity;
		float upperExtraPadding = 1 * mDensity;
		float measuredWidth;

		String value = bar.getValueString();
		mPopUpPaint.setTextSize(mScaledDensity * VALUE_FONT_SIZE);
		measuredWidth = mPopUpPaint.measureText(value) + lowerExtraPadding + upperExtraPadding;
		if (measuredWidth > maxWidth) {
			maxWidth = measuredWidth;
		}
		return maxWidth;
	}

	/**
	 * Returns the wider of two measures: the widest of the header at 15 sp and the value at 25 sp
	 * (each plus 2 dp), or the combined width of all button labels at 15 sp plus 1 dp each.
	 */
	public float getMaxMeasuredWidth(AxisBar bar) {
		int[] textSize = { POPUP_TOP_FONT_SIZE, POPUP_VALUE_FONT_SIZE , POPUP_BUTTON_FONT_SIZE};
		float maxWidth = 0;
		float lowerExtraPadding = 1 * mDensity;
		float upperExtraPadding = 1 * mDensity;
		float measuredWidth;
		String[] text = new String[2];
		text[0] = bar.getPopUpHeader();
		text[1] = bar.getValueString();

		for (int i = 0; i < 2; i++) {
			mPopUpPaint.setTextSize(textSize[i] * mScaledDensity);
			measuredWidth = mPopUpPaint.measureText(text[i]) + lowerExtraPadding + upperExtraPadding;
			if (measuredWidth > maxWidth) {
				maxWidth = measuredWidth;
			}
		}

		float buttonsCombinedMeasuredWidth = 0;

		//button font size
		mPopUpPaint.setTextSize(mScaledDensity * POPUP_TOP_FONT_SIZE);
		for (PopUpButton button: mButtons) {
			buttonsCombinedMeasuredWidth += (mPopUpPaint.measureText(button.getButtonStr())+ 1 * mDensity);
		}

		return buttonsCombinedMeasuredWidth > maxWidth ? buttonsCombinedMeasuredWidth : maxWidth;
	}

    /**
     * Does not set mShouldUpdate, so the cached bitmap keeps its old look until some other change
     * rebuilds it.
     */
    public void setShowBarText(boolean showBarText) {
    	mShowBarText = showBarText;
    }

    public void setShowAxis(boolean mShowAxis) {
        this.mShowAxis = mShowAxis;
    }
    

	/**
	 * Determines if this graph's values are all 0 or not.
	 * @return <code>true</code> if all bars have a value of 0
	 */
	protected boolean isEmpty()
	{
		for (Bar bar : mBars)
		{
			// If we found a non-zero value, the graph isn't empty
			if (bar.getValue() != 0)
			{
				return false;
			}
		}

		// All values were 0, therefore this graph is empty
		return true;
	}

	/**
	 * Recycling frees the bitmap's pixels. Nulling the field makes onDraw create a new bitmap if
	 * the view is attached again.
	 */
	@Override
	protected void onDetachedFromWindow() {
		if (mFullImage != null) {
			mFullImage.recycle();
			mFullImage = null;
		}
		super.onDetachedFromWindow();
	}


	/**************************************************************************
	 ****************************** TOUCH EVENTS ******************************
	 **************************************************************************/

	/**
	 * Listens for touch events on the bar graph.
	 * @param event The motion even that occurred
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Check if the event was on any bar in the graph
		Point point = new Point();
		point.x = (int) event.getX();
		point.y = (int) event.getY();
		boolean clickedInPopUp = false;

		int clickedIndex = 0;
		for (AxisBar bar : mBars)
		{
			Region region = new Region();
			// The bar's path, clipped to its stored region, gives the hit area computed during the
			// last draw.
			region.setPath(bar.getPath(), bar.getRegion());

			if (region.contains(point.x, point.y) && event.getAction() == MotionEvent.ACTION_DOWN)
			{
				mIndexSelected = clickedIndex;
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				if (region.contains(point.x, point.y)) {
					if (mListener != null) {
						if (mIndexSelected > -1) {
							mListener.onClick(mIndexSelected);
						}
						mIndexSelected = -1;
					}
				}

			} else if (event.getAction() == MotionEvent.ACTION_CANCEL)
			{
				mIndexSelected = -1;
			}
			clickedIndex++;
		}

		for (PopUpButton button : mButtons) {
			PathF path = button.getPath();
			if (path != null) {
				if (path.isContain(point) && event.getAction() == MotionEvent.ACTION_DOWN) {
					button.setSelected(true);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					if (path.isContain(point)) {
						if (mListener != null) {
							if (mSelectedItem > -1) {
								mListener.onPopUpButtonClick(mSelectedItem, button.getId());
								clickedInPopUp = true;
							}
							clearButtonSelections();
						}
					}
				} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
					clearButtonSelections();
				}
			}
		}

		// Re-draw the screen
		if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
		{
			mShouldUpdate = true;
			postInvalidate();
			if (event.getAction() == MotionEvent.ACTION_UP && !clickedInPopUp) {
				onScreenTouch();
			}
		}
		// Returning true for every event, including ACTION_DOWN, makes the view receive the rest
		// of the gesture.
		return true;
	}



	/**
	 * This sets mShouldUpdate, so the popup appears at the next draw.
	 */
	public void setSelectedItem(int position) {
		mSelectedItem = position;
		mShouldUpdate = true;
		postInvalidate();
	}

	public int getSelectedItem() {
		return mSelectedItem;
	}
	
	/**
	 * The buttons get hit paths only when drawPopUpBar next draws a pop-up; until then
	 * onTouchEvent skips them.
	 */
	public void setPopUpButtons(ArrayList<PopUpButton> popUpButtons) {
		mButtons = popUpButtons;

		mShouldUpdate = true;
		postInvalidate();
	}
}
