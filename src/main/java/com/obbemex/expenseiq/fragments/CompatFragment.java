/*
 * Base class for the app's pane fragments, bundling helpers that reach into the host activity:
 * pane navigation through PanesActivity, result delivery to a target fragment, local broadcasts,
 * action bar titles and delayed posting. While resumed, each instance listens for a sync-complete
 * action and hands the intent to the subclass's reload. In the lite build, attaching decides ad
 * visibility on the host, which must then be a StartPageActivity. Most helpers call getActivity()
 * or getView() directly, so they need the fragment attached and, for view lookups, its view
 * created.
 */
package com.obbemex.expenseiq.fragments;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.obbemex.expenseiq.LicenseMgr;
import com.obbemex.expenseiq.activities.StartPageActivity;
import com.obbemex.expenseiq.fragments.reports.CardListReportMenuFragment;
import com.obbemex.expenseiq.fragments.settings.CardListBackupMenuFragment;
import com.obbemex.expenseiq.fragments.settings.CardListSettingMenuFragment;
import com.mapsaurus.paneslayout.PanesActivity;

import org.holoeverywhere.app.Activity;
import org.holoeverywhere.app.Fragment;
import org.holoeverywhere.widget.TextView;

@SuppressLint("DefaultLocale")
public abstract class CompatFragment extends Fragment {
	protected static final int RESULT_OK = -1;
	protected static final int RESULT_CANCELED = 0;
	/**
	 * Looked up by android.R.id.text1 in onViewCreated; stays null when the layout has no such
	 * view, which is why the title helpers check it.
	 */
	protected TextView mPageTitle;
	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the fragment, so
	 * posted runnables run on that thread.
	 */
	private Handler mHandler = new Handler();
	private BroadcastReceiver mOnSyncCompleteReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			reload(intent);
		}
	};
	public abstract void reload(Intent aIntent);
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mPageTitle = (TextView)findViewById(android.R.id.text1);
	}
	public void _hidePageTitle(){
		if(mPageTitle != null)
			mPageTitle.setVisibility(View.GONE);
	}
	public void _setPageTitle(String title){
		if(mPageTitle != null)
			mPageTitle.setText(title.toUpperCase());
	}
	public void showDialog(int aDialogNum){}
	public void post(Runnable aRunnable){
		mHandler.postDelayed(aRunnable, 100);
	}
	public void postDelayed(Runnable aRunnable, long aMiliseconds){
		mHandler.postDelayed(aRunnable, aMiliseconds);
	}
	public void postNow(Runnable aRunnable){
		mHandler.post(aRunnable);
	}
	public void setActionBarNavigationMode(int mode){
		getSupportActionBar().setNavigationMode(mode);
	}
	public void setActivityResult(int aRequestCode, int aResultCode, Intent aData){
		// Calls the target's onActivityResult directly rather than through the framework; with no
		// target set the result is silently dropped.
		if(getTargetFragment() != null){
			getTargetFragment().onActivityResult(aRequestCode, aResultCode, aData);
		}
	}
	public void setActivityResult(int aResultCode, Intent aData){
		if(getTargetFragment() != null){
			getTargetFragment().onActivityResult(getTargetRequestCode(), aResultCode, aData);
		}
	}
	public void setActivityResult(int aResultCode){
		if(getTargetFragment() != null){
			getTargetFragment().onActivityResult(getTargetRequestCode(), aResultCode, null);
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.dropbox.sync.complete");
		registerBroadcast(mOnSyncCompleteReceiver, filter);
		// The receiver is registered twice, with the local broadcast manager and with the context,
		// so the action reaches reload whether sent in-process or system-wide; onPause must undo
		// both registrations.
		getContext().registerReceiver(mOnSyncCompleteReceiver, filter);
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Only the lite build touches ad visibility; the cast below assumes the host is a
		// StartPageActivity and throws ClassCastException otherwise. Fragments matching neither
		// group leave visibility unchanged.
		if(!LicenseMgr.isAppFullVersion(getContext())){
			if(getActivity() != null){
				StartPageActivity myActivity = (StartPageActivity)activity;
				if(this instanceof CategoryListFragment
						|| this instanceof CardOverviewFragment){
					myActivity.setAdsVisibility(false);
				} else if(this instanceof CardListAccountFragment
						|| this instanceof CardListBudgetFragment
						|| this instanceof CardListBillReminderFragment
						|| this instanceof CardListReportMenuFragment
						|| this instanceof CardListBackupMenuFragment
						|| this instanceof CardListSettingMenuFragment){
					myActivity.setAdsVisibility(true);
				}
			}
		}
	}
	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		unregisterBroardcast(mOnSyncCompleteReceiver);
		// Context.unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered, so this relies on the matching onResume registration.
		getContext().unregisterReceiver(mOnSyncCompleteReceiver);
	}
	public void registerBroadcast(BroadcastReceiver aBroadcastReceiver,
			IntentFilter aIntentFilter) {
		LocalBroadcastManager.getInstance(getContext()).registerReceiver(
				aBroadcastReceiver, aIntentFilter);
	}
	public void unregisterBroardcast(BroadcastReceiver aBroadcastReceiver) {
		LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(
				aBroadcastReceiver);
	}
	public void sendBroadCast(Intent aIntent) {
		LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(aIntent);
	}
	public void sendBroadCast(String aAction) {
		LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(
				new Intent(aAction));
	}
	public void addFragment(Fragment aNewFragment){
		((PanesActivity)getActivity()).addFragment(this, aNewFragment);
	}
	public void addFragment(Fragment aNewFragment, int aRequestCode){
		// Makes this fragment the new pane's result target, so the new pane's
		// setActivityResult(code) arrives here carrying aRequestCode.
		aNewFragment.setTargetFragment(this, aRequestCode);
		((PanesActivity)getActivity()).addFragment(this, aNewFragment);
	}
	public void removeNext(){
		((PanesActivity)getActivity()).removeNext(this);
	}
	public void removeCurrent(){
		((PanesActivity)getActivity()).removeCurrent(this);
	}
	public Fragment getTopFragment(){
		return (Fragment) ((PanesActivity)getActivity()).getTopFragment();
	}
	public void addFragmentFromPrevious(Fragment aNewFragment, int aRequestCode){
		// Skips this fragment: the new pane reports to this fragment's own target and is placed
		// after it, so if A opened B and B calls this with C, C's results go to A.
		aNewFragment.setTargetFragment(getTargetFragment(), aRequestCode);
		((PanesActivity)getActivity()).addFragment(getTargetFragment(), aNewFragment);
	} 
	public FragmentManager getSupportFragmentManager(){
		return getActivity().getSupportFragmentManager();
	}
	public void setSubTitle(int aSubTitle){
		// Guarded by the activity's getActionBar(), so with no activity or no such bar the
		// subtitle is left unset.
		if(isActionBarExist())
		getSupportActionBar().setSubtitle(aSubTitle);
	}
	public void setSubTitle(String aSubTitle){
		if(isActionBarExist())
			getSupportActionBar().setSubtitle(aSubTitle);
	}
	public void setTitle(int aTitle){
		// getString needs an attached fragment, so before attach or after detach the call is
		// ignored.
		if(isAdded())
			setTitle(getString(aTitle));
	}
	public void setTitle(String aTitle){
		_setPageTitle(aTitle);
		getSupportActionBar().setTitle(aTitle);
	}
	public void assignListener(View[] iViews, View.OnClickListener mListener){
		for(View mView:iViews){
			mView.setOnClickListener(mListener);
		}
	}
	private boolean isActionBarExist(){
		return getActivity() != null && getActivity().getActionBar() != null; 
	}
	public String[] getArrays(int aResourceId){
		return getResources().getStringArray(aResourceId);
	}
	public View findViewById(int aViewId){
		// getView() is null before the view is created or after it is destroyed, and this then
		// throws NullPointerException.
		return getView().findViewById(aViewId);
	}
	public Context getContext(){
		return getActivity();
	}
	public void setResult(int aResult){
		getActivity().setResult(aResult);
	}
	public void setResult(int aResult, Intent aData){
		getActivity().setResult(aResult, aData);
	}
	public void finish(){
		getActivity().finish();
	}
	
}
