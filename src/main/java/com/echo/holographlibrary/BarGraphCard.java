/*
 * Custom view that draws a bar chart into a cached bitmap and reports touches on bars and popup
 * buttons to a listener. setBars stores the data and flags a rebuild; onDraw rebuilds the bitmap
 * only when flagged or when the view size changed, lays out each bar, writes its rect, path and
 * region back onto the AxisBar, and draws value text, labels and the selection highlight.
 * onTouchEvent hit-tests against those stored paths and regions, so bars can only be clicked after
 * they have been drawn once. It tracks the pressed bar from DOWN to UP, calls the listener, then
 * forces a rebuild. mPaint is shared by all drawing helpers, so each helper sets its own size and
 * colour before drawing.
 */
package com.echo.holographlibrary;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.devspark.robototextview.RobotoTypefaceManager;
import com.echo.holographlibrary.tools.Tools;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class BarGraphCard extends View{

    /**
     * Font sizes are in sp and are multiplied by mScaledDensity; POPUP_TEXT_PADDING is in dp and
     * is multiplied by mDensity.
     */
    private static final int X_AXIS_LABEL_FONT_SIZE = 15;
    private static final int Y_AXIS_LABEL_FONT_SIZE = 12;
    private static final int POPUP_TOP_FONT_SIZE = 15;
    private static final int POPUP_VALUE_FONT_SIZE = 25;
    private static final int POPUP_TODAY_FONT_SIZE = 10;
    private static final int POPUP_TEXT_PADDING = 1;
    private static final int POPUP_BUTTON_FONT_SIZE = 15;
	
	/**
	 * Notified on an UP touch that no popup button handled.
	 */
	private BarGraphAxisCallbacks mCallbacks;
	private float mBarPadding;//пэдинг между элементами
	private float mTextSizeX;//размер текста оси Х
	private float mTextSizeY;//размер текст оси Y
	private int mTextColor;//цвет текста
	private int mBarBackgroundColor;//цвет бэкграунда бара
	private ArrayList<AxisBar> mBars = new ArrayList<AxisBar>();//элементы

	private ArrayList<PopUpButton> mButtons = new ArrayList<PopUpButton>();
	private Paint mPaint = new Paint();//пэйнт для рисования
	private Context mContext;
	private OnBarClickedListener mListener;
	/**
	 * Scratch rectangle for the bar being drawn; drawAxisLabel centres its text on it, so it must
	 * hold the current bar before that call.
	 */
	private Rect mRectangle = null;//конкретный бар
	private Paint mPopUpPaint = new Paint();//пэйнт для всплывающего окна бара
	/**
	 * Cached render of the whole chart; onDraw copies it to the screen on every frame and rebuilds
	 * it only when needed.
	 */
	private Bitmap mFullImage;
	private boolean mShouldUpdate = false;//для перерисовки view
	
	private float mDensity;
	private float mScaledDensity;//для размера шрифта
	private boolean mShowBarText = true;//показывать текст на баре
	private boolean mShowAxis = true;//показывать ось
	private String mNoDataFound;//текст в случае если данных нет
	/*
	 * index of selected bar
	 * **/
	private int mIndexSelected = -1;
	/*
	 * item id selected by the user popup menu, -1 if not selected
	 * */
	private int mSelectedItem = -1;
	// вобщем, когда тыкаем по бару, этот класс слушает
    // и потом в нем можно обработать изменение данных и вспывающий поп ап
    public interface OnBarClickedListener {
        /**
         * Called on UP with the index that was pressed at DOWN, before the two-argument onClick.
         */
        public void onClick(int index);
        /**
         * Called on UP with the bar under the finger at release, which may differ from the one
         * pressed at DOWN.
         */
        public void onClick(int index, AxisBar bar);
        public void onPopUpButtonClick(int index, int id);
    }
	public interface BarGraphAxisCallbacks {
		void onScreenTouch();
	}
	
	/**
	 * Without attributes, padding and text sizes stay 0 and fall back to defaults at draw time,
	 * while the text and background colours stay 0, which is fully transparent.
	 */
	public BarGraphCard(Context context) {
		super(context);
		mContext = context;
		init(context);
	}
	
	/**
	 * getDimension returns pixels; a value of 0 means "use the default", which drawAxisLabel,
	 * drawYAxisLines and onDraw compute from the densities. The finally block recycles the
	 * TypedArray even if a lookup throws.
	 */
	public BarGraphCard(Context context, AttributeSet attrs) {
		super(context, attrs);
        mContext = context;
        TypedArray a = context.getTheme().obtainStyledAttributes(
			attrs, R.styleable.BarGraphAxis, 0, 0);
        try {
            mBarPadding = a.getDimension(R.styleable.BarGraphAxis_barPadding, 0.0f);
            mTextSizeX = a.getDimension(R.styleable.BarGraphAxis_textSizeAxisX, 0.0f);
            mTextSizeY = a.getDimension(R.styleable.BarGraphAxis_textSizeAxisY, 0.0f);
            mTextColor = a.getColor(R.styleable.BarGraphAxis_textAxisColor, Color.BLACK);
	        mBarBackgroundColor = a.getColor(R.styleable.BarGraphAxis_barBackgroundColor, Color.GRAY);
	        mNoDataFound = a.getString(R.styleable.BarGraphAxis_noDataText);
        } finally {
            a.recycle();
        }
        init(context);
	}
	
	private void clearButtonSelections() {
		for (PopUpButton button: mButtons) {
			button.setSelected(false);
		}
	}
	  
	/**
	 * Must run before any drawing, since every size is scaled by the densities read here; it also
	 * gives mPaint the bold Roboto typeface used for all chart text.
	 */
	private void init(Context context) {
		mScaledDensity = mContext.getResources().getDisplayMetrics().scaledDensity;
		mDensity = mContext.getResources().getDisplayMetrics().density;
		Typeface titleFont = RobotoTypefaceManager.obtainTypeface(context, context.getResources().getInteger(R.integer.font_bold));
		mPaint.setTypeface(Typeface.create(titleFont, Typeface.BOLD));
	}

	private void onScreenTouch() {
		if (mCallbacks != null) {
			mCallbacks.onScreenTouch();
		}
	}

	/**
	 * Resets only the popup selection; bar selection and the cached bitmap are left as they are.
	 */
	public void clear() {
		mSelectedItem = -1;
	}

	/**
	 * Splits the label on spaces and draws each word on its own line, centred on mRectangle. Line
	 * i has its baseline at yPos + (h + 2dp) * (i + 1), where h is the height of "$". Example: h =
	 * 20 and density 2 give a padding of 4, so with yPos = 100 the baselines fall at 124 and 148.
	 */
	protected void drawAxisLabel(Canvas canvas, String label, float yPos) {
        if (mTextSizeX == 0.0f)
            mTextSizeX = X_AXIS_LABEL_FONT_SIZE * mScaledDensity;
        mPaint.setTextSize(mTextSizeX);
        mPaint.setColor(mTextColor);
        mPaint.setStrokeWidth(1.0f * mDensity);
        mPaint.setAntiAlias(true);
        Rect textBounds = new Rect();
        mPaint.getTextBounds("$", 0, 1, textBounds);
        String[] labels = label.split(" ");
        float padding = 2f * mDensity;
        for (int i = 0; i < labels.length; i++) {
        	String text = labels[i];
	        int textX = (int)((mRectangle.left + mRectangle.right) / 2 - mPaint.measureText(text) / 2);
	        int textY = (int)(yPos + (textBounds.bottom - textBounds.top + padding) * (i + 1));
	        canvas.drawText(text, textX, textY, mPaint);        	
        }
        mPaint.setAlpha(255);
	}
	
	
	/**
	 * The Rect takes right and bottom coordinates, so width and height are used as the far edges
	 * rather than as sizes. paint.reset() clears the typeface too, so it is saved and restored;
	 * every other setting is lost and later callers set them again.
	 */
	public void drawBackground(Canvas canvas, int left, int top, int width, int height, Paint paint) {
        paint.setColor(mBarBackgroundColor);
        Typeface typeface = paint.getTypeface();
        canvas.drawRect(new Rect(left, top, width, height), paint);
        paint.reset();
        paint.setTypeface(typeface);
	}
	
	/**
	 * Draws a translucent overlay (alpha 100 of 255) over the bar's stored path, then restores
	 * full alpha on the shared paint.
	 */
	protected void drawSelectedBar(Canvas canvas, AxisBar absBar) {
        mPaint.setColor(Color.parseColor("#33B5E5"));
        mPaint.setAlpha(100);
        Path path = absBar.getPath();
        canvas.drawPath(path, mPaint);
        mPaint.setAlpha(255);
	}
	
	/**
	 * Places the value text above the bar. The box is the value width plus 2dp, widened by 10dp on
	 * each side; its top is the bar top minus the text height, 1dp and 10dp. The text is centred
	 * halfway between the bar top and that box top. Example at density 1 with a text height of 10:
	 * topMargin = 11, yTop = 200 - 11 - 10 = 179, the midpoint is 189, and the baseline is at 189
	 * + 5 = 194.
	 */
	protected void drawSimplePopUpBar(AxisBar absBar, Canvas canvas) {
		mRectangle = absBar.getRect();
		float fixedPopUpMargin = getMaxMeasuredWidthForBar(absBar) / 2;
		float topMargin = getPopUpContentHeightForBar();
        // The left and right edges are symmetric about the bar centre, so their midpoint is the
        // bar centre, up to integer truncation.
        int xLeftScreenMargin = (int) ((mRectangle.left + mRectangle.right) / 2 - fixedPopUpMargin - 10 * mDensity);
        int yTopScreenMargin = (int) (mRectangle.top - topMargin - 10 * mDensity);
        int xRightScreenMargin = (int) ((mRectangle.left + mRectangle.right) / 2 + fixedPopUpMargin + 10 * mDensity);

		mPopUpPaint.setTextSize(POPUP_TODAY_FONT_SIZE*mScaledDensity);
		mPopUpPaint.setColor(mTextColor);
		mPopUpPaint.setStrokeWidth(1.0f * mDensity);
		mPopUpPaint.setAntiAlias(true);
		Rect textBounds = new Rect();
		mPopUpPaint.getTextBounds("$", 0, 1, textBounds);

		float valueTextWidth = mPopUpPaint.measureText(absBar.getValueString()) / 2;
		float valueTextHeight = Math.abs(textBounds.top - textBounds.bottom) / 2;

		// value text is centered between the bar top and the top of the pop up area
		canvas.drawText(absBar.getValueString(), (xRightScreenMargin+xLeftScreenMargin)/2 - valueTextWidth, (mRectangle.top+yTopScreenMargin)/2 + valueTextHeight, mPopUpPaint);
	}
	
	/**
	 * Tools.getScaleData supplies the top value ([0]) and the step ([1]). A full-width line and a
	 * label are drawn at each multiple of step, at y = (height - axisHeight) - i / maxValues *
	 * maxHeight. Example: maxValues 50, step 10, maxHeight 200 and an axis line at 300 put the
	 * first line at 260.
	 */
	protected void drawYAxisLines(Canvas canvas, float axisHeight, float maxValues, float maxHeight) {
		double[] data = Tools.getScaleData(maxValues);
		DecimalFormat df = new DecimalFormat("#.#");
		double end = data[0];
		float step = (float) data[1];
        if (mTextSizeY == 0.0f)
        	mTextSizeY = Y_AXIS_LABEL_FONT_SIZE * mScaledDensity;
		mPaint.setColor(mTextColor);
		mPaint.setStrokeWidth(1 * mDensity);
		mPaint.setAntiAlias(true);
		float yPos = 0;
		mPaint.setTextSize(mTextSizeY);
		//если нет дынных
		if (maxValues == 0)
			return;
		Rect textBounds = new Rect();
		mPaint.getTextBounds("$", 0, 1, textBounds);
		int textHeight = textBounds.bottom - textBounds.top;
		for (float i = step; i <= end; i += step) {
			float fixedHeight = getHeight() - axisHeight;
			yPos = fixedHeight - (i / maxValues) * maxHeight;
			canvas.drawLine(0, yPos, getWidth(), yPos, mPaint);
			// The label sits just under its line: its baseline is 2dp plus one text height below
			// yPos.
			canvas.drawText(df.format(i), 0, (yPos + 2 * mDensity + textHeight), mPaint);
		}
	}

	/**
	 * The popup text width for this bar's value at the popup font size, plus 1dp of padding on
	 * each side.
	 */
	public float getMaxMeasuredWidthForBar(AxisBar bar) {
		String valueString = bar.getValueString();
		float popUpViewPaddingWidth = 0;
		mPopUpPaint.setTextSize(POPUP_TODAY_FONT_SIZE*mScaledDensity);
		popUpViewPaddingWidth += 1 * mDensity; //left padding
		popUpViewPaddingWidth += mPopUpPaint.measureText(valueString); //width required to draw the string
		popUpViewPaddingWidth += 1 * mDensity; //right padding
		return popUpViewPaddingWidth;
	}


	/**
	 * The height of "$" at the popup font size plus 1dp; onDraw reserves 2.2 times this above the
	 * bars for the value text.
	 */
	public float getPopUpContentHeightForBar() {
		Rect textBounds = new Rect();
		float padding = POPUP_TEXT_PADDING *mDensity;
		float heightNeeded = 0;
		mPopUpPaint.setTextSize(POPUP_TODAY_FONT_SIZE *mScaledDensity);
		mPopUpPaint.getTextBounds("$", 0, 1, textBounds);
		heightNeeded += Math.abs(textBounds.top - textBounds.bottom);
		heightNeeded += padding; //padding
		return heightNeeded;
	}

	/**
	 * 
	 * @return the item id of the pop up menu item selected by the user, -1 if not selected
	 */
	public int getSelectedItem() {
		return mSelectedItem;
	}


	/**
	 * Starts at 0, so an empty list or one holding only zero or negative values returns 0; onDraw
	 * then gives every bar zero height.
	 */
	protected float getMaxValue() {
		float max = 0;
		for (AxisBar abBar : mBars) {
			if (abBar.getValue() > max)
				max =  abBar.getValue();
		}
		return max;
	}
	
	/**
	 * True for an empty list or for all-zero values; a negative value counts as data.
	 */
	protected boolean isEmpty() {
		for (AxisBar abBar : mBars) {
			if (abBar.getValue() != 0)
				return false;
		}
		return true;
	}
	
	@Override
	protected void onDetachedFromWindow() {
		// Frees the cached bitmap; because the field becomes null, the next onDraw recreates it.
		if (null != mFullImage && !mFullImage.isRecycled()) {
			mFullImage.recycle();
			mFullImage = null;
		}
		super.onDetachedFromWindow();
	}
	
	@Override
	public void onDraw(Canvas canvas) {
        // Layout: 50dp at the bottom is reserved for labels, and with bar text the bar area
        // shrinks further to leave room for the values. The default padding is 28dp. barWidth =
        // (width - padding * (n + 1)) / n; for example, width 400 at density 1 with 3 bars gives
        // 96, so bar 0 spans 28 to 124 and bar 1 spans 152 to 248.
        mRectangle = new Rect();
        int nHeight = this.getHeight();
        int width = this.getWidth();
        float barAxisHeight = 50 * mDensity;// размер под оси
		float barAreaHeight = nHeight - barAxisHeight;
        if (mShowBarText) {
                barAreaHeight -= getPopUpContentHeightForBar() * 2.2;
        }
		float barWidth = 0;
		float barPadding = mBarPadding == 0.0f ? 4 * (7 * mDensity) : mBarPadding;
		int size = mBars.size();
		if (size > 0) {
			barWidth = (width - barPadding * (size + 1)) / size; 
		}
		float barHeight = 0;
		// Rebuild when there is no bitmap yet, when a rebuild was requested, or when the view size
		// no longer matches the bitmap.
		if (null == mFullImage || mShouldUpdate
				|| mFullImage.getWidth() != getWidth() || mFullImage.getHeight() != getHeight()) {
			mFullImage = Bitmap.createBitmap(getWidth(), getHeight(),
					Bitmap.Config.ARGB_8888);
			Canvas fullImageCanvas = new Canvas(mFullImage);
			fullImageCanvas.drawColor(Color.TRANSPARENT);
			float max = getMaxValue();
			// The background ends 45dp above the bottom, 5dp below the bars' base, which is the
			// same y as the axis line drawn after the loop.
			drawBackground(fullImageCanvas, 0, 0, width, (int) (getHeight() - 45 * mDensity), mPaint);
			if (isEmpty()) {
		        mPaint.setStrokeWidth(1.0f * mDensity);
		        mPaint.setAntiAlias(true);
		        mPaint.setTextSize(POPUP_VALUE_FONT_SIZE*mScaledDensity);
		        mPaint.setColor(mTextColor);
		        String noDataFound = mNoDataFound == null ? "No Data Found" : mNoDataFound;
		        fullImageCanvas.drawText(noDataFound, width/2 - mPaint.measureText(noDataFound) / 2,(float)(getHeight()/2),mPaint);
		        mPaint.setAlpha(255);
			}
			int i = 0;
			for (AxisBar abBar : mBars) {
				int left = (int) (barPadding * (i + 1) + i * barWidth);
				int right = (int) (barPadding * (i + 1) + (i + 1) * barWidth);
				// barHeight is actually the top y of the bar: the largest value reaches the top of
				// the bar area, and a value of 0 (or a max of 0) gives a zero-height bar sitting
				// on the base.
				if (max != 0)
					barHeight = nHeight - barAxisHeight - abBar.getValue() / max * barAreaHeight;
				else
					barHeight = nHeight - barAxisHeight;
				int bottom = (int) (nHeight - barAxisHeight);
				mRectangle.set(left, (int) barHeight, right, bottom);
				mPaint.setColor(abBar.getColor());
				mPaint.setAlpha(255);
				Path path = new Path();
				RectF rect = new RectF(mRectangle.left, mRectangle.top, mRectangle.right, mRectangle.bottom);
				path.addRect(rect, Path.Direction.CW);
				// Copies are stored on the bar so that touch hit-testing and later redraws do not
				// depend on the reused mRectangle.
				abBar.setRect(new Rect(mRectangle));
				abBar.setPath(path);
				abBar.setRegion(new Region(mRectangle.left, mRectangle.top, mRectangle.right, mRectangle.bottom));
				fullImageCanvas.drawRect(mRectangle, mPaint);
                if (mShowBarText)
					drawSimplePopUpBar(abBar, fullImageCanvas);
				if (mShowAxis)
					drawAxisLabel(fullImageCanvas, abBar.getName(), bottom + mDensity * 10);
				// The pressed bar is highlighted only when a listener is set.
				if (mIndexSelected == i) {
		            if (mListener != null) {
		                drawSelectedBar(fullImageCanvas, abBar);
		            }
	             }
	             i++;
			}
			int y = (int) ((int) (nHeight - barAxisHeight) + 5 * mDensity);
			mPaint.setColor(mTextColor);
			mPaint.setStrokeWidth(1 * mDensity);
			mPaint.setAntiAlias(true);
			fullImageCanvas.drawLine(barPadding, y, getWidth()
					- barPadding, y, mPaint);
			mShouldUpdate = false;
		}
		// On a frame with no rebuild this is the only drawing work.
		canvas.drawBitmap(mFullImage, 0, 0, null);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
        Point eventPoint = new Point();
        eventPoint.x = (int) event.getX();
        eventPoint.y = (int) event.getY();
        boolean clickHandled = false;
        int i = 0;
        Region curRegion = null;
        for (AxisBar abBar: mBars) {
                curRegion = new Region();
                // A bar that has never been drawn has no path, so its region stays empty and it
                // cannot be hit.
                if(abBar.getPath() != null && abBar.getRegion() != null) {
                        curRegion.setPath(abBar.getPath(), abBar.getRegion());
                }
                if (curRegion.contains(eventPoint.x, eventPoint.y)
                        && (event.getAction() == MotionEvent.ACTION_DOWN)) {
                        mIndexSelected = i;
                }
                else if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (curRegion.contains(eventPoint.x, eventPoint.y)
                                && mListener != null) {
                                if (mIndexSelected > -1)
                                        mListener.onClick(mIndexSelected);
                                mListener.onClick(i, abBar);
                                mIndexSelected = -1;
                        }
                } else if(event.getAction() == MotionEvent.ACTION_CANCEL){
                    mIndexSelected = -1;
                }
                i++;
        }
        for (PopUpButton popUpButton : mButtons) {
        	PathF path = popUpButton.getPath();
            if (path != null) {
                if (path.isContain(eventPoint)
                        && (event.getAction() == MotionEvent.ACTION_DOWN)) {
                	popUpButton.setSelected(true);
                }
                else if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (path.isContain(eventPoint) && mListener != null) {
                                // A button click reaches the listener only when a popup item is
                                // selected, and only then counts as handled, which suppresses
                                // onScreenTouch.
                                if (mSelectedItem > -1) {
                                        mListener.onPopUpButtonClick(mSelectedItem, popUpButton.getId());
                                        clickHandled = true;
                                }
                                clearButtonSelections();
                        }
                } else if(event.getAction() == MotionEvent.ACTION_CANCEL){
                	clearButtonSelections();
                }
            }
        }

        if (event.getAction() == MotionEvent.ACTION_DOWN ||
                event.getAction() == MotionEvent.ACTION_UP ||
                event.getAction() == MotionEvent.ACTION_CANCEL) {
                // UP clears the pressed bar even when the release lands outside every bar; the
                // rebuild then removes the highlight.
                if (event.getAction() == MotionEvent.ACTION_UP)
                        mIndexSelected = -1;
                mShouldUpdate = true;
                postInvalidate();
                if ((event.getAction() == MotionEvent.ACTION_UP) && !clickHandled)
                        onScreenTouch();
        }
        return true;

}
	
	/**
	 * Keeps the caller's list itself rather than a copy; later edits to it appear only on the next
	 * rebuild.
	 */
	public void setBars(ArrayList<AxisBar> points) {
		clear();
		mBars = points;
		mShouldUpdate = true;
		postInvalidate();
	}

	/**
	 * Setting a listener also turns on the pressed-bar highlight in onDraw.
	 */
	public void setListener(OnBarClickedListener onBarClickedListener) {
		mListener = onBarClickedListener;
	}
}
