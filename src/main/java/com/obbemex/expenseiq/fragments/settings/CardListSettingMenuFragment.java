/*
 * Builds the settings menu as a card list and turns a tapped position into an action in setItem.
 * Position 0 shows the security dialog, position 5 calls UpgradeDialogFragment.upgrade, and the
 * other known positions push a settings fragment through addFragment. getCardList supplies two
 * cards, and the entries of the first depend on whether the license check reports the full
 * version. On tablets, at first creation, the item named by the EXTRA_POSITION argument opens at
 * once. The last position opened other than 0 is kept in mLastPost and carried across state saves
 * under EXTRA_LAST_POST.
 */
package com.obbemex.expenseiq.fragments.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.obbemex.expenseiq.LicenseMgr;
import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.builders.SimpleNCardList;
import com.obbemex.expenseiq.dialogs.SecuritySettingDialogFragment;
import com.obbemex.expenseiq.dialogs.UpgradeDialogFragment;
import com.obbemex.expenseiq.fragments.OverviewCustomization;
import com.obbemex.expenseiq.helpers.ScreenUtils;
import com.obbemex.expenseiq.ncards.Card;

import java.util.ArrayList;
import java.util.List;

public class CardListSettingMenuFragment extends SimpleNCardList{
	public static final String EXTRA_POSITION = "com.obbemex.expenseiq.settings.extra.position";
	public static final String EXTRA_LAST_POST = "com.obbemex.expenseiq.settings.extra.last_post";
	
	/**
	 * Last position passed to setItem other than 0; it is 0 until an item is opened or a saved
	 * value is restored.
	 */
	private int mLastPost;
	
	public CardListSettingMenuFragment() {}
	
	/**
	 * The Bundle may carry EXTRA_POSITION, which is read only in onViewCreated on tablets; a null
	 * Bundle just leaves the fragment without arguments.
	 */
	public static CardListSettingMenuFragment newInstance(Bundle sArgument){
		CardListSettingMenuFragment fragment = new  CardListSettingMenuFragment();
		fragment.setArguments(sArgument);			
		return fragment;
	}
	
	@Override
	public void onViewCreated(View aView, Bundle sSavedInstance) {
		super.onViewCreated(aView, sSavedInstance);
		// Auto-opening runs only on a fresh creation and not after a state restore, so the item is
		// not added again each time the fragment is recreated.
		if(sSavedInstance == null){
			final Bundle mArguments  = getArguments();
			if(mArguments != null && ScreenUtils.isTabletMode(getContext())){
				// A missing key falls back to 1, so tablets open the currency settings by default.
				final int position = mArguments.getInt(EXTRA_POSITION, 1);
				setItem(position);
			}
		} else{
			// On restore only the saved position comes back; no item is reopened here.
			mLastPost = sSavedInstance.getInt(EXTRA_LAST_POST, 1);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(EXTRA_LAST_POST, mLastPost);
	}

	@Override
	public void onResume() {
		super.onResume();
		setTitle(R.string.settings);
	}
	
	/**
	 * Maps a menu position to an action: 0 shows the security dialog on the activity's fragment
	 * manager, 5 hands off to the upgrade helper, and 1 to 4, 6 and 7 push a settings fragment
	 * after this one. Unknown positions do nothing but are still recorded, so 9 leaves mLastPost
	 * at 9.
	 */
	protected void setItem(int position){
		switch (position) {
		case 0:
			SecuritySettingDialogFragment.newInstance().show(getSupportFragmentManager(), "");
			break;
		case 1:
			//General
			addFragment(CurrencySettingsEditFragment.newInstance());
			break;
		case 2:
			//User
			addFragment(UserSettingsEditFragment.newInstance());
			break;

		case 3:
			//Display
			addFragment(DisplaySettingsEditFragment.newInstance());
			break;
		case 4:
			//Other
			addFragment(OtherSettingsEditFragment.newInstance());
			break;
		case 5:
			showUpgrade();
			break;
		case 6:
			addFragment(OverviewCustomization.newInstance());
			break;

		case 7:
			addFragment(LanguageSettingsEditFragment.newInstance());
			break;
		default:
			break;
		}
		// Position 0 only opens a dialog and is left out, so mLastPost keeps its previous value;
		// for example, 3 stays 3 after tapping 0.
		if(position != 0)
			mLastPost = position;
	}
	
	private void showUpgrade() {
		UpgradeDialogFragment.upgrade(getSupportActivity());
	}
	
	/**
	 * The base list handles the click first, and then the matching item opens.
	 */
	@Override
	public void OnClick(int position) {		
		super.OnClick(position);
		setItem(position);
	}

	@Override
	protected List<Card> getCardList() {
		final List<Card> cards  = new ArrayList<>();
		// The full version uses the unlocked title, id and colour arrays, and otherwise the locked
		// ones; subtitles and icons are shared by both.
		if(LicenseMgr.isAppFullVersion(getContext()))
			cards.add(buildCard(buildReportItems(SettingData.TITLES, 
					SettingData.SUBTITLES, SettingData.IDS,
					SettingData.DRAWABLES, SettingData.COLOR), 
					R.string.manage_settings, R.color.setting_header));
		else
			cards.add(buildCard(buildReportItems(SettingData.TITLES_LOCKED, 
					SettingData.SUBTITLES, SettingData.IDS_LOCKED,
					SettingData.DRAWABLES, SettingData.COLOR_LOCKED), 
					R.string.manage_settings, R.color.setting_header));
		
		// This second card is always added and is built from the one-entry OV_ arrays below.
		cards.add(buildCard(buildReportItems(OV_TITLES, OV_SUBTITLES, OV_IDS, OV_DRAWABLES, OV_COLOR), 
				R.string.overview_customization, R.color.db_header_archive));
		
		return cards;
	}
	
	/**
	 * Entries line up by index across the five OV_ arrays, one index per menu row.
	 */
	private static final int[] OV_TITLES = new int[]{
        R.string.customize_overview_title,
	};
	
	private static final int[] OV_SUBTITLES = new int[]{
		R.string.customize_overview_subtitle,
	};
	
	private static final int[] OV_DRAWABLES = new int[]{
		R.drawable.ic_nav_overview,
	};
	
	/**
	 * 6 matches the case 6 branch of setItem, which opens OverviewCustomization.
	 */
	private static final int[] OV_IDS = new int[]{
		 6,
	};
	
	private static final  int[] OV_COLOR =  new int[]{
		R.color.db_header_archive,
	};

	/**
	 * Left empty, so the sync broadcasts received by the base class cause no refresh here.
	 */
	@Override
	public void reload(Intent sIntent) {

	}
}
