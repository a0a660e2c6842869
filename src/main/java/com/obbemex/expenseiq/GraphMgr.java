/*
 * Static factories for GradientDrawables used as bars and strips. Each gradient runs top to bottom
 * between two colors. The budget bars use fixed color pairs with a one-pixel dark gray border.
 * Expense bars derive a lighter and a darker shade from a single color, and category strips add a
 * darker border and one rounded corner on top of an expense bar.
 */
package com.obbemex.expenseiq;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

public final class GraphMgr {
	public static GradientDrawable getHorizontalBar(String startColor, String endColor)
	{
		int[] colors = new int[2];
		// Color.parseColor throws IllegalArgumentException for a string it cannot parse, e.g. one
		// missing the leading '#'.
		colors[0]=Color.parseColor(startColor);            	            	
		colors[1]=Color.parseColor(endColor);         
		return new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
	}
	
	public static GradientDrawable getHorizontalBar(int startColor, int endColor)
	{
		int[] colors = new int[2];
		colors[0]=startColor;            	            	
		colors[1]=endColor;         
		return new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
	}
	
	public static GradientDrawable getOverBudgetBar()
	{
		GradientDrawable d = getHorizontalBar("#fe8625", "#d51414");
		d.setStroke(1, Color.DKGRAY);
		
		return d;
	}
	
	public static GradientDrawable getWarningBudgetBar()
	{
		GradientDrawable d = getHorizontalBar("#fde979", "#fda304");
		d.setStroke(1, Color.DKGRAY);
		
		return d;
	}
	
	public static GradientDrawable getHealthyBudgetBar()
	{
		GradientDrawable d = getHorizontalBar("#dbe101", "#a3c430");
		d.setStroke(1, Color.DKGRAY);
		
		return d;
	}
	
	public static GradientDrawable getSurplusBudgetBar() {
		// Uses the same colors as the healthy bar, so the two look identical.
		GradientDrawable d = getHorizontalBar("#dbe101", "#a3c430");
		d.setStroke(1, Color.DKGRAY);
		
		return d;
	}

	public static GradientDrawable getExpenseBar(String color)
	{
		int intColor=Color.parseColor(color);
    	
    	// Lighter start shade: each channel is scaled by 1.25 and clamped below, e.g. 100 becomes
    	// 125, and 220 gives 275, which is capped to 255.
    	int r=(int)(Color.red(intColor) * 1.25);
    	int g=(int)(Color.green(intColor) * 1.25);
    	int b=(int)(Color.blue(intColor) * 1.25);
    	
    	if(r>255)
    		r=255;
    	if(g>255)
    		g=255;
    	if(b>255)
    		b=255;
    	
    	// Darker end shade: each channel is scaled by 0.65, e.g. 200 becomes 130. The result can
    	// never exceed 255, so no clamp is needed.
    	int r1=(int)(Color.red(intColor) * 0.65);
    	int g1=(int)(Color.green(intColor) * 0.65);
    	int b1=(int)(Color.blue(intColor) * 0.65);
    	
    	int startColor=Color.rgb(r, g, b);
    	int endColor=Color.rgb(r1, g1, b1);
		
		GradientDrawable d = getHorizontalBar(startColor, endColor);
		
		
		// The border matches the darker end shade.
		d.setStroke(1, Color.rgb(r1, g1, b1));
		
		return d;
	}
	
	public static GradientDrawable getCategoryStrip(String color)
	{
		// The border is half of each channel, e.g. 200 becomes 100, and replaces the expense bar's
		// border.
		int r=(int)(Color.red(Color.parseColor(color)) * 0.5);
    	int g=(int)(Color.green(Color.parseColor(color)) * 0.5);
    	int b=(int)(Color.blue(Color.parseColor(color)) * 0.5);
		GradientDrawable d = getExpenseBar(color);
		
		d.setStroke(1, Color.rgb(r, g, b));
		// The radii are x,y pairs for top-left, top-right, bottom-right and bottom-left, so only
		// the top-left corner is rounded, 3 across and 6 down.
		d.setCornerRadii(new float[] {3,6,0,0,0,0,0,0});
		
		return d;
	}
}
