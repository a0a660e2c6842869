/*
 * Shared constants for fragments: two integer codes plus action, category and key strings for
 * broadcasts and argument bundles. They cover creating or editing transactions and splits, running
 * actions or favourites, and account updates.
 */
package com.obbemex.expenseiq.fragments;

public class FragmentConstants {
	
	
	public static final int FRAGMENT_EDIT = 90001;
	public static final int FRAGMENT_CREATE = 90002;
	public static final String ACTION_CREATE 
	= "com.obbemex.expenseiq.fragments.broadcast.action.create";
	
	public static final String ACTION_EDIT_TRANSACTION
	= "com.obbemex.expenseiq.fragments.broadcast.action.edit_transaction";
	
	public static final String ACTION_EDIT_SPLIT
	= "com.obbemex.expenseiq.fragments.broadcast.action.edit_split";
	
	public static final String CATEGORY_TRANSACTION
	=  "com.obbemex.expenseiq.fragments.broadcast.category.transaction";
	
	public static final String CATEGORY_SPLIT_TRAN
	=  "com.obbemex.expenseiq.fragments.broadcast.category.split_transaction";
    
	/**
	 * GridMenuFragment uses this and RUN_ACTION as boolean keys in the bundle it passes with a
	 * menu click.
	 */
	public static final String ACTION_ADD = "com.obbemex.expenseiq.fragments.action.create";
	public static final String RUN_ACTION = "com.obbemex.expenseiq.fragments.action.run_action";
    
	
	public static final String RUN_FAVOURITE = "com.obbemex.expenseiq.fragments.action.run_favourite";
	
	/**
	 * Has the same value as ACTION_UPDATE, so a filter or key check for one also matches the
	 * other.
	 */
	public static final String ACTION_UPDATE_AND_REFRESH 
	= "com.obbemex.expenseiq.fragments.account.broadcast_update";
	
	public static final String ACTION_UPDATE 
	= "com.obbemex.expenseiq.fragments.account.broadcast_update";
}
