/*
 * Builds quick-action popups from three parallel arrays: item ids, string resource ids for labels,
 * and drawable resource ids for icons. The public factories differ only in the mode number passed
 * to the popup constructor (0, 2 or 3) and in whether they build a QuickActionClear, which also
 * takes default and clear text ids. getInternal and getInternalClear do the shared work: they
 * check that the arrays match in length, then add one ActionItem per index in array order.
 */
package com.rennenix.expenseiq.utils;

import android.content.Context;
import android.content.res.Resources;

import net.londatiga.android.ActionItem;
import net.londatiga.android.QuickAction;
import net.londatiga.android.QuickActionClear;

public class QuickActionHelper {

	
	public static QuickAction get(Context aContext, 
	 							  int[] aIds, 
								  int[] aTexts, 
								  int[] aDrawables){
		
		return getInternal( aContext,
	            			aIds, 
	            			aTexts, 
	            			aDrawables, 
	            			0 );
	}
	
	public static QuickAction getFixed(Context aContext, 
		 int[] aIds, 
		 int[] aTexts, 
		 int[] aDrawables){

		return getInternal( aContext,
							aIds, 
							aTexts, 
							aDrawables, 
							2 );
	}

	/**
	 * Here the two text ids come before the context, while getInternalClear takes them last.
	 */
	public static QuickActionClear getClearFixed(int defaultText, 
												 int clearText,
												 Context aContext,
												 int[] aIds, 
												 int[] aTexts, 
												 int[] aDrawables){

		return getInternalClear( aContext,
				aIds, 
				aTexts, 
				aDrawables, 
				2,
				defaultText,
				clearText);
	}

	public static QuickActionClear getClear(int defaultText,
											int clearText,
											Context aContext,
											int[] aIds,
											int[] aTexts,
											int[] aDrawables){

		return getInternalClear( aContext,
				aIds,
				aTexts,
				aDrawables,
				0,
				defaultText,
				clearText);
	}
	
	public static QuickAction getFixedNoCheck(Context aContext, 
			 int[] aIds, 
			 int[] aTexts, 
			 int[] aDrawables){
		
		return getInternal( aContext, 
												aIds, 
												aTexts, 
												aDrawables, 
												3 );
	}
	
	public static QuickActionClear getInternalClear(Context aContext, 
			int[] aIds, 
			int[] aTexts,
			int[] aDrawables, 
			int MODE,
			int defaultText,
			int clearText){

		QuickActionClear quickAction  = new QuickActionClear(aContext, MODE, defaultText, clearText);
		
		// Example: three ids, three texts and two drawables throw IllegalArgumentException; three
		// empty arrays pass and give a popup with no items.
		if ( aIds.length != aTexts.length || aIds.length != aDrawables.length )
			throw new IllegalArgumentException("Array must be of the same size");
		
		final int count = aIds.length;

		Resources res = aContext.getResources();
		
		// Index i binds aIds[i], aTexts[i] and aDrawables[i] into one item, so the three arrays
		// must list their entries in the same order.
		for (int i=0; i<count; i++){	
			quickAction.addActionItem(new ActionItem(aIds[i], 
					aContext.getString(aTexts[i]), 
					res.getDrawable(aDrawables[i])));
		}
		
	 return quickAction;
	}
	
	public static QuickAction getInternal(Context aContext, 
										 int[] aIds, 
										 int[] aTexts,
										 int[] aDrawables, 
										 int MODE ){
		
		QuickAction quickAction  = new QuickAction(aContext, MODE);
		
		if ( aIds.length != aTexts.length || aIds.length != aDrawables.length )
			throw new IllegalArgumentException("Array must be of the same size");
		
		final int count = aIds.length;

		Resources res = aContext.getResources();
		
		for (int i=0; i<count; i++){	
			quickAction.addActionItem(new ActionItem(aIds[i], 
					aContext.getString(aTexts[i]), 
					res.getDrawable(aDrawables[i])));
		}
		
	 return quickAction;
	}
}
