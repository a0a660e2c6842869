/*
 * Builds popup action menus from parallel arrays of item ids, title string resources and drawable
 * resources. Each public factory picks a popup kind (list, clear or grid) and passes a fixed
 * orientation code of 0, 2 or 3 to one of three internal builders. The popup classes give those
 * codes their meaning. Each builder resolves strings and drawables through the Context, wraps each
 * id/title/icon triple in an ActionItem in array order, and hands the items to the popup. Clear
 * and grid popups also take anchor coordinates.
 */
package com.obbemex.expenseiq.utils;

import android.content.Context;
import android.content.res.Resources;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import net.londatiga.android.ActionItem;
import net.londatiga.android.QuickAction;
import net.londatiga.android.QuickActionClear;
import net.londatiga.android.QuickActionGrid;

public class QuickActionHelper {

	public static QuickAction get(Context context, int[] ids, int[] titleResId, int drawableResId[] ){
		return getInternal(context, ids,  titleResId, drawableResId, 0);
	}
	
	public static QuickActionClear getClear(int anchorX, int anchorY, Context context, int[] ids, int[] titleResId, int drawableResId[] ){
		return getInternalClear(context, ids,  titleResId, drawableResId, 0, anchorX, anchorY);
	}
	
	/**
	 * Same as getClear except for orientation code 2.
	 */
	public static QuickActionClear getClearFixed(int anchorX, int anchorY, Context context, int[] ids, int[] titleResId, int drawableResId[] ){
		return getInternalClear(context, ids,  titleResId, drawableResId, 2, anchorX,anchorY);
	}

	
	public static QuickAction getFixed(Context context, int[] ids, int[] titleResId, int drawableResId[] ){
		return getInternal(context, ids,  titleResId, drawableResId, 2);
	}
	
	public static QuickAction getFixedNoCheck(Context context, int[] ids, int[] titleResId, int drawableResId[] ){
		return getInternal(context, ids,  titleResId, drawableResId, 3);
	}
	
	public static QuickActionGrid getGridFixed(int anchorX, int anchorY, Context context, int[] ids, int[] titleResId, int drawableResId[] ){
		return getInternalGrid(context, ids,  titleResId, drawableResId, 2, anchorX, anchorY);
	}
	
	
	/**
	 * Passes -1 for both anchor coordinates and turns off the grid's checkbox after the items are
	 * set.
	 */
	public static QuickActionGrid getGridFixedNoCheck(Context context, int[] ids, int[] titleResId, int drawableResId[] ){
		QuickActionGrid grid = getInternalGrid(context, ids, titleResId, drawableResId, 2, -1, -1);
		grid.disableCheckbox();
		return grid;
	}
	
	
	@NonNull
	public static QuickAction getInternal(Context context, int[] ids, int[] titles, int[] icons, int orientation){
		
		QuickAction quickAction = new QuickAction(context, orientation);
		
		// Throws only when ids.length differs from both titles.length and icons.length.
		if (ids.length != titles.length && ids.length != icons.length){
			throw new IllegalArgumentException("Array must be of the same size");
		}
				
		int i = 0;
		int length = ids.length;
		
		Resources res = context.getResources();
		
		// Reads titles[i] and icons[i] for every index of ids, so both arrays need at least
		// ids.length entries.
		for (i = 0; i < length; i++){
			ActionItem item = new ActionItem(ids[i], context.getString(titles[i]), res.getDrawable(icons[i]));
			quickAction.addActionItem(item);
		}
		
		return quickAction;
	}
	
	
	@NonNull
	public static QuickActionClear getInternalClear(Context context, int[] ids, int[] titles, int[] icons, int orientation, int anchorX, int anchorY){
		
		// The dialog is created before the length check, so a throw discards it.
		QuickActionClear dialog = new QuickActionClear(context, orientation, anchorX, anchorY);
		
		if (ids.length != titles.length && ids.length != icons.length){
			throw new IllegalArgumentException("Array must be of the same size");
		}
				
		int i = 0;
		int length = ids.length;
		
		Resources res = context.getResources();
		
		for (i = 0; i < length; i++){
			ActionItem item = new ActionItem(ids[i], context.getString(titles[i]), res.getDrawable(icons[i]));
			dialog.addActionItem(item);
		}
		
		return dialog;
	}
	
	@NonNull
	public static QuickActionGrid getInternalGrid(Context context, int[] ids, int[] titles, int[] icons, int orientation, int anchorX, int anchorY){
		
		QuickActionGrid grid = new QuickActionGrid(context, orientation, anchorX, anchorY);
		
		if (ids.length != titles.length && ids.length != icons.length){
			throw new IllegalArgumentException("Array must be of the same size");
		}
				
		int i = 0;
		int length = ids.length;
		
		Resources res = context.getResources();
		// Grid items are collected first and handed over in a single call rather than added one by
		// one.
		List<ActionItem> list = new ArrayList<ActionItem>();
		
		for (i = 0; i < length; i++){
			ActionItem item = new ActionItem(ids[i], context.getString(titles[i]), res.getDrawable(icons[i]));
			list.add(item);
		}
		
		// The value 3 is passed along with the full list.
		grid.setActionItems(list, 3);
		
		return grid;
	}
	
}
