/*
 * Common base for card-style list view holders. Both constructors keep the item view's Context and
 * look up the shared card parts by resource id: title, subtitle, overflow and search buttons,
 * header container, and content and progress containers. Subclasses then use the colour and string
 * helpers, which resolve resources through that stored Context.
 */
package com.obbemex.expenseiq.viewholder.template;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.StringRes;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.adapters.MyViewHolder;

public abstract class BaseViewHolder extends MyViewHolder {
    /**
     * Taken from the item view in both constructors, before init runs, and used by every resource
     * helper below.
     */
    protected Context context;
    public CardView card;
    public TextView cardHeader;
    public TextView cardSubTitle;
    public ImageButton cardMenuButton;
    public ImageButton cardSearchButton;
    public View cardHeaderContainer;
    public View mContentContainer;
    public View mProgressContainer;

    public BaseViewHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        init(itemView);
    }

    private void init(View itemView){

        // The item view itself must be a CardView, or this cast throws a ClassCastException.
        card = (CardView) itemView;
        cardHeader = (TextView) itemView.findViewById(R.id.card_title);
        cardSubTitle = (TextView) itemView.findViewById(R.id.card_subtitle);
        cardMenuButton = (ImageButton) itemView.findViewById(R.id.card_overflow_menu);
        cardSearchButton= (ImageButton) itemView.findViewById(R.id.card_search_menu);

        // findViewById returns null for any id absent from the layout, so these fields can be null
        // in cards that lack a header, content or progress container.
        cardHeaderContainer= itemView.findViewById(R.id.card_title_container);
        // Content and progress containers
        mContentContainer = itemView.findViewById(R.id.content_container);
        mProgressContainer = itemView.findViewById(R.id.progress_container);
    }

    //Utils
    @ColorInt
    protected int getColor(@ColorRes int colorResId) {
        // Resolves the colour through ContextCompat, which also handles older API levels.
        return ContextCompat.getColor(context, colorResId);
    }

    protected String getString(@StringRes int stringResId) {
        return context.getString(stringResId);
    }

    protected String getString(@StringRes int stringResId, Object... formatArgs) {
        return context.getString(stringResId, formatArgs);
    }

    /**
     * Same setup as the single-argument constructor, but it also passes the click handler up to
     * MyViewHolder.
     */
    public BaseViewHolder(View itemView, MyViewHolder.ClickListener clickHandler) {
        super(itemView, clickHandler);
        context = itemView.getContext();
        init(itemView);
    }
}
