/*
 * Shows a list of setting entries as icon rows on colored tiles in a card and reports taps through
 * a listener that receives the entry's report id. Items arrive through the constructor, and the
 * background task returns null without doing any work. The continuation fills the view saved by
 * onViewCreated, so that call has to happen first. Each tile's color comes from getColor, which
 * subclasses can override.
 */
package com.obbemex.expenseiq.ncards;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bolts.Continuation;
import bolts.Task;

import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.fragments.reports.items.SettingItem;
import com.obbemex.expenseiq.ncards.base.BaseCard;
import com.obbemex.expenseiq.ncards.base.Card;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public class SettingCard extends Card {
    private View mView;
    private ReportCallbacks mCallbacks;
    private ArrayList<SettingItem> items;

    public SettingCard(Context context, ArrayList<SettingItem> items) {
        super(context);
        this.items = items;
    }

    /**
     * Removes old rows before inflating new ones, so a repeated completion leaves one row per item
     * rather than duplicates.
     */
    private void addDynamicLayout(View view) {
        LayoutInflater mInflater = LayoutInflater.from(mContext);
        LinearLayout layout = (LinearLayout) view.findViewById(android.R.id.list);

        if (layout.getChildCount() > 0) {
            layout.removeAllViews();
        }

        for (int i = 0; i < items.size(); i++) {
            SettingItem item = items.get(i);
            View row = mInflater.inflate(R.layout.menu_row, layout, false);
            ImageView ivIcon = (ImageView) row.findViewById(R.id.icon);
            TextView tvTitle = (TextView) row.findViewById(R.id.title);
            TextView tvSubtitle = (TextView) row.findViewById(R.id.subtitle);
            // The tile color comes from the item's color resource, and the white SRC_ATOP filter
            // recolors the icon's opaque pixels, so each icon appears white on its own colored
            // tile.
            ivIcon.setBackgroundColor(getColor(item));
            ivIcon.setImageResource(item.getResId());
            ivIcon.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);

            tvTitle.setText(item.getTitle());
            tvSubtitle.setText(item.getSubTitle());
            layout.addView(row);

            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mCallbacks != null)
                        mCallbacks.OnClick(item.getReportId());
                }
            });
        }

    }

    /**
     * Resolves the item's color resource id into an actual color value through the card's context.
     */
    protected int getColor(SettingItem item) {
        return mContext.getResources().getColor(item.getColor());
    }

    @Override
    public Callable<Void> getBackgroundTask() {
        return new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                return null;
            }
        };
    }

    @Override
    public long getId() {
        // Uses the same report-type ordinal as the report card for both id and view type, so these
        // values do not tell the two card kinds apart.
        return BaseCard.ITEM_TYPE.REPORT_TYPE.ordinal();
    }

    @Override
    public int getItemViewType() {
        return BaseCard.ITEM_TYPE.REPORT_TYPE.ordinal();
    }

    @Override
    public Continuation<Void, Void> onBackgroundCompleted() {
        return new Continuation<Void, Void>() {
            @Override
            public Void then(Task<Void> task) throws Exception {
                addDynamicLayout(mView);
                return null;
            }
        };
    }

    @Override
    public void onViewCreated(View view) {
        mView = view;
    }

    public void setCallbacks(ReportCallbacks mCallbacks) {
        this.mCallbacks = mCallbacks;
    }

    @Override
    public int getLayout() {
        return R.layout.ncard_layout_report;
    }

    @Override
    public void initialize() {

    }


    public interface ReportCallbacks {
        void OnClick(int reportType);
    }
}
