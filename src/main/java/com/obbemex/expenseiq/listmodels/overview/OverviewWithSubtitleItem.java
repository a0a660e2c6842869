/*
 * An overview row with a title, a subtitle and an on/off switch, extending OverviewItem with the
 * subtitle text. getView reuses or inflates the subtitle switch layout and fills both texts. It
 * then sets the switch from isEnabled() and forwards user toggles, with this item's overview id,
 * to the shared callbacks.
 */
package com.obbemex.expenseiq.listmodels.overview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.listmodels.template.OverviewAbstract;

public class OverviewWithSubtitleItem extends OverviewItem {

	private String subtitle;

	public OverviewWithSubtitleItem(int overviewItemID, String name, int drawableID,
			boolean active, String subtitle) {
		super(overviewItemID, name, drawableID, active);
		this.subtitle = subtitle;
	}

	@Override
	public int getItemViewType() {
		return OverviewAbstract.VIEW_TYPE.WITH_SUBTITLE.ordinal();
	}

	public String getSubtitle() {
		return subtitle;
	}
	
	@Override
	public View getView(LayoutInflater inflater, View convertView,
			ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = inflater.inflate(R.layout.overview_item_with_subtitle_switch, parent, false);
		}
		
		SwitchCompat sw = view.findViewById(R.id.check);
		TextView tv = view.findViewById(R.id.text);
		TextView subtv = view.findViewById(R.id.subtext);
		tv.setText(getName());
		subtv.setText(getSubtitle());
		
		// The switch state is taken from isEnabled() with no listener, so a recycled row's state
		// change is not reported as a toggle; the new listener reports this item's id.
		sw.setOnCheckedChangeListener(null);
		sw.setChecked(isEnabled());
		sw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (mCallbacks != null) {
					// With no callbacks registered, a toggle only changes the switch on screen.
					mCallbacks.OnChecked(isChecked, getOverviewItemID());
				}
			}
		});
		
		return view;
	}
	
	
	@Override
	public int getViewTypeCount() {
		// The count comes from OverviewAbstract.LENGTH() rather than a fixed number.
		return OverviewAbstract.LENGTH();
	}

	/**
	 * The new subtitle shows only after the row is bound again through getView.
	 */
	public void setSubtitle(String text){
		subtitle = text;
	}
	
}
