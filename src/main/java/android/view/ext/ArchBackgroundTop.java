/*
 * Draws a quarter-ring pinned to the view's top-right corner, with an outer radius equal to the
 * view width, in one color with a shadow, then a black band inside it. Unlike ArchBackground it
 * has no idle state, so every onDraw paints the same shapes.
 */
package android.view.ext;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class ArchBackgroundTop extends View{

	private Paint mPaint;
	private float mDensity;
	
	public ArchBackgroundTop(Context context) {
		super(context);
		mPaint = new Paint();	
		init(context);
	}

	public ArchBackgroundTop(Context context, AttributeSet attrs) {
		super(context, attrs);	
		mPaint = new Paint();
		init(context);
	}

	public ArchBackgroundTop(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);	
		mPaint = new Paint();
		init(context);
	}
	
	private void init(Context mContext){
		mDensity = mContext.getResources().getDisplayMetrics().density;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		int width = getWidth();
		
		int arcRadius  = width;
		int innerRadius = (int) (arcRadius- (10*mDensity));
		int arcCenterX = width;
		int arcCenterY = 0;
		int finalAngle = 90;
		// The center is (width, 0), and angles run clockwise from the positive x axis, so 90 to
		// 180 covers the arc from straight down to straight left, inside the view.
		int finalRotate = 90;
		
		mPaint.setAntiAlias(true);
		mPaint.setColor(Color.parseColor("#f9bb5e"));
		mPaint.setAntiAlias(true);
		// The shadow stays set on the shared paint, so the black band drawn afterwards casts it
		// too.
		mPaint.setShadowLayer(5, 1, 1, Color.BLACK);
		
		Path p = new Path();
		RectF mRectF = new RectF(arcCenterX - arcRadius, arcCenterY - arcRadius,  
			    arcCenterX + arcRadius, arcCenterY + arcRadius);
		
		RectF mRectF2 = new RectF(arcCenterX - innerRadius, arcCenterY - innerRadius,  
			    arcCenterX + innerRadius, arcCenterY + innerRadius);
		
		p.arcTo(mRectF, finalAngle, finalRotate );   
		// The inner arc walks back from 180 to 90, and arcTo joins the two arcs with lines, so
		// close() gives a band 10 dp thick.
		p.arcTo(mRectF2, 180, -finalRotate);   
		p.close();
		canvas.drawPath(p, mPaint);
		
		// Start Inner Circle
		mPaint.setColor(Color.BLACK);
		arcRadius	= (int) (arcRadius- (10*mDensity));
		// Example at width 300 px and density 2: the colored band spans radii 280 to 300 and the
		// black band spans 120 to 280, so the black starts exactly at the colored band's inner
		// edge.
		innerRadius = (int) (arcRadius- (10*mDensity*8));
		mRectF 		= new RectF(arcCenterX - arcRadius, arcCenterY - arcRadius,  
				arcCenterX + arcRadius, arcCenterY + arcRadius);
		mRectF2 	= new RectF(arcCenterX - innerRadius, arcCenterY - innerRadius,  
				arcCenterX + innerRadius, arcCenterY + innerRadius);
		
		Path p1 = new Path();
		p1.arcTo(mRectF, finalAngle, finalRotate );   
		p1.arcTo(mRectF2, 180, -finalRotate);   
		p1.close();
		canvas.drawPath(p1, mPaint);
		
	}

}
