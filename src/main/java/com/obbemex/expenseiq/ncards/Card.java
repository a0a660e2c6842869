/*
 * Base for overview cards that bind a row view and then load their data off the UI thread.
 * setupView inflates or reuses the row, applies the typeface and fills the title header. It then
 * calls onViewCreated so the subclass can find its views, and only after that starts performTask.
 * performTask runs the subclass's background callable and passes its result to the subclass's
 * continuation on the UI thread, so the continuation can safely touch the views found earlier.
 */
package com.obbemex.expenseiq.ncards;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import bolts.Task;

import com.obbemex.expenseiq.R;
import com.norbsoft.typefacehelper.TypefaceHelper;

public abstract class Card extends BaseCard {
	protected String title;
	protected TextView cardHeader;
	protected int titleColor;
	protected View view;
	protected Context mContext;
	protected boolean isEnabled = true;
	
	public abstract void initialize();
	
	/**
	 * initialize runs inside this constructor, after mContext is set but before any subclass field
	 * initializers run. Subclasses must therefore set their state in initialize, not in field
	 * declarations, or the initializers would overwrite it.
	 */
	public Card(Context context) {
		mContext = context;
		initialize();
	}
	
	public View setupView(LayoutInflater inflater, View convertView, ViewGroup parent){
        if (convertView == null) {
            view = inflater.inflate(getLayout(), parent, false);
        } else {
            view = convertView;
        }
        
        TypefaceHelper.typeface(view);
        
        cardHeader = (TextView) view.findViewById(R.id.card_title);
        initTitle();
        
        onViewCreated(view);
        
        performTask();
        
        return view;
    }
	
	public void setHeaderTitle(String title, int color) {
		this.title = title;
		this.titleColor = color;
	}
	
	public void initTitle() {
		if(cardHeader != null) {
			cardHeader.setText(title);
			cardHeader.setBackgroundColor(titleColor);
		}
	}
	
	public void setEnabled(boolean pEnabled) {
		isEnabled = pEnabled;
	}
	
	@Override
	public boolean isEnabled() {
		return isEnabled;
	}
	
	public void performTask() {
		Task.callInBackground(getBackgroundTask())
        .continueWith(onBackgroundCompleted(), Task.UI_THREAD_EXECUTOR);
	}
	
	/**
	 * With no context, these helpers return an empty string or white instead of calling into it.
	 */
	public String getString(int stringID, Object... arg3) {
		String str = "";
		if(mContext != null)
			str = mContext.getString(stringID, arg3);
		return str;
	}
	
	public String getString(int stringID) {
		String str = "";
		if(mContext != null)
			str = mContext.getString(stringID);
		return str;
	}
	
	public int getColor(int colorID) {
		int color = Color.WHITE;
		if(mContext != null)
			color = mContext.getResources().getColor(colorID);
		return color;
	}
}
