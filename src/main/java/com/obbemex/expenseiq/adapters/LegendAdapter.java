/*
 * Builds chart legend rows for chart items. Each row shows the item's name, its percentage share
 * of the total, and a color swatch. The constructor sums every item's amount into mTotal once.
 * Each getView call divides that item's amount by the stored total and formats the result to two
 * decimals.
 */
package com.obbemex.expenseiq.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.fragments.reports.ChartItem;
import com.norbsoft.typefacehelper.TypefaceHelper;

import java.text.DecimalFormat;
import java.util.List;

public class LegendAdapter extends ArrayAdapter<ChartItem> {

    private LayoutInflater mInflater;
    /**
     * The total is summed only in the constructor, so items added to the adapter later do not
     * change it.
     */
    private float mTotal;
    private DecimalFormat numFormat;

    public LegendAdapter(Context context, List<ChartItem> objects) {
        super(context, 0, objects);
        mInflater = LayoutInflater.from(context);
        getTotal(objects);
        numFormat = new DecimalFormat();
        // The "0.00" pattern always gives two decimals and at least one integer digit, for example
        // 0.5 becomes "0.50".
        numFormat.applyPattern("0.00");
    }

    private void getTotal(List<ChartItem> objects) {
        for (ChartItem item : objects) {
            mTotal += item.getAmount();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.em2__legend_row, parent, false);
        }

        TypefaceHelper.typeface(convertView);

        TextView text = (TextView) convertView.findViewById(android.R.id.text1);
        View colorBlock = convertView.findViewById(R.id.block);
        ChartItem item = getItem(position);

        // For example, amounts 30 and 90 give a total of 120, so the 30 item gets 0.25 and is
        // shown as "Food(25.00%)". A total of 0 makes the float division give NaN or Infinity
        // instead of throwing.
        float percent = item.getAmount() / mTotal;
        String strPercent = "("+numFormat.format(100f * percent)+"%)";

        text.setText(item.getName()+strPercent);
        colorBlock.setBackgroundColor(item.getColor());

        return convertView;
    }
}
