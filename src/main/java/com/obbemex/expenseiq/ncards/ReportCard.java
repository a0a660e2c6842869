/*
 * Renders a fixed list of report entries as clickable rows inside a card and passes taps to a
 * registered listener. The list arrives through the constructor, so the background task does no
 * work. Its continuation rebuilds the rows into the view saved by onViewCreated, which must
 * therefore run before the continuation. Each row carries its item's report id. The click handler
 * reads mCallbacks at tap time, so a listener set after the rows are built still receives clicks.
 */
package com.obbemex.expenseiq.ncards;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bolts.Continuation;
import bolts.Task;

import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.fragments.reports.items.ReportItem;
import com.obbemex.expenseiq.ncards.base.BaseCard;
import com.obbemex.expenseiq.ncards.base.Card;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public class ReportCard extends Card {
    private View mView;
    private ReportCallbacks mCallbacks;
    private ArrayList<ReportItem> items;
    
    public ReportCard(Context context, ArrayList<ReportItem> items){
        super(context);
        this.items = items;
    }

    /**
     * Clears any earlier rows first, so a second call after a rebind replaces the list instead of
     * adding a second copy; for three items the container ends with exactly three rows.
     */
    private void addDynamicLayout(View view){
        LayoutInflater mInflater = LayoutInflater.from(mContext);
        LinearLayout layout = (LinearLayout)view.findViewById(android.R.id.list);

        if (layout.getChildCount() > 0){
            layout.removeAllViews();
        }

        for (int i=0; i < items.size(); i++){
            ReportItem item = items.get(i);
            View row = mInflater.inflate(R.layout.report_menu_list_row, layout, false);
            ImageView ivIcon = (ImageView)row.findViewById(R.id.icon);
            TextView tvTitle = (TextView)row.findViewById(R.id.title);
            TextView tvSubtitle = (TextView)row.findViewById(R.id.subtitle);
            // The lock icon gets a colored background. Its padding is read beforehand and
            // reapplied afterwards in case setting the background changes it, so the icon keeps
            // the same inset as unlocked rows.
            if (item.getResId() == R.drawable.ic_lock_dark) {
                int _left = ivIcon.getPaddingLeft();
                int _right = ivIcon.getPaddingRight();
                int _top = ivIcon.getPaddingTop();
                int _bottom = ivIcon.getPaddingBottom();
                ivIcon.setBackgroundColor(mContext.getResources().getColor(R.color.locked_color));
                ivIcon.setPadding(_left,_top,_right,_bottom);
            }
            ivIcon.setImageResource(item.getResId());

            tvTitle.setText(item.getTitle());
            tvSubtitle.setText(item.getSubTitle());
            layout.addView(row);

            // The click passes the item's report id, not the row's position in the container.
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mCallbacks != null)
                        mCallbacks.OnClick(item.getReportId());
                }
            });
        }
        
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
    public long getId(){
        // The id and the view type both come from the same ordinal, so every instance of this card
        // reports identical values.
        return BaseCard.ITEM_TYPE.REPORT_TYPE.ordinal();
    }

    @Override
    public int getItemViewType(){
        return ITEM_TYPE.REPORT_TYPE.ordinal();
    }

    @Override
    public void initialize() {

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

    @Override
    public int getLayout() {
        return R.layout.ncard_layout_report;
    }

    public void setCallbacks(ReportCallbacks mCallbacks){
      this.mCallbacks = mCallbacks;
    }

    public interface ReportCallbacks {
        void OnClick(int reportType);
    }
}
