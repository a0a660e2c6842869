/*
 * Draws a quarter-ring pinned to the view's bottom-left corner, with an outer radius equal to the
 * view width. Each onDraw paints a dark 10 dp band with a shadow, then a black shape over it: a
 * solid quarter-disc when idle, or a band when not. setIdle stores the flag and invalidates so
 * that onDraw runs again.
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

public class ArchBackground extends View{

	private Paint mPaint;
	private int thickness=20;
	private float mDensity;
	private boolean mIdle;
	
	public ArchBackground(Context context) {
		super(context);
		mPaint = new Paint();	
		init(context);
	}

	public ArchBackground(Context context, AttributeSet attrs) {
		super(context, attrs);	
		mPaint = new Paint();
		init(context);
	}

	public ArchBackground(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);	
		mPaint = new Paint();
		init(context);
	}
	
	private void init(Context mContext){
		mDensity = mContext.getResources().getDisplayMetrics().density;
		mIdle = true;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		int height 		= getHeight();
		int width 		= getWidth();	
		// The center is (0, height), and angles run clockwise from the positive x axis, so
		// starting at 270 and sweeping 90 goes from straight up to straight right.
		int arcRadius  	= width;
		int innerRadius = (int) (arcRadius- (10*mDensity));
		int arcCenterX 	= 0;
		int arcCenterY 	= height;
		int finalAngle 	= 270;
		int finalRotate = 90;
		
		mPaint.setAntiAlias(true);
		mPaint.setColor(Color.parseColor("#3D3D3D"));
		mPaint.setAntiAlias(true);
		mPaint.setShadowLayer(5, 2, 2, Color.BLACK);
		
		Path p = new Path();
		p.arcTo(new RectF(arcCenterX - arcRadius, arcCenterY - arcRadius,  
			    arcCenterX + arcRadius, arcCenterY + arcRadius), finalAngle, finalRotate );   
		
		// arcTo joins the end of the outer arc to the start of this arc with a line, and the
		// negative sweep walks back from 0 to 270, so close() seals a band.
		p.arcTo(new RectF(arcCenterX - innerRadius, arcCenterY - innerRadius,  
			    arcCenterX + innerRadius, arcCenterY + innerRadius), 360, -finalRotate);   
			
		p.close();
		canvas.drawPath(p, mPaint);
		
		mPaint.setColor(Color.BLACK);
		
		// Start Inner Circle
		arcRadius	= (int) (arcRadius- (6*mDensity));
		// Example at width 300 px and density 2: the ring spans radii 280 to 300, the black shape
		// reaches 288 (inner edge 128 when not idle), and 12 px of the ring stay visible.
		innerRadius = (int) (arcRadius- (10*mDensity*8));
	
		if ( mIdle )
			canvas.drawArc(new RectF(arcCenterX - arcRadius, arcCenterY - arcRadius,  
					arcCenterX + arcRadius, arcCenterY + arcRadius), finalAngle, 
					finalRotate, true, mPaint  );
		else {
			Path p1 = new Path();
			p1.arcTo(new RectF(arcCenterX - arcRadius, arcCenterY - arcRadius,  
				    arcCenterX + arcRadius, arcCenterY + arcRadius), finalAngle, finalRotate );   
			
			p1.arcTo(new RectF(arcCenterX - innerRadius, arcCenterY - innerRadius,  
				    arcCenterX + innerRadius, arcCenterY + innerRadius), 360, -finalRotate);   
				
			p1.close();
			canvas.drawPath(p1, mPaint);
		}

		
	}
	
	public void setIdle(boolean isIdle){
		mIdle = isIdle;
		invalidate();
	}

}
