/*
 * Draws a bar chart with horizontal grid lines, an optional dashed budget line and a popup with
 * buttons over one chosen bar, and reports taps on bars and popup buttons. onDraw renders
 * everything into a cached bitmap, and it rebuilds that bitmap only when it is null, when
 * mShouldUpdate is set or when the view size changes. The setters and onTouchEvent set that flag
 * and post an invalidate. During a rebuild each AxisBar receives its rectangle, path and region,
 * and each PopUpButton receives its hit path. onTouchEvent hit-tests against those stored shapes,
 * so taps only register once a draw has happened. The popup height and width measured here must
 * match the layout that drawPopUpBar2 actually draws.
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
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.devspark.robototextview.RobotoTypefaceManager;
import com.echo.holographlibrary.tools.Tools;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Custom view; the paints and mRectangle are shared scratch state reused across the draw helpers,
 * so each helper sets the paint attributes it needs before drawing.
 */
public class BarGraphAxis extends View {

	/**
	 * Receives a notification when a touch ends (ACTION_UP) without being consumed by a popup
	 * button.
	 */
	public interface BarGraphAxisCallbacks
	{
		public void onScreenTouch();
	}
	
	/**
	 * Listener to click events.
	 */
	public interface OnBarClickedListener {
		/**
		 * On click event on bar.
		 * 
		 * @param index
		 */
		void onClick(int index);
		
		/**
		 * On popup-bar button click callback
		 * @param index - bar index
		 * @param buttonId - id button
		 */
		void onPopUpButtonClick(int index, int buttonId);
	}

	// CONSTANTS

	private static final String TAG = BarGraphAxis.class.getSimpleName();

	private static final int DEFAULT_BAR_PADDING = 8;

	private static final float DEFAULT_BUDGET_LABEL_FONT_SIZE = 10;

	private static final float DEFAULT_Y_AXIS_LABEL_FONT_SIZE = 12;

	private static final float DEFAULT_X_AXIS_LABEL_FONT_SIZE = 15;
	
	private static final int Y_AXIS_TEXT_WIDTH = 50;

	private static final int BOTTOM_CONTENT_PADDING = 40;
	
	private static final float MAX_ARROW_FRAGMENT = 10;

	// BackGround popup constants
	private static final int POPUP_TEXT_HORIZONTAL_PADDING = 28;

	private static final int POPUP_TEXT_VERTICAL_PADDING = 11;

	private static final int BUTTON_PADDING = 8;

	private static final int POPUP_MARGIN = 8;

	// MEMBERS
	
	private BarGraphAxisCallbacks mCallbacks;
	
	/**
	 * Offscreen cache of the whole chart; onDraw only copies it to the screen unless a rebuild is
	 * needed, and onDetachedFromWindow recycles it and sets it to null.
	 */
	private Bitmap mFullImage;
	
	private float mDensity;

	/** The bars */
	private ArrayList<AxisBar> mBars = new ArrayList<AxisBar>();

	/**
	 * Buttons shown inside the popup; their hit paths are assigned while the popup is drawn.
	 */
	private ArrayList<PopUpButton> mButtons = new ArrayList<PopUpButton>();
	
	private static final float POPUP_VALUE_FONT_SIZE = 22;
	private static final float POPUP_TOP_FONT_SIZE = 15;

	private static final float POPUP_BUTTON_FONT_SIZE = 13;

	/** The padding between bars */
	private float mBarPadding;

	/**
	 * General paint for bars, grid and labels; drawAxisLabel calls reset() on it, so later users
	 * must set color, alpha and size again.
	 */
	private Paint mPaint = new Paint();
	private Paint mBudgetPaint = new Paint();
	private Paint mPopUpPaint = new Paint();
	

	// Sizes

	private int mButtonPadding;

	private int mTopTitleFontSize;

	private int mValueFontSize;

	private int mButtonFontSize;

	// Positions

	private Rect mRectangle = null;

	/**
	 * When true, onDraw subtracts the popup height from the bar area so the tallest bar leaves
	 * room for a popup above it.
	 */
	private boolean mShowBarText = false;

	private boolean mShowAxis = true;

	/**
	 * Zero means no budget line; any other value is drawn as a dashed line and also counts toward
	 * the maximum scale value.
	 */
	private float mBudgetValue;

	private float mTextSizeX;

	private boolean mShowYAxis = true;
	
	/**
	 * Set by setters and touch handling so the next onDraw rebuilds mFullImage, and cleared at the
	 * end of that rebuild.
	 */
	private boolean mShouldUpdate = false;

	private float mTextSizeY;

	private float mBudgetTextSize;
	
	// Popup global
	private int mPopupBackground;

	private int mPopupShadowColor;

	private int mPopupTextColor;
	
	/** touch event handling */
	private OnBarClickedListener mListener;
	
	/**
	 * Index of the bar currently pressed: set on ACTION_DOWN inside a bar, reset to -1 on
	 * ACTION_UP or ACTION_CANCEL, and used to draw the pressed highlight.
	 */
	private int mIndexSelected = -1;
	
	/**
	 * Index of the bar whose popup is shown, or -1 for none; it is set from outside through
	 * setSelectedItem and reset by clear().
	 */
	private int mSelectedItem = -1;
	
	// Colors
	
	private int mTextColor;

	// Strings
	
	private String mNoDataFound;

	/**
	 * Budget caption; drawYAxisLines splits it on '#' into lines, so it must be non-null whenever
	 * mBudgetValue is non-zero.
	 */
	private String mBudgetString;

	private Context mContext = null;

	/**
	 * Constructor
	 * 
	 * @param context
	 * @param attrs
	 */
	public BarGraphAxis(Context context, AttributeSet attrs) {
		// Reads the styleable attributes, falling back to the dp defaults converted to pixels;
		// recycle runs in finally so the TypedArray is released even if reading an attribute
		// throws.
		super(context, attrs);

		mContext = context;

		TypedArray array = context.getTheme().obtainStyledAttributes(attrs,
				R.styleable.BarGraphAxis, 0, 0);

		try {
			// Attributes
			mBarPadding = array.getInt(R.styleable.BarGraphAxis_barPaddingInt,
					DEFAULT_BAR_PADDING);

			mBudgetTextSize = array.getDimensionPixelSize(
					R.styleable.BarGraphAxis_textBudgetSize,
					dpInPx(DEFAULT_BUDGET_LABEL_FONT_SIZE));

			mTextSizeX = array.getDimensionPixelSize(
					R.styleable.BarGraphAxis_textSizeAxisX,
					dpInPx(DEFAULT_X_AXIS_LABEL_FONT_SIZE));

			mTextSizeY = array.getDimensionPixelSize(
					R.styleable.BarGraphAxis_textSizeAxisY,
					dpInPx(DEFAULT_Y_AXIS_LABEL_FONT_SIZE));

			mTextColor = array.getColor(
					R.styleable.BarGraphAxis_textAxisColor, Color.BLACK);

			mPopupBackground = array.getColor(
					R.styleable.BarGraphAxis_chartPopupBackground, Color.WHITE);

			mPopupTextColor = array.getColor(
					R.styleable.BarGraphAxis_chartPopupTextColor, Color.BLACK);

			mPopupShadowColor = array
					.getColor(R.styleable.BarGraphAxis_chartPopupShadowColor,
							Color.BLACK);

			// A missing or empty noDataText attribute is replaced by the built-in English message
			// just below.
			mNoDataFound = array.getString(R.styleable.BarGraphAxis_noDataText);

			// Strings
			mNoDataFound = TextUtils.isEmpty(mNoDataFound) ? "No Data Found!"
					: mNoDataFound;
		} finally {
			array.recycle();
		}

		// Both constructors finish with init(), which derives the density-based sizes; the popup
		// sizes are not configurable through attributes.
		init();
	}

	public BarGraphAxis(Context context) {
		super(context);
		mContext = context;

		init();
	}

	/**
	 * Converts dp to pixels with the display metrics, keeping the fractional part.
	 */
	private float dpInPxFloat(float dp) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	/**
	 * Same conversion truncated to int, e.g. 15 dp at density 2.625 gives 39.375, which becomes 39
	 * px.
	 */
	private int dpInPx(float dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}
	
	
	/**
	 * Draw no data message on barchart.
	 */
	private void drawNoDataText(int h, int w, Canvas canvas) {
		mPaint.setStrokeWidth(1 * mDensity);
		mPaint.setAntiAlias(true);
		mPaint.setColor(mTextColor);
		mPaint.setTextSize(mValueFontSize);

		// w here is the horizontal center (onDraw passes w/2), so subtracting half the text width
		// centers the message; h is the baseline.
		float startX = w - mPaint.measureText(mNoDataFound) / 2;

		canvas.drawText(mNoDataFound, startX, h, mPaint);

		mPaint.setAlpha(255);
	}

	private void init() {
		mDensity = mContext.getResources().getDisplayMetrics().density;

		// Pixel sizes derived from the device density; for example BUTTON_PADDING 8 at density 3
		// gives 24 px.
		mButtonPadding = (int) (mDensity * BUTTON_PADDING);

		mTopTitleFontSize = dpInPx(POPUP_TOP_FONT_SIZE);

		mValueFontSize = dpInPx(POPUP_VALUE_FONT_SIZE);

		mButtonFontSize = dpInPx(POPUP_BUTTON_FONT_SIZE);

	}

	/**
	 * Forwards to the registered callbacks when one is set; otherwise the event is dropped.
	 */
	private void onScreenTouch() {
		if (mCallbacks != null) {
			mCallbacks.onScreenTouch();
		}
	}

	private void clearButtonSelections() {
		for (PopUpButton button : mButtons) {
			button.setSelected(false);
		}
	}

	/**
	 * Popup width is the widest text line plus horizontal padding on both sides. The header is
	 * measured at the title size, the value at the value size, and each ':'-separated part of a
	 * button label at the button size. Example at density 2: padding is 56 px per side, so a 100
	 * px header gives 212 px unless a wider line wins.
	 */
	private float measurePopUpContentWidth(AxisBar bar) {
		float maxContentWidth = 0;


		float paddingHor =POPUP_TEXT_HORIZONTAL_PADDING * mDensity;

		float[] textSizes = {mTopTitleFontSize, mValueFontSize, mButtonFontSize};

		String[] valuesStr = {bar.getPopUpHeader(), bar.getValueString()};


		// Only the first two entries of textSizes are used, matching the two strings in valuesStr.
		for (int i=0; i < 2; i++){

			mPopUpPaint.setTextSize(textSizes[i]);

			float contentWidth = paddingHor * 2 + mPopUpPaint
					.measureText(valuesStr[i]);

			if (contentWidth > maxContentWidth) {
				maxContentWidth = contentWidth;
			}
		}


		mPopUpPaint.setTextSize(mButtonFontSize);

		for (PopUpButton button : mButtons) {
			// Button labels are measured per ':'-separated part, although drawPopUpBar2 draws the
			// whole label on one line.
			String[] buttonStr = button.getButtonStr().split(":");

			for (int i=0; i < buttonStr.length; i++) {

				float contentWidth = paddingHor * 2 + mPopUpPaint
						.measureText(buttonStr[i]);

				if (contentWidth > maxContentWidth) {
					maxContentWidth = contentWidth;



				}
			}
		}

		return maxContentWidth;

	}

	@Override
	protected void onDetachedFromWindow() {
		// Recycling releases the bitmap memory; because the field is set to null, the next onDraw
		// recreates the bitmap.
		if (mFullImage != null && !mFullImage.isRecycled()) {
			mFullImage.recycle();
			mFullImage = null;
		}

		super.onDetachedFromWindow();
	}

	/**
	 * Hides the popup on the next rebuild; it does not itself set mShouldUpdate or invalidate.
	 */
	public void clear() {
		mSelectedItem = -1;
	}
	
	/**
	 * Draw the axis label below the x-axis, centered under the current bar.
	 * 
	 * @param canvas
	 *            The canvas to draw on
	 * @param label
	 *            The label as a string
	 * @param yPos
	 *            The y position to write the text at
	 */
	protected void drawAxisLabel(Canvas canvas, String label, float yPos) {
		mPaint.setTextSize(mTextSizeX);
		mPaint.setColor(mTextColor);
		mPaint.setAlpha(150);
		mPaint.setFakeBoldText(true);

		mPaint.setStrokeWidth(1 * mDensity);
		mPaint.setAntiAlias(true);

		Rect boundall = new Rect();
		int reminder = 0;

		// The height of "$" serves as the line height, so the label's top sits about yPos because
		// the text baseline is pushed down by that height.
		mPaint.getTextBounds("$", 0, 1, boundall);

		int height = (boundall.bottom - boundall.top) - reminder;

		yPos += height;

		// Centers the label under mRectangle, which onDraw sets to the current bar just before
		// calling this.
		float startX = (mRectangle.left + mRectangle.right) / 2
				- mPaint.measureText(label) / 2;

		canvas.drawText(label, (int) startX, (int) yPos, mPaint);

		mPaint.setAlpha(255);
		// Clears every paint setting, including fake bold and alpha, so the next bar starts from
		// defaults.
		mPaint.reset();
	}
	
	/**
	 * Lays out and paints the popup for one bar. Its width and height come from the measure
	 * helpers, and it sits centered over the bar top with an arrow of height contentHeight/10. If
	 * it would cross the view's top edge, it is flipped to hang below the bar top instead. It is
	 * then shifted sideways to stay within the width. Inside, it stacks the header, a separator,
	 * the value and one rounded button per PopUpButton, each advancing staticY by the text height
	 * plus vertical padding, in the same amounts measurePopupContentHeight adds up.
	 */
	protected void drawPopUpBar2(AxisBar data, Canvas canvas) {
		mRectangle = data.getRect();
		
		float popUpContentWidth = measurePopUpContentWidth(data);

		float contentHeight = measurePopupContentHeight();

		float estWidthRelativeCenter = popUpContentWidth / 2;

		float margin = POPUP_MARGIN * mDensity;

		float paddingVertical = POPUP_TEXT_VERTICAL_PADDING * mDensity;

		float barXCenter = (mRectangle.left + mRectangle.right) / 2;

		// Example: a content height of 300 px gives a 30 px arrow between the bar top and the
		// popup box.
		float arrowHeight = contentHeight / MAX_ARROW_FRAGMENT;

		float barTopY = mRectangle.top;

		// Create a tentative popup

		int leftPopUp = (int) (barXCenter - estWidthRelativeCenter);

		int rightPopUp = (int) (barXCenter + estWidthRelativeCenter);

		int topPopUp = (int) (barTopY - contentHeight - arrowHeight);

		int bottomPopUp = (int) (barTopY - arrowHeight);

		boolean canBePopUp = true;

		// Both checks reduce to topPopUp < 0: a popup whose top would be above the view is drawn
		// downward instead.
		if ((topPopUp < 0) && (bottomPopUp < 0)) {
			canBePopUp = false;
		}

		if (topPopUp < 0) {
			canBePopUp = false;
		}

		// Computed before the horizontal shift, so the arrow stays over the bar even when the box
		// moves.
		float barXCenterNew = (leftPopUp + rightPopUp) / 2;

		// Shifting keeps the box width: with width 1080, margin 16 and right 1100, the shift is
		// 20, right becomes 1064 and left moves 36 to the left.
		if (rightPopUp > getWidth()) {
			int shift = (rightPopUp - getWidth());

			// set pop up at right margin
			rightPopUp = (int) (getWidth() - margin);
			leftPopUp = (int) (leftPopUp - shift - margin);

		} else if (leftPopUp < 0) {
			// Here shift is the popup width, so the box is placed starting at the left margin with
			// its width unchanged.
			int shift = rightPopUp - leftPopUp;

			// set pop up at left margin
			leftPopUp = (int) margin;
			rightPopUp = (int) (margin + shift);
		}

		if (canBePopUp) {
			//draw  in top margin
			drawPopUpBox(canvas, (int) barXCenterNew, (int) (barTopY),
					(int) arrowHeight, leftPopUp, topPopUp, rightPopUp,
					bottomPopUp);
		} else {

			// Downward variant: the box starts one arrow height below the bar top and extends
			// contentHeight further down.
			topPopUp = (int) (barTopY + arrowHeight);

			bottomPopUp = (int) (barTopY + contentHeight + arrowHeight);

			// The bottom is passed in the yLeftTop slot and the top in yRightTop, which matches
			// how drawPopUpBoxDown builds its corners.
			drawPopUpBoxDown(canvas, (int) (barXCenterNew), (int) (barTopY),
					(int) arrowHeight, leftPopUp, bottomPopUp, rightPopUp,
					topPopUp);
		}

		int widthPopUpNew = rightPopUp - leftPopUp;

		// center coordinate  is half popup+margin
		float textXCenter = widthPopUpNew / 2 + leftPopUp;

		// Get font data
		Rect mBoundall = new Rect();

		mPopUpPaint.setStrokeWidth(1 * mDensity);
		mPopUpPaint.setColor(Color.BLACK);
		mPopUpPaint.setAlpha(130);

		mPopUpPaint.setAntiAlias(true);

		mPopUpPaint.setTextSize(mTopTitleFontSize);
		
		// The bold Roboto typeface is set on mPopUpPaint here and stays on it for the value and
		// button text drawn afterwards.
		Typeface tfBold = RobotoTypefaceManager.obtainTypeface(this.getContext(),
				getContext().getResources().getInteger(R.integer.font_bold));

		mPopUpPaint.setTypeface(tfBold);

		mPopUpPaint.getTextBounds("$", 0, 1, mBoundall);

		// top of the "$" bounds is negative, so drawing at -top + staticY puts the glyph's top
		// edge at staticY.
		float yOffsetText = mBoundall.top;

		float startX = textXCenter - mPopUpPaint.measureText(data
				.getPopUpHeader()) / 2;

		// -------- DRAW No 1 ------------//
		// Draw popup header
		int staticY = (int) (topPopUp + paddingVertical);

		mPopUpPaint.setColor(mPopupTextColor);

		canvas.drawText(data.getPopUpHeader(), (int) startX, -yOffsetText
				+ staticY, mPopUpPaint);

		// -------- DRAW No 2 ------------//
		// Draw separator
		staticY = (int) (staticY + Math.abs(mBoundall.top - mBoundall.bottom) + paddingVertical);

		mPopUpPaint.setStrokeWidth(1 * mDensity);
		mPopUpPaint.setColor(Color.parseColor("#E0E0E0"));

		mPopUpPaint.setStrokeWidth(2 * mDensity);

		mPopUpPaint.setAlpha(255);

		canvas.drawLine(leftPopUp, staticY, rightPopUp, staticY, mPopUpPaint);

		// -------- DRAW No 3 ------------//

		// Draw Value
		staticY = (int) (staticY + paddingVertical);

		// Init text paint
		mPopUpPaint.setTextSize(mValueFontSize);

		mPopUpPaint.setAlpha(150);

		mPopUpPaint.getTextBounds("$", 0, 1, mBoundall);

		// Value text is horizontally centered in the final box; its color is green when the bar
		// reports positive and red otherwise.
		startX = (int) (textXCenter - mPopUpPaint.measureText(data
				.getValueString()) / 2);

		if (data.isPositive()) {
			mPopUpPaint.setColor(Color.parseColor("#6DD30D"));
		} else {
			mPopUpPaint.setColor(Color.RED);
		}

		canvas.drawText(data.getValueString(), startX, -mBoundall.top + staticY,
				mPopUpPaint);

		// -------- DRAW No 4 ------------//

		staticY = (int) (staticY + Math.abs(mBoundall.top - mBoundall.bottom) + paddingVertical);

		mPopUpPaint.setStrokeWidth(1 * mDensity);
		mPopUpPaint.setColor(Color.parseColor("#E0E0E0"));

		mPopUpPaint.setStrokeWidth(2 * mDensity);

		mPopUpPaint.setAlpha(255);

		mPopUpPaint.setTextSize(mButtonFontSize);

		mPopUpPaint.getTextBounds("$", 0, 1, mBoundall);

		// One height is used for every button; with a vertical padding p, each row spans 2p plus
		// this height.
		int buttonHeight = Math.abs(mBoundall.top - mBoundall.bottom);

		int offsetColor = mButtonPadding / 3;

		for (int i = 0; i < mButtons.size(); i++) {
			PopUpButton button = mButtons.get(i);

			String buttonStr = mButtons.get(i).getButtonStr();

			startX = textXCenter - mPopUpPaint.measureText(buttonStr) / 2;

			// Bottom edge of this button row: the row's top plus the text height plus padding
			// above and below.
			int buttonTopY = (int) (staticY + buttonHeight + paddingVertical * 2);

			// Visible button shape, inset by mButtonPadding horizontally and by a third of it
			// vertically, inside the full-width hit area.
			RectF rect = new RectF(leftPopUp + mButtonPadding, staticY
					+ offsetColor, rightPopUp - mButtonPadding, buttonTopY
					- offsetColor);

			// Add path for touch
			button.setPath(new PathF(leftPopUp, staticY, rightPopUp,
					buttonTopY));

			// Paint button
			int buttonColor = button.getNormalColor();

			// The pressed color appears only while onTouchEvent holds the button selected between
			// ACTION_DOWN and ACTION_UP.
			if (button.isSelected()) {
				buttonColor = button.getPressedColor();
			}

			mPopUpPaint.setColor(buttonColor);

			float buttonRounded = 10;

			canvas.drawRoundRect(rect, buttonRounded, buttonRounded, mPopUpPaint);

			// Write text
			int yTextStart = (int) (staticY + paddingVertical);

			mPopUpPaint.setColor(Color.WHITE);

			canvas.drawText(buttonStr, startX, -mBoundall.top + yTextStart,
					mPopUpPaint);

			// Next row starts after the top padding, the text and the bottom padding, the same 2p
			// plus text height counted per button when measuring.
			staticY = (int) (yTextStart + buttonHeight + paddingVertical);

		}

	}

	/**
	 * Builds one closed path for the upward popup: the arrow tip at (xTopArrow, yTopArrow), then
	 * the arrow base one arrow length above, then around the box with rounded corners, and back to
	 * the arrow. The path is filled with the popup background and a soft shadow. yLeftTop is the
	 * box top and yRightTop its bottom.
	 */
	public void drawPopUpBox(Canvas canvas, int xTopArrow, int yTopArrow,
			int lengthArrow, int xLeftTop, int yLeftTop, int xRightTop,
			int yRightTop) {

		Point topArrowPoint = new Point(xTopArrow, yTopArrow);

		int offsetXArrow = lengthArrow / 2;

		int offsetYArrow = lengthArrow;

		Point leftArrowrPoint = new Point(xTopArrow - offsetXArrow, yTopArrow
				- offsetYArrow);

		Point rightArrowPoint = new Point(xTopArrow + offsetXArrow, yTopArrow
				- offsetYArrow);
 
		//border box points
		Point xRightBottom = new Point(xLeftTop, yRightTop);

		Point xLeftBottom = new Point(xRightTop, yRightTop);

		Point rightTop = new Point(xRightTop, yLeftTop);

		Point leftTop = new Point(xLeftTop, yLeftTop);

		// Draw Triangle for arrow

		Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

		linePaint.setStrokeWidth(2);

		linePaint.setColor(mPopupBackground);

		linePaint.setStyle(Paint.Style.FILL_AND_STROKE);

		linePaint.setAntiAlias(true);

		linePaint.setShadowLayer(3, 0, 1, mPopupShadowColor);

		Path path = new Path();
		
		// The density is truncated before multiplying, e.g. density 2.625 gives a 10 px corner
		// radius.
		int radius = 5 * (int) mDensity;

		path.setFillType(Path.FillType.EVEN_ODD);

		//Draw triangle
		path.moveTo(topArrowPoint.x, yTopArrow);

		path.lineTo(topArrowPoint.x, topArrowPoint.y);

		path.lineTo(leftArrowrPoint.x, leftArrowrPoint.y);
	 

		// Draw triangle to top left corner
		path.lineTo(xRightBottom.x + radius, xRightBottom.y);

		path.quadTo(xRightBottom.x, xRightBottom.y, xRightBottom.x, xRightBottom.y - radius);

		path.lineTo(leftTop.x, leftTop.y + radius);

		path.quadTo(leftTop.x, leftTop.y, leftTop.x + radius, leftTop.y);

		path.lineTo(rightTop.x - radius, rightTop.y);

		path.quadTo(rightTop.x, rightTop.y, rightTop.x, rightTop.y + radius);

		path.lineTo(xLeftBottom.x, xLeftBottom.y - radius);

		path.quadTo(xLeftBottom.x, xRightBottom.y, xLeftBottom.x - radius, xLeftBottom.y);

		path.lineTo(rightArrowPoint.x, rightArrowPoint.y);

		path.close();

		canvas.drawPath(path, linePaint);
	}

	/**
	 * Mirror of drawPopUpBox for a popup below the bar top: the arrow base lies one arrow length
	 * below the tip. yLeftTop is the box's lower edge and yRightTop its upper edge, next to the
	 * arrow, so the corner curves bend with radius signs reversed.
	 */
	public void drawPopUpBoxDown(Canvas canvas, int xTopArrow, int yTopArrow,
			int lengthArrow, int xLeftTop, int yLeftTop, int xRightTop,
			int yRightTop) {

		Point topArrowPoint = new Point(xTopArrow, yTopArrow);

		int offsetXArrow = lengthArrow / 2;

		int offsetYArrow = lengthArrow;

		Point leftArrowrPoint = new Point(xTopArrow - offsetXArrow, yTopArrow
				+ offsetYArrow);

		Point rightArrowPoint = new Point(xTopArrow + offsetXArrow, yTopArrow
				+ offsetYArrow);

		// four box points

		Point xRightBottom = new Point(xLeftTop, yRightTop);

		Point xLeftBottom = new Point(xRightTop, yRightTop);

		Point rightTop = new Point(xRightTop, yLeftTop);

		Point leftTop = new Point(xLeftTop, yLeftTop);

		// Draw Triangle for arrow

		Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

		linePaint.setStrokeWidth(2);

		linePaint.setColor(mPopupBackground);

		linePaint.setStyle(Paint.Style.FILL_AND_STROKE);

		linePaint.setAntiAlias(true);

		linePaint.setShadowLayer(3, 0, 1, mPopupShadowColor);

		Path path = new Path();
		
		int radius = 5 * (int) mDensity;

		path.setFillType(Path.FillType.EVEN_ODD);

		//Draw triangle
		path.moveTo(topArrowPoint.x, yTopArrow);

		path.lineTo(topArrowPoint.x, topArrowPoint.y);

		path.lineTo(leftArrowrPoint.x, leftArrowrPoint.y);

		// Draw triangle to top left corner
		path.lineTo(xRightBottom.x + radius, xRightBottom.y);

		path.quadTo(xRightBottom.x, xRightBottom.y, xRightBottom.x,
				xRightBottom.y + radius);

		path.lineTo(leftTop.x, leftTop.y - radius);

		path.quadTo(leftTop.x, leftTop.y, leftTop.x + radius, leftTop.y);

		path.lineTo(rightTop.x - radius, rightTop.y);

		path.quadTo(rightTop.x, rightTop.y, rightTop.x, rightTop.y - radius);

		path.lineTo(xLeftBottom.x, xLeftBottom.y + radius);

		path.quadTo(xLeftBottom.x, xLeftBottom.y, xLeftBottom.x - radius,
				xLeftBottom.y);

		path.lineTo(rightArrowPoint.x, rightArrowPoint.y);

		path.close();

		canvas.drawPath(path, linePaint);
	}
	
	/**
	 * Records the bar's rectangle in mRectangle and draws nothing.
	 */
	protected void drawQuickActionbar(AxisBar data, Canvas canvas) {
	
		mRectangle = data.getRect();
		
	}
	
	
	/**
	 * Highlight the selected bar on canvas
	 * 
	 * @param canvas
	 * @param rect
	 */
	protected void drawSelectedBar(Canvas canvas, AxisBar rect) {
		// Translucent blue overlay painted over the bar's own path, so it covers the same shape as
		// the bar.
		mPaint.setColor(Color.parseColor("#33B5E5"));

		mPaint.setAlpha(100);

		Path selectedRect = rect.getPath();

		canvas.drawPath(selectedRect, mPaint);

		mPaint.setAlpha(255);

	}
	
	/**
	 * Draw the Y axis grid lines and the budget line
	 * 
	 * @param canvas
	 *            the canvas to draw on
	 * @param startY
	 *            the x-axis y position in pixels
	 * @param maxValue
	 *            the maximum value
	 * @param availHeight
	 *            the available height
	 */
	protected void drawYAxisLines(Canvas canvas, float startY, float maxValue,
			float availHeight) {
		// Tools.getScaleData supplies the upper limit (d[0]) and the step (d[1]) for the grid;
		// lines are drawn at step, 2·step and so on up to that limit.
		double[] d = Tools.getScaleData(maxValue);

		double toScale = d[0];

		float scaleBy = (float) d[1];

		DecimalFormat df = new DecimalFormat("#.#");

		// Draw horizontal axis

		mPaint.setColor(mTextColor);

		mPaint.setStrokeWidth(1 * mDensity);
		mPaint.setAlpha(150);

		mPaint.setAntiAlias(true);

		mPaint.setTextSize(mTextSizeY);

		int offset = 0;

		// Returns before any division by maxValue; onDraw only reaches this when some bar is
		// non-zero.
		if (maxValue == 0.0f) {
			return;
		}

		float tmp = scaleBy;

		Rect boundall = new Rect();
		mPaint.getTextBounds("$", 0, 1, boundall);
		int height = (boundall.bottom - boundall.top) - offset;

		while (tmp <= toScale) {
			// Maps a value to a screen y: the chart base lies startY above the bottom, and
			// maxValue spans availHeight. Example: h 900, startY 120, availHeight 780, max 110,
			// tmp 55 gives y 390.
			float ypos = getHeight() - startY - (tmp / maxValue)
					* availHeight;

			// Lines that map to or above the top edge are skipped, so the scale may stop below its
			// upper limit.
			if (ypos > 0) {

				canvas.drawLine(0, ypos, getWidth(), ypos, mPaint);

				// Draw the overview descriptions

				canvas.drawText(df.format(tmp), 0, ypos + 2 * mDensity + height, mPaint);
			}

			tmp += scaleBy;
		}

		// Draw budget
		
		if (mBudgetValue != 0){
			// A zero text size falls back to 10 px.
			mBudgetTextSize = mBudgetTextSize == 0 ? 10 : mBudgetTextSize;
			
			mBudgetPaint.setColor(Color.RED);
			
			mBudgetPaint.setStyle(Paint.Style.STROKE);
			mBudgetPaint.setStrokeWidth(2 * mDensity);
			
			// Dash pattern of 10 px on and 20 px off, in pixels and not scaled by density.
			float[] budgetPattern = {10, 20};
			
			mBudgetPaint.setPathEffect(new DashPathEffect(budgetPattern, 0));
			
			float budgetYPosition = getHeight() - startY - (mBudgetValue / maxValue)
					* availHeight;
			
			canvas.drawLine(0, budgetYPosition, getWidth(), budgetYPosition, mBudgetPaint);
			
			// Each '#'-separated part becomes its own line; the loop places part i (1-based) i
			// line spacings below the budget line, so the first part sits closest to it.
			String[] budgetLabels = mBudgetString.split("#");
		   
	        mPaint.setTextSize(mBudgetTextSize);
	        
	        mPaint.setColor(Color.RED);
	        mPaint.setFakeBoldText(true);
	        mPaint.setAlpha(255);
	        
	        mPaint.getTextBounds("$", 0, 1, boundall);
			
			float financialLabelsSpacing = +3 *  mDensity + (boundall.bottom - boundall.top);
			
			
			for (int i = budgetLabels.length; i > 0; i--){
				canvas.drawText(budgetLabels[i-1], 0, budgetYPosition +  (i) * financialLabelsSpacing
						, mPaint);
			}
			
			// Restores the y-axis size but leaves fake bold on; later users of mPaint set their
			// own attributes or reset.
			mPaint.setTextSize(mTextSizeY);
			mPaint.setColor(Color.BLACK);
			
			
			
		} 
		
	}

	/**
	 * Get the max value from the contained bars and the budget.
	 * 
	 * @return The highest value plus a tenth of it as headroom
	 */
	protected float getMaxValue() {
		// Takes the largest bar value, starting from 0, so bars with negative values never raise
		// the maximum.
		float maxValue = 0;

		for (AxisBar bar : mBars) {
			if (bar.getValue() > maxValue) {
				maxValue = bar.getValue();
			}
		}

		// try to find the max value if budget
		if (mBudgetValue != 0 && mBudgetValue > maxValue){
			// The budget can raise the scale so its line stays inside the chart.
			maxValue = mBudgetValue;
		}
		
		// Add some space

		if (maxValue != 0) {
			// Adds 10 % headroom, e.g. bars 40 and 80 with budget 100 give 110; a maximum of 0
			// stays 0.
			maxValue += maxValue / 10;
		}

		return maxValue;
	}

	public int getSelectedItem() {
		return mSelectedItem;
	}
	
	/**
	 * Check if all bars have values of 0.
	 * 
	 * @return true if all bars have 0 values
	 */
	protected boolean isEmpty() {
		// An empty bar list also counts as empty, which makes onDraw show the no-data text.
		boolean empty = true;

		for (AxisBar b : mBars) {
			if (b.getValue() != 0) {
				empty = false;
			}
		}

		return empty;
	}
	
	/**
	 * Height of the popup content: the header and value rows each add their "$" text height plus
	 * twice the scaled vertical padding, and every button adds the same. Example at density 2 with
	 * 20 px title, 30 px value and 17 px button text and two buttons: 64 + 74 + 2·61 = 260 px.
	 */
	public float measurePopupContentHeight() {
		
		int paddingVert = POPUP_TEXT_VERTICAL_PADDING;
		float contentHeight = 0;
		
		float[] textSizes = {mTopTitleFontSize, mValueFontSize};
		
		
		
		Rect mBoundall = new Rect();
		
		for (int i=0; i < 2; i++) {
	
			mPopUpPaint.setTextSize(textSizes[i]);
			mPopUpPaint.getTextBounds("$", 0, 1, mBoundall);
			contentHeight +=  Math.abs(mBoundall.top - mBoundall.bottom) + paddingVert * 2 * mDensity;
		
		}
		
		mPopUpPaint.setTextSize(mButtonFontSize);
		mPopUpPaint.getTextBounds("$", 0, 1, mBoundall);
		int buttonHeight = Math.abs(mBoundall.top - mBoundall.bottom);
		
		// check number of button
		contentHeight += POPUP_TEXT_VERTICAL_PADDING * mDensity * 2 * mButtons.size()
				+ buttonHeight * mButtons.size();
		
		return contentHeight;
		
	}

	/**
	 * Render the graph here.
	 * 
	 * @param canvas
	 * 
	 *            The canvas to draw on
	 */
	@Override
	public void onDraw(Canvas canvas) {
		// A fresh Rect serves as scratch for the bar loop and for drawAxisLabel.
		mRectangle = new Rect();

		float maxValue = getMaxValue();

		int h = getHeight();

		int w = getWidth();
		
		int h2 = h / 2;

		int w2 = w / 2;

		boolean empty = isEmpty();
		
		float startY = BOTTOM_CONTENT_PADDING * mDensity;
		
	
		float barPaddingOffset = mBarPadding * mDensity;
		
		int axisWidth = (int) (Y_AXIS_TEXT_WIDTH * mDensity);
		// Actual draw
		int barCount = mBars.size();

		
		// Rebuilds the cached image when there is none, when a change was flagged or when the view
		// size changed; otherwise only the old bitmap is drawn.
		if (mFullImage == null || mShouldUpdate || mFullImage.getWidth() != w
				|| mFullImage.getHeight() != h) {
			// ARGB_4444 uses half the memory of ARGB_8888 at the cost of color depth.
			mFullImage = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_4444);
	
			Canvas fullImageCanvas = new Canvas(mFullImage);
			fullImageCanvas.drawColor(0x00000000);
		
			float availHeight = h - startY;

			if (mShowBarText) {
				// Reserving the popup height keeps the highest bar low enough for an upward popup
				// to fit.
				availHeight = availHeight - measurePopupContentHeight();
			}

			int count = 0;

			// Width left after the axis label column and one padding per bar, split evenly.
			// Example: w 1080, density 3, 4 bars gives (1080 − 150 − 96) / 4 = 208.5 px.
			float barWidth = (w - axisWidth - barPaddingOffset * barCount)
					/ (float) barCount;

			// Draw graph stuff if need to
			if (empty) {

				drawNoDataText(h2, w2, fullImageCanvas);

			} else if (mShowYAxis) {

				drawYAxisLines(fullImageCanvas, startY, maxValue, availHeight);
			}

			/* draw inner bars */
			for (AxisBar bar : mBars) {
				// Bar i starts after i paddings and i widths, right of the axis column; bar 1
				// above spans 382 to 591 px.
				int x = (int) (count * barPaddingOffset + count * barWidth);

				int yOffset = (int) (h - startY);

				int barHeight = yOffset;

				if (maxValue != 0) {

					// Top of the bar measured down from the view top; a value equal to maxValue
					// reaches availHeight above the base.
					barHeight = (int) ((h - startY) - (bar.getValue() / maxValue)
							* availHeight);
				}

				int nextItem = count + 1;

				int left = x + axisWidth;
				int right = (int) (count * barPaddingOffset + nextItem * barWidth)
						+ axisWidth;
				int top = barHeight;
				int bottom = yOffset;

				// draw the bar
				mRectangle.set(left, top, right, bottom);

				mPaint.setColor(bar.getColor());

				mPaint.setAlpha(255);

				fullImageCanvas.drawRect(mRectangle, mPaint);

				// Init the bar

				Path path = new Path();

				path.addRect(new RectF(mRectangle.left, mRectangle.top,
						mRectangle.right, mRectangle.bottom), Path.Direction.CW);

				// A copy of the shared rectangle is stored, because mRectangle is overwritten for
				// the next bar.
				bar.setRect(new Rect(mRectangle));

				bar.setPath(path);

				// The region is used as the clip when onTouchEvent rebuilds a hit region from the
				// path.
				bar.setRegion(new Region(mRectangle.left, mRectangle.top,
						mRectangle.right, mRectangle.bottom));

				// Draw axis and values

				if (mShowAxis && !empty) {
					drawAxisLabel(fullImageCanvas, bar.getName(), bottom + 10
							* mDensity);
				}

				// The pressed highlight is drawn only while a listener is registered.
				if (mIndexSelected == count && mListener != null) {
					// draw under bar

					drawSelectedBar(fullImageCanvas, bar);

				}
				count++;
			}

			// -- Draw inside chart plot stuff
			if (mShowAxis && !empty) {
				mPaint.setColor(mTextColor);
				mPaint.setStrokeWidth(1 * mDensity);
				mPaint.setAlpha(100);
				mPaint.setAntiAlias(true);

				// Baseline drawn 5 dp below the bar bottoms, across the full width.
				float y = h - startY + 5 * mDensity;

				int newY = (int) y;

				fullImageCanvas.drawLine(0, newY, w, newY, mPaint);
			}

			// Create popup if need to
			if (mSelectedItem != -1) {
				// Draw bar value text

				AxisBar data = mBars.get(mSelectedItem);

				drawPopUpBar2(data, fullImageCanvas);
			}
			// Cleared only inside the rebuild, so the flag survives until a draw actually consumes
			// it.
			mShouldUpdate = false;
		}
		
		
		canvas.drawBitmap(mFullImage, 0, 0, null);
	}

	/**
	 * Is called when the user touches the chart.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		Point clickPoint = new Point();

		clickPoint.x = (int) event.getX();

		clickPoint.y = (int) event.getY();

		boolean selected = false;

		for (PopUpButton b : mButtons) {
			PathF p = b.getPath();

			// Button hit paths count only while a popup is shown; otherwise every button is
			// released.
			if (p != null && mSelectedItem > -1) {

				if (p.isContain(clickPoint)
						&& event.getAction() == MotionEvent.ACTION_DOWN) {
					clearButtonSelections();

					b.setSelected(true);

					selected = true;

				} else if (event.getAction() == MotionEvent.ACTION_UP) {

					if (p.isContain(clickPoint) && mListener != null) {
						if (mSelectedItem > -1) {
							mListener.onPopUpButtonClick(mSelectedItem,
									b.getId());

							selected = true; // consume click event

						}

						clearButtonSelections();

					} else {
						clearButtonSelections();
					}

				} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
					clearButtonSelections();
				}

			} else {
				clearButtonSelections();
			}
		}
		
		// Nothing selected find out if we should unselect current
		int count = 0;

		// Check if there is some selected bar

		if (selected == false) {
			for (AxisBar b : mBars) {

				Region region = new Region();

				// Clipping the path with the stored region yields the bar's shape for the contains
				// test.
				region.setPath(b.getPath(), b.getRegion());

				if (region.contains(clickPoint.x, clickPoint.y)
						&& event.getAction() == MotionEvent.ACTION_DOWN) {
					mIndexSelected = count;

				} else if (event.getAction() == MotionEvent.ACTION_UP) {

					// perform click listeners
					if (region.contains(clickPoint.x, clickPoint.y)
							&& mListener != null) {

						if (mIndexSelected > -1) {
							mListener.onClick(mIndexSelected);
						}

						// The press is cleared after reporting, so a later ACTION_UP does not fire
						// the same click again.
						mIndexSelected = -1;
					}
				} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
					mIndexSelected = -1;

				}

				count++;
			}
		}
		
		if (event.getAction() == MotionEvent.ACTION_DOWN
				|| event.getAction() == MotionEvent.ACTION_UP
				|| event.getAction() == MotionEvent.ACTION_CANCEL) {

			// Releases any bar press regardless of where the finger lifted.
			if (event.getAction() == MotionEvent.ACTION_UP) {
				mIndexSelected = -1;
			}

			mShouldUpdate = true;
			
			postInvalidate();
			
			// Notify subscribers
			if (event.getAction() == MotionEvent.ACTION_UP && !selected) {
				onScreenTouch();
			}
		}

		return true;
	}

	/**
	 * Hides any popup and keeps the list reference, so later changes to the caller's list show up
	 * on the next rebuild.
	 */
	public void setBars(ArrayList<AxisBar> bars) {
		clear();
		
		this.mBars = bars;
		
		mShouldUpdate = true;
		
		postInvalidate();
	}

	/**
	 * Sets the budget value and its '#'-separated caption and requests a rebuild.
	 */
	public void setBudget(float budget, String budgetToShow) {
		this.mBudgetValue = budget;
		this.mBudgetString = budgetToShow;
		mShouldUpdate = true;
		
		postInvalidate();
	}



	public void setCallBacks(BarGraphAxisCallbacks callBacks) {
		mCallbacks = callBacks;
	}

	public void setOnBarClickedListener(OnBarClickedListener listener) {
		this.mListener = listener;
	}



	public void setPopUpButtons(ArrayList<PopUpButton> popUpButtons) {
		// Stores the list reference; hit paths are set on these buttons the next time the popup is
		// drawn.
		this.mButtons = popUpButtons;
		
		mShouldUpdate = true;
		
		postInvalidate();
	}


	/**
	 * Shows the popup for this bar index on the next rebuild; -1 hides it.
	 */
	public void setSelectedItem(int selectedItem) {
		this.mSelectedItem  = selectedItem;
		mShouldUpdate = true;
		postInvalidate();
	}



	/**
	 * Does not flag a rebuild, so the change appears only when something else triggers one.
	 */
	public void setShowAxis(boolean showAxis) {
		this.mShowAxis = showAxis;
	}

	/**
	 * Reserve room above the bars for the popup. Default is off.
	 * 
	 * @param showBarText
	 */
	public void setShowBarText(boolean showBarText) {
		// Takes effect on the next rebuild, which this setter does not request.
		this.mShowBarText = showBarText;
	}



}
