/*
 * Builds legend rows for a chart: each ChartItem gets a color block, its name, its amount
 * formatted in the given Currency, and its share of the total as a percentage. The total is summed
 * once in the constructor, so items added to the adapter later do not change the percentages.
 */
package com.obbemex.expenseiq.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.obbemex.expenseiq.Currency;
import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.fragments.reports.items.ChartItem;

import java.text.DecimalFormat;
import java.util.List;

public class MyLegendAdapter extends ArrayAdapter<ChartItem> {
	private LayoutInflater mInflater;
	private DecimalFormat numFormat;
	private float mTotal;
	private Currency mCurrency;

	public MyLegendAdapter(Context context, List<ChartItem> objects, Currency c) {
		super(context, 0, objects);
		mInflater = LayoutInflater.from(context);
		mTotal = getTotal(objects);
		numFormat = new DecimalFormat();
		// The pattern always prints two decimals and at least one integer digit, so 0.5 shows as
		// "0.50".
		numFormat.applyPattern("0.00");
		mCurrency = c;

	}

	/**
	 * Absolute values keep the shares summing to 100% when amounts mix signs: items of -30 and 10
	 * give a total of 40, and shares of 75% and 25%.
	 */
	private float getTotal(List<ChartItem> objects) {
		float amount = 0;
		for (ChartItem chartItem : objects) {
			amount += Math.abs(chartItem.getAmount());
		}
		return amount;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.em2__legend_row, parent, false);
		}
		View block = convertView.findViewById(R.id.block);
		TextView text1 = (TextView) convertView.findViewById(R.id.text1);
		TextView text2 = (TextView) convertView.findViewById(R.id.text2);
		TextView text3 = (TextView) convertView.findViewById(R.id.text3);

		ChartItem item = getItem(position);
		// Example: an amount of 25 out of a total of 200 gives 0.125, shown as "(12.50%)". A zero
		// total makes this float division NaN instead of throwing.
		float perc = Math.abs(item.getAmount()) / mTotal;
		String text = "(" + numFormat.format(perc * 100) + "%)";
		block.setBackgroundColor(item.getColor());
		text1.setText(item.getName());
		text2.setText(mCurrency.formatAmount(item.getAmount()));
		text3.setText(text);

		return convertView;
	}
}
