/*
 * Draws a bar chart as a View, painting bars, optional y-axis grid lines, per-bar labels, a
 * separator and a popup for one chosen bar into a cached bitmap. onDraw rebuilds that bitmap only
 * when it is missing or mShouldUpdate is set, and otherwise just copies it. During a rebuild each
 * AxisBar is given its rectangle, path and region, and each PopUpButton gets its PathF hit area.
 * onTouchEvent later tests touches against these, updates the pressed bar and button state,
 * notifies the listeners and flags a rebuild. Setters that change the bars, the buttons or the
 * popup item also flag a rebuild and post an invalidate.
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
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.echo.holographlibrary.tools.Tools;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class backupBarGraphAxis extends View {

    /**
     * Called on an ACTION_UP that did not trigger a popup button click.
     */
    public interface BarGraphAxisCallbacks {
        public void onScreenTouch();
    }

    /**
     * Extra width on each side of the widest popup line, multiplied by mDensity when the popup box
     * is sized.
     */
    private static final float MAX_ARROW_FRAGMENT = 10;

    // popup fonts
    private static final int POPUP_BUTTON_FONT_SIZE = 15;
    private static final int POPUP_SELECTED_BUTTON_FONT_SIZE = 17;
    private static final int POPUP_TOP_FONT_SIZE = 15;
    private static final int POPUP_VALUE_FONT_SIZE = 25;
    /**
     * Multiplied by mDensity wherever it is used; it spaces the popup lines and pads the text
     * inside the box.
     */
    private static final int POPUP_TEXT_PADDING = 4;
    private static final int X_AXIS_LABEL_FONT_SIZE = 15;
    private static final int Y_AXIS_LABEL_FONT_SIZE = 12;
    private static final int VALUE_FONT_SIZE = 10;
    /**
     * Replaced wholesale by setBars; every bitmap rebuild rewrites each bar's rect, path and
     * region.
     */
    private ArrayList<AxisBar> mBars = new ArrayList<AxisBar>();
    /**
     * One shared set of buttons, drawn in whichever popup is shown.
     */
    private ArrayList<PopUpButton> mButtons = new ArrayList<PopUpButton>();
    private float mBarPadding;
    private BarGraphAxisCallbacks mCallbacks;
    private Paint mPaint = new Paint();
    private float mScaledDensity;
    private OnBarClickedListener mListener;
    private float mDensity;
    private Paint mPopUpPaint = new Paint();
    /**
     * Scratch rectangle: onDraw resets it, the bar loop sets it to each bar in turn, and
     * drawPopUpBar points it at the selected bar. drawAxisLabel reads it to centre a label, so it
     * must hold the current bar when that method runs.
     */
    private Rect mRectangle = null;
    /**
     * Cached drawing of the whole chart, recreated at the current view size on each rebuild.
     */
    private Bitmap mFullImage;
    private boolean mShowBarText = true;
    private boolean mShowAxis = true;
    private boolean mShowYAxis = true;
    /**
     * Set by touches and setters to force a bitmap rebuild on the next onDraw; the rebuild clears
     * it.
     */
    private boolean mShouldUpdate = false;
    /**
     * Index of the bar under the last ACTION_DOWN, or -1; it drives the highlight, but only while
     * a listener is set.
     */
    private int mIndexSelected = -1;
    /**
     * Index into mBars of the bar whose popup is shown, or -1 for no popup.
     */
    private int mSelectedItem = -1;
    private PathF mPopupPath;
    private boolean mButtonSelected = false;
    private Context mContext = null;
    /**
     * A value of 0 means the default X_AXIS_LABEL_FONT_SIZE scaled size is filled in on first use.
     */
    private float mTextSizeX;

    private float mTextSizeY;

    public backupBarGraphAxis(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public backupBarGraphAxis(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

        // The attributes are read into fields, and the array is recycled in finally even if a read
        // throws.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.BarGraphAxis, 0, 0);

        try {
            mBarPadding = a.getDimension(R.styleable.BarGraphAxis_barPadding, 0);
            mTextSizeX = a.getDimension(R.styleable.BarGraphAxis_textSizeAxisX, 0);
            mTextSizeY = a.getDimension(R.styleable.BarGraphAxis_textSizeAxisY, 0);
        } finally {
            a.recycle();
        }

        // Runs after mContext is set, because init reads the display metrics from it.
        init();
    }

    private void clearButtonSelections() {
        for (PopUpButton btn : mButtons) {
            btn.setSelected(false);
        }
    }

    private void init() {
        // The scaled density sizes text, so it follows the user's font scale; the plain density
        // sizes lines and spacing.
        mScaledDensity = mContext.getResources().getDisplayMetrics().scaledDensity;
        mDensity = mContext.getResources().getDisplayMetrics().density;
    }

    private void onScreenTouch() {
        if (mCallbacks != null) {
            mCallbacks.onScreenTouch();
        }
    }

    /**
     * Hides the popup without flagging a rebuild; callers such as setBars do that themselves.
     */
    public void clear() {
        mSelectedItem = -1;
    }

    /**
     * Fills the rectangle in the same dark translucent style as the popup box, with a slightly
     * wider shadow.
     */
    public void createRectangle(Canvas canvas, Rect rect) {
        Paint rectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        rectPaint.setStrokeWidth(2.0f);
        rectPaint.setColor(Color.parseColor("#232323"));
        rectPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        rectPaint.setAlpha(230);
        rectPaint.setAntiAlias(true);
        rectPaint.setShadowLayer(5.0f, 0.0f, 1.0f, Color.BLACK);
        canvas.drawRect(rect, rectPaint);
    }

    protected void drawAxisLabel(Canvas canvas, String text) {
        mTextSizeX = mTextSizeX == 0 ? X_AXIS_LABEL_FONT_SIZE * mScaledDensity : mTextSizeX;

        mPaint.setTextSize(mTextSizeX);
        mPaint.setColor(Color.BLACK);
        mPaint.setStrokeWidth(1.0f * mDensity);
        mPaint.setAlpha(70);
        mPaint.setAntiAlias(true);

        // Centres the text under mRectangle. For example, a bar from 300 to 400 and a text 40 wide
        // give x = 350 - 20 = 330.
        int textX = (int) (((mRectangle.left + mRectangle.right) / 2) - (mPaint.measureText(text) / 2));

        // Puts the baseline 3 scaled pixels above the bottom edge, inside the 30dp strip that
        // onDraw reserves under the bars.
        int textY = (int) (getHeight() - 3 * mScaledDensity);
        canvas.drawText(text, textX, textY, mPaint);
        // Restores full alpha, because mPaint is shared with the rest of the drawing.
        mPaint.setAlpha(255);
    }

    protected void drawPopUpBar(AxisBar bar, Canvas canvas) {
        // Uses the rect stored on the bar by the last bar loop, so the popup sits over that bar.
        mRectangle = bar.getRect();

        float maxtextWidth = getMaxMeasuredWidth(bar);
        float contentHeight = getPopUpContentHeight();
        float halfMaxTextWidthCalc = (maxtextWidth / 2);
        float popupPadding = POPUP_TEXT_PADDING * mDensity;

        float halfMaxTextWidth = halfMaxTextWidthCalc;

        int stepX = (int) popupPadding;
        int stepY = (int) popupPadding;

        // One tenth of the content height sets both the arrow length and the gap between the box
        // bottom and the bar top.
        float backgroundCornerSize = (contentHeight / 10);

        float mainRectangleMidY = contentHeight + 18 * mDensity;

        // Centres the box on the bar, with a width of the widest content plus MAX_ARROW_FRAGMENT
        // dp on each side.
        int left = (int) (((mRectangle.left + mRectangle.right) / 2) - (halfMaxTextWidth + MAX_ARROW_FRAGMENT
                * mDensity));
        int right = (int) (((mRectangle.left + mRectangle.right) / 2) + (halfMaxTextWidth + MAX_ARROW_FRAGMENT
                * mDensity));
        int bottom = (int) (mRectangle.top - backgroundCornerSize);
        // The box height comes out as contentHeight + 18dp - 2 * backgroundCornerSize.
        int top = (int) (mRectangle.top - mainRectangleMidY + backgroundCornerSize);

        float contentCenter = ((mRectangle.left + mRectangle.right) / 2);

        // Shifts a box that overflows the view back inside it while keeping its width. For
        // example, with width 1000, left 900, right 1040 and padding 4: diff is 40, right becomes
        // 996 and left becomes 856. On the left, a box from -20 to 120 becomes 4 to 144.
        // contentCenter then follows the box, while the arrow below still points at the bar
        // centre.
        if (right > getWidth()) {
            int diff = right - getWidth();
            right = (int) (getWidth() - popupPadding);
            left = (int) (left - diff - popupPadding);
            contentCenter = (left + right) / 2;
        } else if (left < 0) {
            int diff = (right - left);
            left = (int) (0 + popupPadding);
            right = (int) (diff + popupPadding);
            contentCenter = (left + right) / 2;
        }

        // The arrow tip sits one pixel above the bar top.
        drawPopUpBox(canvas, (mRectangle.left + mRectangle.right) / 2, mRectangle.top - 1,
                (int) backgroundCornerSize, left, top, right, bottom);

        mPopUpPaint.setStrokeWidth(1.0f * mDensity);
        mPopUpPaint.setAlpha(70);
        mPopUpPaint.setColor(Color.WHITE);
        mPopUpPaint.setAntiAlias(true);

        Rect bounds2 = new Rect();

        // heading text
        mPopUpPaint.setTextSize(POPUP_TOP_FONT_SIZE * mScaledDensity);
        // The height of "$" at each font size stands in for the line height of that row.
        mPopUpPaint.getTextBounds("$", 0, 1, bounds2);
        // Moves the heading down from the box top by half the slack left after the content and two
        // paddings. It then adds one glyph height plus padding, so the text hangs below that
        // point.
        int headingTextY = (int) ((int) (top + (mRectangle.top - top - contentHeight - (popupPadding * 2)) / 2f)
                + Math.abs(bounds2.top - bounds2.bottom) + popupPadding);
        stepY = headingTextY;
        int headingTextX = (int) (contentCenter - (mPopUpPaint.measureText(bar.getPopUpHeader()) / 2));

        canvas.drawText(bar.getPopUpHeader(), headingTextX, stepY, mPopUpPaint);

        // Bar value
        mPopUpPaint.setTextSize(POPUP_VALUE_FONT_SIZE * mScaledDensity);
        // A positive bar shows its value in green and any other bar shows it in red.
        if (bar.isPositive()) {
            mPopUpPaint.setColor(Color.parseColor("#6DD30D"));
        } else {
            mPopUpPaint.setColor(Color.RED);
        }
        mPopUpPaint.getTextBounds("$", 0, 1, bounds2);
        int valueTextX = (int) (contentCenter - (mPopUpPaint.measureText(bar.getValueString()) / 2));
        // The value baseline is one value-glyph height plus padding below the heading baseline.
        stepY = (int) (headingTextY + Math.abs(bounds2.top - bounds2.bottom) + popupPadding);

        canvas.drawText(bar.getValueString(), valueTextX, stepY, mPopUpPaint);

        // draw line
        stepY = (int) (stepY + popupPadding + popupPadding);
        mPopUpPaint.setStrokeWidth(1.0f * mDensity);
        mPopUpPaint.setColor(Color.WHITE);
        canvas.drawLine(left, stepY, right, stepY, mPopUpPaint);

        // bottom buttons
        mPopUpPaint.setTextSize(POPUP_BUTTON_FONT_SIZE * mScaledDensity);
        mPopUpPaint.getTextBounds("$", 0, 1, bounds2);
        stepY = (int) (stepY + Math.abs(bounds2.top - bounds2.bottom) + popupPadding);

        // Splits the box into equal integer slots, one per button; this needs at least one button,
        // since an empty list would divide by zero.
        int bWidth = (right - left) / mButtons.size();
        int i = 1;

        for (PopUpButton btn : mButtons) {
            mPopUpPaint.setTextSize(POPUP_BUTTON_FONT_SIZE * mScaledDensity);
            mPopUpPaint.setColor(Color.WHITE);
            // Finds the centre of slot i, counting from 1. For example, left 100, bWidth 60 and i
            // 2 give 100 + 120 - 30 = 190.
            int btnXPos = left + ((bWidth * i) - (bWidth / 2));
            stepX = (int) (btnXPos - (mPopUpPaint.measureText(btn.getButtonStr()) / 2));
            // A selected button is re-measured at the larger size, so it stays centred, and is
            // drawn in green.
            if (btn.isSelected()) {
                mPopUpPaint.setTextSize(POPUP_SELECTED_BUTTON_FONT_SIZE * mScaledDensity);
                stepX = (int) (btnXPos - (mPopUpPaint.measureText(btn.getButtonStr()) / 2));
                mPopUpPaint.setColor(Color.parseColor("#6DD30D"));
            }
            canvas.drawText(btn.getButtonStr(), stepX, stepY, mPopUpPaint);

            // Records the slot as the hit area, from one glyph height plus padding above the
            // button baseline down to padding above the box bottom. onTouchEvent tests touches
            // against this.
            btn.setPath(new PathF((left + (bWidth * i) - bWidth), (stepY - Math.abs(bounds2.top - bounds2.bottom)
                    - (int) popupPadding), (left + (bWidth * i)), (bottom - (int) popupPadding)));
            i = i + 1;
        }

    }

    /**
     * Outlines a box with a downward arrow. The tip is at (pointX, pointY), and the arrow base is
     * arrowLength higher and arrowLength wide. The path runs from the tip to the arrow's left
     * base, then to the bottom-left, top-left, top-right and bottom-right corners, then to the
     * arrow's right base, and closes back to the tip.
     */
    public void drawPopUpBox(Canvas canvas, int pointX, int pointY, int arrowLength, int left, int top, int right,
                             int bottom) {
        Point p1;
        {
            int x = pointX;
            int y = pointY;
            p1 = new Point(x, y);
        }

        Point p2;
        {
            int x = pointX - (arrowLength / 2);
            int y = pointY - arrowLength;
            p2 = new Point(x, y);
        }

        Point p3;
        {
            int x = pointX + (arrowLength / 2);
            int y = pointY - arrowLength;
            p3 = new Point(x, y);
        }

        Point p4;
        {
            int x = left;
            int y = bottom;
            p4 = new Point(x, y);
        }

        Point p5;
        {
            int x = right;
            int y = bottom;
            p5 = new Point(x, y);
        }

        Point p7;
        {
            int x = left;
            int y = top;
            p7 = new Point(x, y);
        }

        Point p6;
        {
            int x = right;
            int y = top;
            p6 = new Point(x, y);
        }

        Paint rectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        rectPaint.setStrokeWidth(2.0f);
        rectPaint.setColor(Color.parseColor("#232323"));
        rectPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        rectPaint.setAlpha(230);
        rectPaint.setAntiAlias(true);
        rectPaint.setShadowLayer(3.0f, 0.0f, 1.0f, Color.BLACK);

        Path path = new Path();
        path.setFillType(Path.FillType.EVEN_ODD);

        path.moveTo(pointX, pointY); // used for first point
        path.lineTo(p1.x, p1.y);
        path.lineTo(p2.x, p2.y);
        path.lineTo(p4.x, p4.y);
        path.lineTo(p7.x, p7.y);
        path.lineTo(p6.x, p6.y);
        path.lineTo(p5.x, p5.y);
        path.lineTo(p3.x, p3.y);
        path.close();

        canvas.drawPath(path, rectPaint);
    }

    /**
     * Lays a translucent blue over the bar's path on top of its own colour, then restores alpha.
     */
    protected void drawSelectedBar(Canvas canvas, AxisBar bar) {
        mPaint.setColor(Color.parseColor("#33B5E5"));
        mPaint.setAlpha(100);
        canvas.drawPath(bar.getPath(), mPaint);
        mPaint.setAlpha(255);
    }

    protected void drawYAxisLines(Canvas canvas, float shift, float maxValue, float maxHeight) {
        double[] yAxisValues = Tools.getScaleData(maxValue);
        DecimalFormat df = new DecimalFormat("#.#");
        // index 0 is the top of the scale, index 1 the step between lines
        double scaleMax = yAxisValues[0];
        float step = (float) yAxisValues[1];

        mTextSizeY = mTextSizeY == 0 ? Y_AXIS_LABEL_FONT_SIZE * mScaledDensity : mTextSizeY;
        mPaint.setColor(Color.BLACK);
        mPaint.setStrokeWidth(1.0f * mDensity);
        mPaint.setAlpha(70);
        mPaint.setAntiAlias(true);
        mPaint.setTextSize(mTextSizeY);

        // An all-zero chart gets no lines, since the ratio below divides by maxValue; the paint is
        // still left configured.
        if (maxValue == 0) {
            return;
        }

        Rect bounds = new Rect();
        mPaint.getTextBounds("$", 0, 1, bounds);
        // The glyph height places each label just below its line.
        float topAdjust = bounds.bottom - bounds.top;

        for (float value = step; value <= scaleMax; value = value + step) {
            float ratio = value / maxValue;
            float height = ratio * maxHeight;
            float tempY = getHeight() - shift - height;
            int XPos = 0;
            canvas.drawLine(XPos, tempY, getWidth(), tempY, mPaint);

            // Labels start at x 0, inside the 50dp left margin that onDraw keeps free of bars.
            canvas.drawText(df.format(value), 0, tempY + 2 * mDensity + topAdjust, mPaint);
        }
    }

    public ArrayList<AxisBar> getBars() {
        return mBars;
    }

    /**
     * Measures the header and the value at their own font sizes, each plus two paddings. It adds
     * up the button labels at the button size with one padding each, and returns the largest of
     * these widths. For example, a 120-wide value with 4 padding gives 128, and two 50-wide
     * buttons give 108, so the result is 128. mPopUpPaint is left at the button size.
     */
    public float getMaxMeasuredWidth(AxisBar bar) {
        int[] textSizes = new int[]{POPUP_TOP_FONT_SIZE, POPUP_VALUE_FONT_SIZE, POPUP_BUTTON_FONT_SIZE};
        float total = 0;
        float maxWidth = 0;
        int i = 0;

        for (String s : new String[]{bar.getPopUpHeader(), bar.getValueString()}) {
            mPopUpPaint.setTextSize(textSizes[i] * mScaledDensity);
            total = mPopUpPaint.measureText(s) + (POPUP_TEXT_PADDING * mDensity) + (POPUP_TEXT_PADDING * mDensity);
            if (total > maxWidth) {
                maxWidth = total;
            }
            i++;
        }
        total = 0;
        mPopUpPaint.setTextSize(POPUP_BUTTON_FONT_SIZE * mScaledDensity);

        for (PopUpButton btn : mButtons) {
            float line = mPopUpPaint.measureText(btn.getButtonStr());
            total = total + line + (POPUP_TEXT_PADDING * mDensity);
        }

        if (total > maxWidth) {
            maxWidth = total;
        }

        return maxWidth;
    }

    /**
     * Starts from 0, so an empty list or all-negative values give 0.
     */
    protected float getMaxValue() {
        float maxValue = 0;
        for (AxisBar bar : mBars) {
            maxValue = bar.getValue() > maxValue ? bar.getValue() : maxValue;
        }

        return maxValue;
    }

    /**
     * Adds one padding, then glyph height plus padding for each of the three fonts, then one more
     * padding, then a tenth of that total. For example, padding 4 with glyph heights 18, 11 and 11
     * gives 60, plus 6, which is 66.
     */
    public float getPopUpContentHeight() {
        int[] textSizes = new int[]{POPUP_VALUE_FONT_SIZE, POPUP_BUTTON_FONT_SIZE, POPUP_TOP_FONT_SIZE};
        Rect bounds = new Rect();
        float total = 0;
        float padding = POPUP_TEXT_PADDING * mDensity;
        total = total + padding;
        for (int i = 0; i < 3; i++) {
            mPopUpPaint.setTextSize(textSizes[i] * mScaledDensity);
            mPopUpPaint.getTextBounds("$", 0, 1, bounds);
            total = total + Math.abs(bounds.bottom - bounds.top) + padding;
        }

        total = total + padding + (total / 10);
        return total;
    }

    public int getSelectedItem() {
        return mSelectedItem;
    }

    /**
     * True for an empty list as well as for all-zero values.
     */
    protected boolean isEmpty() {
        for (AxisBar bar : mBars) {
            if (bar.getValue() != 0) {
                return false;
            }
        }

        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Frees the bitmap's pixels; because the field becomes null, a later onDraw recreates it.
        if (mFullImage != null) {
            mFullImage.recycle();
            mFullImage = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onDraw(Canvas canvas) {
        mRectangle = new Rect();
        int height = getHeight();
        int width = getWidth();

        // Keeps a 30dp strip at the bottom for the axis labels and separator.
        float maxHeightBottom = 30 * mDensity;
        float barWidth = 7 * mDensity;
        // The default gap between bars is four times 7dp when no barPadding attribute is set.
        float paddingInterior = 4 * barWidth;

        float barPadding = mBarPadding == 0 ? paddingInterior : mBarPadding;
        float maxHeight = height - maxHeightBottom;
        // Keeps a 50dp left margin for the y-axis labels.
        int xpadding = (int) (50 * mDensity);
        int numBars = mBars.size();

        if (mFullImage == null || mShouldUpdate) {
            mFullImage = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            Canvas bitmapCanvas = new Canvas(mFullImage);
            // Clears the new bitmap to transparent, so the view background shows through.
            bitmapCanvas.drawColor(0);
            float maxValue = 0;
            if (mShowBarText) {
                mPaint.setTextSize(VALUE_FONT_SIZE * mScaledDensity);
                Rect bounds = new Rect();
                mPaint.getTextBounds("$", 0, 1, bounds);
                // Reserves room above the tallest bar for the popup and 24dp more, so the popup
                // fits above it.
                maxHeight = maxHeight - getPopUpContentHeight() - (24 * mDensity);
            }

            // Shares what remains after the left margin and one gap per bar equally between the
            // bars. For example, width 1000, margin 100, 4 bars and gap 56 give (1000 - 100 - 224)
            // / 4 = 169.
            barWidth = (width - xpadding - (numBars * barPadding)) / (float) numBars;

            maxValue = getMaxValue();

            boolean isEmpty = isEmpty();

            if (isEmpty) {
                mPaint.setStrokeWidth(1.0f * mDensity);
                mPaint.setAntiAlias(true);
                mPaint.setTextSize(25 * mScaledDensity);
                bitmapCanvas.drawText("No Data Found!", width / 2
                        - (mPaint.measureText("No Data Found!") / 2), getHeight() / 2, mPaint);
                mPaint.setAlpha(255);
            } else if (mShowYAxis) {
                drawYAxisLines(bitmapCanvas, maxHeightBottom, maxValue, maxHeight);
            }

            int i = 0;
            for (AxisBar bar : mBars) {
                // Places bar i at i * (gap + width) plus the margin. With the numbers above, bar 1
                // spans 325 to 494.
                int offsethRec = (int) ((barPadding * i) + (i * barWidth));
                int offsethRecMax = (int) ((barPadding * i) + ((i + 1) * barWidth));
                int offsetFromTheBottom = (int) (height - maxHeightBottom);
                int offsetheightRec = 0;
                if (maxValue != 0) {
                    // The bar height is its value's share of maxValue times maxHeight, so the
                    // largest bar reaches exactly maxHeight.
                    offsetheightRec = (int) (height - maxHeightBottom - ((bar.getValue() / maxValue) * (maxHeight)));
                } else {
                    offsetheightRec = offsetFromTheBottom;
                }
                offsethRec += xpadding;
                offsethRecMax += xpadding;
                mRectangle.set(offsethRec, offsetheightRec, offsethRecMax, offsetFromTheBottom);
                mPaint.setColor(bar.getColor());
                mPaint.setAlpha(255);
                bitmapCanvas.drawRect(mRectangle, mPaint);
                Path barPath = new Path();
                barPath.addRect(new RectF(mRectangle.left, mRectangle.top, mRectangle.right, mRectangle.bottom),
                        Path.Direction.CW);
                // Stores a copy because mRectangle is reused for the next bar. The path and region
                // serve hit testing in onTouchEvent, and the rect positions the popup.
                bar.setRect(new Rect(mRectangle));
                bar.setPath(barPath);
                bar.setRegion(new Region(mRectangle.left, mRectangle.top, mRectangle.right, mRectangle.bottom));
                if (mShowAxis && !isEmpty) {
                    drawAxisLabel(bitmapCanvas, bar.getName());
                }

                // The pressed-bar highlight appears only while a listener is set.
                if (mIndexSelected == i && mListener != null) {
                    drawSelectedBar(bitmapCanvas, bar);
                }
                i++;
            }

            // Drawn after all bars so it overlays them. mSelectedItem must be a valid index into
            // mBars, or -1.
            if (mShowBarText && mSelectedItem != -1) {
                drawPopUpBar(mBars.get(mSelectedItem), bitmapCanvas);
            }

            if (mShowAxis && !isEmpty) {
                mPaint.setColor(Color.BLACK);
                mPaint.setStrokeWidth(1.0f * mDensity);
                mPaint.setAntiAlias(true);
                int separatorLeft = 0;
                // The separator runs along the top of the bottom strip, which is also the base of
                // the bars.
                float separatorTop = height - maxHeightBottom;
                int separatorRight = width;
                float separatorBottom = height - maxHeightBottom;

                bitmapCanvas.drawLine(separatorLeft, separatorTop, separatorRight, separatorBottom, mPaint);
            }

            mShouldUpdate = false;
        }

        // Every frame only copies the cached bitmap.
        canvas.drawBitmap(mFullImage, 0, 0, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The hit tests use the bar regions and button paths from the last bitmap rebuild.
        Point touchPoint;
        {
            int x = (int) event.getX();
            int y = (int) event.getY();
            touchPoint = new Point(x, y);
        }
        boolean buttonPressed = false;
        int i = 0;
        for (AxisBar bar : mBars) {
            Path path = bar.getPath();
            Region globalRegion = bar.getRegion();

            Region clickRegion = new Region();

            clickRegion.setPath(path, globalRegion);
            // ACTION_DOWN inside a bar records its index. ACTION_UP inside any bar reports the
            // index recorded at ACTION_DOWN and resets it. ACTION_CANCEL resets it.
            if (clickRegion.contains(touchPoint.x, touchPoint.y) && event.getAction() == MotionEvent.ACTION_DOWN) {
                mIndexSelected = i;
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                if (clickRegion.contains(touchPoint.x, touchPoint.y) && mListener != null) {
                    if (mIndexSelected > -1) {
                        mListener.onClick(mIndexSelected);
                    }

                    mIndexSelected = -1;
                }
            } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                mIndexSelected = -1;
            }
            i++;
        }

        // Button paths keep the area of the last popup drawn. A click is reported only while
        // mSelectedItem is set, and it tells the caller that no screen-touch callback should
        // follow.
        for (PopUpButton btn : mButtons) {

            PathF path = btn.getPath();
            if (path != null) {
                if (path.isContain(touchPoint) && event.getAction() == MotionEvent.ACTION_DOWN) {
                    btn.setSelected(true);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (path.isContain(touchPoint) && mListener != null) {
                        if (mSelectedItem > -1) {
                            mListener.onPopUpButtonClick(mSelectedItem, btn.getId());
                            buttonPressed = true;
                        }

                        clearButtonSelections();
                    }
                } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    clearButtonSelections();
                }

            }

        }

        // Only down, up and cancel rebuild the bitmap, so the highlight and the button colour
        // update; moves do not.
        if ((event.getAction() == MotionEvent.ACTION_DOWN) || (event.getAction() == MotionEvent.ACTION_UP)
                || (event.getAction() == MotionEvent.ACTION_CANCEL)) {
            mShouldUpdate = true;
            postInvalidate();
            if (event.getAction() == MotionEvent.ACTION_UP && !buttonPressed) {
                onScreenTouch();
            }
        }
        // Always consumes the event, so the later ACTION_UP and ACTION_CANCEL reach this view.
        return true;
    }

    public void setBars(ArrayList<AxisBar> bars) {
        // Resets the popup index, since the old index may not exist in the new list.
        clear();
        mBars = bars;
        mShouldUpdate = true;
        postInvalidate();
    }

    public void setCallBacks(BarGraphAxisCallbacks callback) {
        mCallbacks = callback;
    }

    public void setOnBarClickedListener(OnBarClickedListener l) {
        mListener = l;
    }

    public void setPopUpButtons(ArrayList<PopUpButton> btns) {
        // The new buttons get hit areas only when the next rebuild draws a popup.
        mButtons = btns;
        mShouldUpdate = true;
        postInvalidate();
    }

    public void setSelectedItem(int selectedItem) {
        // Takes an index into mBars, or -1 to hide the popup.
        mSelectedItem = selectedItem;
        mShouldUpdate = true;
        postInvalidate();
    }

    /**
     * Sets no rebuild flag, so the change shows at the next rebuild.
     */
    public void setShowAxis(boolean display) {
        mShowAxis = display;
    }

    /**
     * Also controls whether popup space is reserved and the popup is drawn; it takes effect at the
     * next rebuild.
     */
    public void setShowBarText(boolean display) {
        mShowBarText = display;
    }

    /**
     * onClick receives a bar index; onPopUpButtonClick receives the popup item index and the
     * button's id.
     */
    public interface OnBarClickedListener {
        public void onClick(int index);

        public void onPopUpButtonClick(int position, int id);
    }
}
