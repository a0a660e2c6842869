/*
 * Holder for an expense pie chart card with a total label and two lists. R.id.list comes from the
 * app's resources and android.R.id.list from the platform. They are different ids, so mDList and
 * mList are looked up separately and may both be present in one layout.
 */
package com.obbemex.expenseiq.viewholder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.echo.holographlibrary.PieGraphClean;
import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.adapters.MyViewHolder;
import com.obbemex.expenseiq.viewholder.template.BaseViewHolder;

public class VHExpenseChartCard extends BaseViewHolder{

    public @Nullable @BindView(R.id.piegraph)
    PieGraphClean mPieChart;

    public @Nullable @BindView(R.id.total_amount)
    TextView mTotal;

    public @Nullable @BindView(R.id.list)
    LinearLayout mDList;

    public @Nullable @BindView(android.R.id.list)
    ListView mList;

    public VHExpenseChartCard(View itemView, MyViewHolder.ClickListener listener) {
        super(itemView, listener);
        ButterKnife.bind(this, itemView);
    }

    public VHExpenseChartCard(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }
}
