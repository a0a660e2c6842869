/*
 * Builds one report menu page from a serialized list of report entries. newInstance stores the
 * list in the fragment arguments, and onCreateView reads it back and adds one row per entry to the
 * layout's list, each with a coloured circle behind its icon. A tap is only sent out as a local
 * broadcast carrying the report id, so the page keeps no reference to the screen that opens the
 * report.
 */
package com.obbemex.expenseiq.fragments.reports;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.fragments.reports.items.ReportItem;

import java.util.ArrayList;

/**
 * One tab of the report menu: a row per report. A tap broadcasts the report id to
 * CardListReportMenuFragment, which opens the report.
 */
public class ReportMenuFragment extends Fragment {

	private static final String ARG_ITEMS = "report_items";

	public static Fragment newInstance(ArrayList<ReportItem> items) {
		ReportMenuFragment f = new ReportMenuFragment();
		Bundle args = new Bundle();
		args.putSerializable(ARG_ITEMS, items);
		f.setArguments(args);
		return f;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.report_menu_fragment, container, false);
		LinearLayout list = view.findViewById(android.R.id.list);
		// Arguments are only set by newInstance, so a page made any other way fails here; an empty
		// list yields a page with no rows.
		ArrayList<ReportItem> items = (ArrayList<ReportItem>) getArguments().getSerializable(ARG_ITEMS);
		for (final ReportItem item : items) {
			// Inflating against list without attaching gives the row the list's layout params;
			// addView below does the attaching.
			View row = inflater.inflate(R.layout.report_menu_list_row, list, false);
			ImageView icon = row.findViewById(R.id.icon);
			GradientDrawable circle = new GradientDrawable();
			circle.setShape(GradientDrawable.OVAL);
			circle.setColor(item.getCircleColor());
			icon.setBackground(circle);
			icon.setImageResource(item.getResId());
			((TextView) row.findViewById(R.id.title)).setText(item.getTitle());
			((TextView) row.findViewById(R.id.subtitle)).setText(item.getSubTitle());
			// item is a fresh final variable on each loop pass, so every listener sends its own
			// row's report id.
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent("com.obbemex.expenseiq.report.select.item");
					intent.putExtra("REPORT_SELECTED_ITEM", item.getReportId());
					LocalBroadcastManager.getInstance(v.getContext()).sendBroadcast(intent);
				}
			});
			list.addView(row);
		}
		return view;
	}
}
