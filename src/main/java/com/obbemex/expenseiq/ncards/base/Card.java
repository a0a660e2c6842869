/*
 * Implements BaseCard for cards that inflate and bind their own view. setupView inflates a new
 * view or reuses one, applies the title header, calls onViewCreated and then starts the background
 * task. That task's continuation runs on the UI thread.
 */
package com.obbemex.expenseiq.ncards.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import bolts.Task;

import com.obbemex.expenseiq.R;

abstract public class Card extends BaseCard {

    protected Context mContext;
    protected View view;
    protected TextView cardHeader;
    protected String title;
    protected int titleColor;
    protected boolean isEnabled = true;

    abstract public void initialize();

    public Card(Context context) {
        mContext = context;
        // initialize runs here, before the subclass's own field initializers and constructor body.
        initialize();
    }

    public int getColor(int id) {
        if (mContext != null)
            return mContext.getResources().getColor(id);

        // Without a context this returns -1, which as a colour int is opaque white.
        return -1;
    }

    public String getString(int id, Object... formatArgs) {
        if (mContext != null)
            return mContext.getString(id, formatArgs);

        return "";
    }

    public void initTitle() {
        if (cardHeader != null) {
            cardHeader.setText(title);
            cardHeader.setBackgroundColor(titleColor);
        }
    }

    @Override
    public boolean isEnabled() {
        return isEnabled;
    }

    public void performTask() {
        Task.callInBackground(getBackgroundTask())
                .continueWith(onBackgroundCompleted(), Task.UI_THREAD_EXECUTOR);
    }

    public void setEnabled(boolean enabled) {
        this.isEnabled = enabled;
    }

    public void setHeaderTitle(String title, int titleColor) {
        this.title = title;
        this.titleColor = titleColor;
    }

    public View setupView(LayoutInflater inflater, View convertView, ViewGroup parent) {

        if (convertView == null) {
            this.view = inflater.inflate(getLayout(), parent, false);
        } else {
            this.view = convertView;
        }

        // The layout must contain R.id.card_title for a header; without it cardHeader is null and
        // initTitle does nothing.
        cardHeader = (TextView) view.findViewById(R.id.card_title);
        initTitle();

        onViewCreated(this.view);
        // Runs on every setupView call, including when a convertView is reused, so each bind
        // reloads the card's data.
        performTask();

        return view;
    }

    public String getString(int id) {
        if (mContext != null)
            return mContext.getString(id);

        return "";
    }

}
