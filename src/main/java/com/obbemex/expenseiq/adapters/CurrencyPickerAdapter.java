/*
 * Shows a list of currency items in a RecyclerView, one currency_row per item, with the item's
 * icon drawable, code and description. onCreateViewHolder inflates each row with the inflater made
 * in the constructor, and onBindViewHolder copies the item at the bound position into the holder's
 * three views. The list is kept by reference, not copied, so changes made to it appear once the
 * adapter is notified.
 */
package com.obbemex.expenseiq.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obbemex.coloriconpicker.view.CircleImageView;
import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.models.CurrencyItem;
import com.obbemex.expenseiq.viewholder.CurrencyRenderViewHolder;
import com.obbemex.expenseiq.viewholder.renderer.CurrencyRenderer;

import java.util.List;

public class CurrencyPickerAdapter extends RecyclerView.Adapter<CurrencyRenderViewHolder> {
	private List<CurrencyItem> items;
	private LayoutInflater mInflater;
	private static CurrencyRenderer sRenderer = new CurrencyRenderer();

	public CurrencyPickerAdapter(Context context, List<CurrencyItem> items) {
		mInflater = LayoutInflater.from(context);
		this.items = items;
	}

	@Override
	public int getItemCount() {
		return items.size();
	}
	@Override
	public void onBindViewHolder(CurrencyRenderViewHolder vh, final int i) {
		CurrencyItem item = items.get(i);
		TextView text1 = vh.text1;
		TextView text2 = vh.text2;
		CircleImageView icon = vh.icon;
		// Any exception while filling the row is caught and dropped, so a bad drawable id stops
		// the remaining setters for that row without crashing the list.
		try {
			icon.setImageResource(item.getDrawableId());
			text1.setText(item.getCode());
			text2.setText(item.getDescription());
		} catch (Exception e) {
		}
	}

	@Override
	public CurrencyRenderViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		return new CurrencyRenderViewHolder(mInflater.inflate(R.layout.currency_row, viewGroup, false));
	}
}
