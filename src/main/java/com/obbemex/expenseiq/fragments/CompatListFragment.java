/*
 * Base class for the app's list fragments, offering the same pane navigation, target-fragment
 * results, broadcasts and title helpers as the plain fragment base, plus list and action bar
 * helpers. While resumed each instance passes sync-complete intents to the subclass's reload. On
 * start in the lite build it hides ads when it is a PayeeListFragment, casting the host to
 * StartPageActivity.
 */
package com.obbemex.expenseiq.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.view.WindowManager;
import android.widget.SpinnerAdapter;

import com.obbemex.expenseiq.LicenseMgr;
import com.obbemex.expenseiq.activities.StartPageActivity;
import com.mapsaurus.paneslayout.PanesActivity;

import org.holoeverywhere.app.Fragment;
import org.holoeverywhere.app.ListFragment;
import org.holoeverywhere.widget.ListView;
import org.holoeverywhere.widget.TextView;

@SuppressLint("DefaultLocale")
public abstract class CompatListFragment extends ListFragment {
	protected static final int RESULT_OK = -1;
	protected static final int RESULT_CANCELED = 0;
	/**
	 * Resolved in onViewCreated from android.R.id.text1; null when the layout lacks it, so the
	 * title helpers check it.
	 */
	private TextView mPageTitle;
	private Handler mHandler = new Handler();
	private BroadcastReceiver mOnSyncCompleteReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			reload(intent);
		}
	};
	public abstract void reload(Intent aIntent);
	public FragmentManager getSupportFragmentManager(){
		return getActivity().getSupportFragmentManager();
	}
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
	@Override
	public void onResume() {
		super.onResume();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.dropbox.sync.complete");
		registerBroadcast(mOnSyncCompleteReceiver, filter);
		// Registered both locally and with the context so either kind of sync-complete broadcast
		// reaches reload; onPause removes both, and Context.unregisterReceiver throws
		// IllegalArgumentException if they were not registered.
		getContext().registerReceiver(mOnSyncCompleteReceiver, filter);
	}
	@Override
	public void onPause() {
		super.onPause();
		unregisterBroardcast(mOnSyncCompleteReceiver);
		getContext().unregisterReceiver(mOnSyncCompleteReceiver);
	}
	@Override
	public void onStart() {
		super.onStart();
		// Runs on every start, not only on attach, so returning to a payee list hides ads again;
		// other list fragments leave visibility unchanged.
		if(!LicenseMgr.isAppFullVersion(getContext())){
			if(getActivity() != null){
				StartPageActivity myActivity = (StartPageActivity)getActivity();
				if(this instanceof PayeeListFragment){
					myActivity.setAdsVisibility(false);
				}
			}
		}
		
	}
	public void removeCheckItems(ListView aListView){
		// getCheckedItemPosition gives INVALID_POSITION when nothing is checked or the list is not
		// in single-choice mode; e.g. with row 3 checked it becomes unchecked, otherwise nothing
		// changes.
		int position = aListView.getCheckedItemPosition();
		if(position != ListView.INVALID_POSITION){
			aListView.setItemChecked(position, false);
		}
	}
	public void setABNavigationMode(int aMode){
		// With no support action bar both navigation helpers do nothing instead of throwing.
		if(getSupportActionBar() != null)
			getSupportActionBar().setNavigationMode(aMode);
	}
	public void setABNavigationAdapter(SpinnerAdapter aSpinnerAdaper, ActionBar.OnNavigationListener aSpinnerListener){
		if(getSupportActionBar() != null)
			getSupportActionBar().setListNavigationCallbacks(aSpinnerAdaper, aSpinnerListener);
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
	public void sendBroadCast(String aAction, String aCategory) {
		Intent mIntent = new Intent(aAction);
		// Every category on an intent must appear in a receiver's filter, so receivers registered
		// for the action alone will not get this broadcast.
		mIntent.addCategory(aCategory);
		LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(
				mIntent);
	}
	public void setTitle(int aTitle){
		// getString needs the fragment attached; with no isAdded check here, calling this while
		// detached throws IllegalStateException.
		setTitle(getString(aTitle));
	}
	public void setTitle(String aTitle){
		_setPageTitle(aTitle);
		// No null check here, so the host must provide a support action bar.
		getSupportActionBar().setTitle(aTitle);
	}
	public void setActivityResult(int aRequestCode, int aResultCode, Intent aData){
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
	public void removeNext(){
		((PanesActivity)getActivity()).removeNext(this);
	}
	public void removeCurrent(){
		((PanesActivity)getActivity()).removeCurrent(this);
	}
	public void addFragment(Fragment aNewFragment){
		((PanesActivity)getActivity()).addFragment(this, aNewFragment);
	}
	public void addFragment(Fragment aNewFragment, int aRequestCode){
		// Sets this fragment as target so the new pane's setActivityResult(code) calls back here
		// with aRequestCode.
		aNewFragment.setTargetFragment(this, aRequestCode);
		((PanesActivity)getActivity()).addFragment(this, aNewFragment);
	}
	public View findViewById(int aViewId){
		return getView().findViewById(aViewId);
	}
	public WindowManager getWindowManager(){
		return getActivity().getWindowManager();
	}
	public void post(Runnable aRunnable){
		// Fixed 100 ms delay on the handler bound to the constructing thread's looper.
		mHandler.postDelayed(aRunnable, 100);
	}
	public void postDelayed(Runnable aRunnable, long aMiliseconds){
		mHandler.postDelayed(aRunnable, aMiliseconds);
	}
	public Activity getContext(){
		// The host activity, null while detached; registerBroadcast and the license check in
		// onStart use it.
		return getActivity();
	}
	public void finish(){
		getActivity().finish();
	}
}
