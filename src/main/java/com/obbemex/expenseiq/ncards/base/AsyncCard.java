/*
 * Provides the shared base for dashboard cards whose content loads asynchronously with Bolts
 * tasks. setViewHolder binds a card to its view holder and wires the popup menu, the search button
 * and the header. load then hides the content, runs the subclass's getBackgroundTask on a
 * background thread, runs onBackgroundCompleted on the UI thread and finally shows the content
 * again. These steps share the view holder, title and header colours, so the header fields and the
 * customization flag must be set before setViewHolder, and setViewHolder must come before load.
 */
package com.obbemex.expenseiq.ncards.base;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.MenuRes;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;

import bolts.Continuation;
import bolts.Task;

import com.fourmob.datetimepicker.Utils;
import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.helpers.DrawableCompat;
import com.obbemex.expenseiq.ncards.Utils.ResourceUtils;
import com.obbemex.expenseiq.viewholder.template.BaseViewHolder;

abstract public class AsyncCard<T extends BaseViewHolder> extends BaseAsyncCard {

    protected Context mContext;
    protected ResourceUtils mUtils;
    protected View view;

    protected boolean isEnabled = true;

    /**
     * Read only inside setViewHolder; when it is false the header gets its text but keeps the
     * colours from its layout.
     */
    private boolean mHeaderCustomization;

    /**
     * Set by setViewHolder; load and the subclass continuations dereference it, so it must be set
     * first.
     */
    protected T mViewHolder;

    protected int titleColor, titleBackgroundColor;
    protected String title;

    protected Bundle mBundle;


    /**
     * This is the last step of load's chain. Bolts continueWith runs it even when an earlier step
     * faulted, so the progress view is replaced by the content in every case.
     */
    private Continuation mOnContentLoaded = new Continuation() {
        @Override
        public Object then(Task task) throws Exception {
            showContent(true);
            return null;
        }
    };


    @MenuRes
    public abstract int getMenuId();

    public AsyncCard(Context context){
        this.mContext = context;
        this.mUtils = new ResourceUtils(context);
    }

    public int getColor(int id) {
        return mUtils.getColor(id);
    }

    /**
     * Uses the card type's ordinal, so two cards of the same type share one id; for example,
     * LATEST_TRANSACTION gives 1.
     */
    @Override
    public long getId() {
        return getCardType().ordinal();
    }

    /**
     * Returns the same ordinal as getId, which gives one view type per CardType value.
     */
    @Override
    public int getItemViewType() {
        return getCardType().ordinal();
    }

    public String getQuantityString(int id, int quantity, Object formatArg) {
        return mUtils.getQuantityString(id, quantity, formatArg);
    }

    public String getString(int id) {
        return mUtils.getString(id);
    }

    @Override
    public boolean isEnabled() {
        return isEnabled;
    }

    public void onStartThreading(){

    }

    public void onEndThreading(){

    }

    /**
     * Schedules the work and returns at once, so the synchronized lock covers only the scheduling
     * and not the background task or the continuations.
     */
    public synchronized void load() {
        showContent(false);

        // Both continuations run on the UI thread, so onBackgroundCompleted may touch views, and
        // mOnContentLoaded runs only after it returns.
        Task.callInBackground(getBackgroundTask())
                .continueWith(onBackgroundCompleted(), Task.UI_THREAD_EXECUTOR)
                .continueWith(mOnContentLoaded, Task.UI_THREAD_EXECUTOR);
    }

    @Override
    public void setBundle(Bundle bundle) {
        this.mBundle = bundle;
    }

    /**
     * Takes the header colours from the current theme's card header attributes rather than from
     * arguments.
     */
    public void setDefaultHeaderTitle(String title) {
        this.title = title;
        this.titleBackgroundColor = mUtils.getColor(Utils.resolveThemeReference(mContext, R.attr.appCardHeaderColor));
        this.titleColor = mUtils.getColor(Utils.resolveThemeReference(mContext, R.attr.appCardHeaderTextColor));

    }

    public void setEnabled(boolean enabled) {
        this.isEnabled = enabled;
    }

    @Override
    public void setEnabledHeaderCustomization(boolean enabled){
        this.mHeaderCustomization = enabled;
    }

    public void setHeaderTitle(String title, @ColorInt int titleBackgroundColor, @ColorInt int titleColor) {
        this.title = title;
        this.titleBackgroundColor = titleBackgroundColor;
        this.titleColor = titleColor;
    }

    public void setViewHolder(T viewHolder){
        this.mViewHolder = viewHolder;

        // Every view holder widget here is optional, and each one is wired only when it is
        // present.
        ImageButton cardMenuButton = viewHolder.cardMenuButton;
        if (cardMenuButton != null){
            cardMenuButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    PopupMenu menu = new PopupMenu(mContext, v);
                    menu.getMenuInflater().inflate(getMenuId(), menu.getMenu());
                    menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            // A subclass returns true from _onMenuItemClick when it handles the
                            // item itself, and the view holder's listener is then not told about
                            // the click.
                            boolean status = _onMenuItemClick(item);
                            if (status)
                                return false;

                            mViewHolder.getListener().onMenuItemClicked(getCardType(), item.getItemId());
                            return true;
                        }
                    });

                    menu.show();
                }
            });
        }

        ImageButton cardSearchButton = viewHolder.cardSearchButton;
        if (cardSearchButton != null) {
            cardSearchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the search button's own view id in place of a menu item id.
                    mViewHolder.getListener().onMenuItemClicked(getCardType(), v.getId());
                }
            });
        }

        TextView cardHeader = viewHolder.cardHeader;
        if (cardHeader != null) {
            cardHeader.setText(this.title);

            // Without customization the header handling stops here, once the text is set.
            if (!mHeaderCustomization)
                return;

            viewHolder.cardHeader.setTextColor(this.titleColor);

            if (viewHolder.cardSubTitle != null)
                viewHolder.cardSubTitle.setTextColor(titleColor);

            // From Lollipop on, a plain background colour is set; older versions tint a copy of
            // the card_view_header drawable instead.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                if (viewHolder.cardHeaderContainer != null)
                    viewHolder.cardHeaderContainer.setBackgroundColor(this.titleBackgroundColor);
                else
                    viewHolder.cardHeader.setBackgroundColor(this.titleBackgroundColor);

            } else {

                // mutate gives this card its own drawable state, so setting the colour leaves the
                // same drawable alone where other headers use it.
                GradientDrawable gradientDrawable = (GradientDrawable) ContextCompat.getDrawable(mContext, R.drawable.card_view_header).mutate();
                gradientDrawable.setColor(this.titleBackgroundColor);

                if (viewHolder.cardHeaderContainer != null)
                    DrawableCompat.setBackground(viewHolder.cardHeaderContainer, gradientDrawable);
                else
                    DrawableCompat.setBackground(viewHolder.cardHeader, gradientDrawable);

            }
        }
    }

    /**
     * By default no item is handled here, so every menu click is passed on to the view holder's
     * listener.
     */
    protected boolean _onMenuItemClick(MenuItem item) {
        return false;
    }

    protected void showContent(boolean show) {
        // Does nothing unless the holder has both containers; with show true the content is
        // visible and the progress is hidden, and false does the reverse.
        if (mViewHolder.mProgressContainer != null && mViewHolder.mContentContainer != null ){
            mViewHolder.mContentContainer.setVisibility(show ? View.VISIBLE : View.GONE);
            mViewHolder.mProgressContainer.setVisibility(show ? View.GONE : View.VISIBLE);
        }
    }

    public String getString(int id, Object... formatArgs) {
        return mUtils.getString(id, formatArgs);
    }
}
