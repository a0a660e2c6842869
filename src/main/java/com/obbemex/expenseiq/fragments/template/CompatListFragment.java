/*
 * Abstract base for list fragments hosted in a PanesActivity that uses the support action bar. It
 * wraps common host calls on getActivity(), such as the fragment manager, action bar, menu
 * inflater, window manager and finish. It pushes or removes panes through PanesActivity and passes
 * results straight to a target fragment rather than through the activity. Between onResume and
 * onPause it listens for three sync actions, on both the local broadcast manager and the context,
 * and hands each received Intent to the subclass's reload. The page title view is found once the
 * view exists and is updated together with the action bar title.
 */
package com.obbemex.expenseiq.fragments.template;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.ListFragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.obbemex.expenseiq.helpers.ScreenUtils;
import com.mapsaurus.paneslayout.PanesActivity;
import com.norbsoft.typefacehelper.TypefaceHelper;

/**
 * Suppresses the lint warning for the toUpperCase calls below, which use the default locale.
 */
@SuppressLint("DefaultLocale")
public abstract class CompatListFragment extends ListFragment {
	
	/**
	 * Created in the constructor, so it posts to the looper of the thread that constructs the
	 * fragment.
	 */
	private Handler mHandler;
	/**
	 * Null until onViewCreated, and also when the layout has no android.R.id.text1 view; the title
	 * helpers skip it then.
	 */
	private TextView mPageTitle;
	
	public CompatListFragment(){
		mHandler = new Handler();
	}
	
	protected static final int RESULT_OK = Activity.RESULT_OK;
	protected static final int RESULT_CANCELED = Activity.RESULT_CANCELED;

	public FragmentManager getSupportFragmentManager() {
		return getActivity().getSupportFragmentManager();
	}
	
	@Override
	public void onViewCreated(View sView, Bundle sSavedInstanceState) {		
		super.onViewCreated(sView, sSavedInstanceState);
		TypefaceHelper.typeface(sView); 
		mPageTitle = (TextView) findViewById(android.R.id.text1);
	}
	
	/**
	 * Hide the page title
	 */
	public void _hidePageTitle() {
		if (mPageTitle != null)
			mPageTitle.setVisibility(View.GONE);
	}
	
	/**
	 * Set the page title
	 * @param aTitle
	 *            the {@link java.lang.String} title
	 */
	public void _setPageTitle(String aTitle) {
		// Upper-cases with the default locale; when the view exists, a null aTitle throws a
		// NullPointerException.
		if (mPageTitle != null)
			mPageTitle.setText(aTitle.toUpperCase());
	}
	

	/**
	 * Used for dialog stuff
	 * @param aId
	 */
	public void showDialog(int aId) {
		//Must be override on each dialog
	}
	
	public MenuInflater getMenuInflater() {
		return getActivity().getMenuInflater();
	}


	@Override
	public void onResume() {
		super.onResume();  
		// The same filter goes to both the local broadcast manager and the context, so the sync
		// actions arrive whether they are sent locally or system-wide; onPause must undo both
		// registrations.
		final IntentFilter filter = new IntentFilter();
		filter.addAction("com.dropbox.sync.complete");
		filter.addAction("com.firebase.sync.complete");
		filter.addAction("com.firebase.sync.reload");
		registerBroadcast(mOnSyncCompleteReceiver, filter);
		getContext().registerReceiver(mOnSyncCompleteReceiver, filter);
	}

	@Override
	public void onPause() {
		super.onPause(); 
		// Both unregisters mirror onResume; unregistering from the context without a matching
		// registration throws IllegalArgumentException.
		unregisterBroardcast(mOnSyncCompleteReceiver);
		getContext().unregisterReceiver(mOnSyncCompleteReceiver);
	}

	public void removeCheckItems(ListView aListView) {
		// INVALID_POSITION means no row is checked, so nothing changes; otherwise the single
		// checked row is cleared.
		int currentCheckPos = aListView.getCheckedItemPosition();
		if(currentCheckPos != ListView.INVALID_POSITION){
			aListView.setItemChecked(currentCheckPos, false);
		}
	}
	
	public void setABNavigationMode(int aMode){
		// The action bar is null without a hosting activity or when the theme provides none, and
		// then the call is skipped.
		if(getSupportActionBar() != null){
			getSupportActionBar().setNavigationMode(aMode);
		}
	}
	
	public void setABNavigationAdapter(SpinnerAdapter aAdapter,  ActionBar.OnNavigationListener aListener){
		if(getSupportActionBar() != null){
			getSupportActionBar().setListNavigationCallbacks(aAdapter, aListener);
		}
	}
	
	
	public void registerBroadcast(BroadcastReceiver aBroadcastReceiver, IntentFilter aIntentFilter){
		LocalBroadcastManager.getInstance(getContext())
				.registerReceiver(aBroadcastReceiver, aIntentFilter);
	}
	
	public void unregisterBroardcast(BroadcastReceiver aBroadcastReceiver){
		LocalBroadcastManager.getInstance(getContext())
				.unregisterReceiver(aBroadcastReceiver);
	}
	

		
	public void sendBroadCast(Intent aBundle){
		LocalBroadcastManager.getInstance(getActivity())
			.sendBroadcast(aBundle);
	}
	
	public void sendBroadCast(String sAction){
		LocalBroadcastManager.getInstance(getActivity())
			.sendBroadcast(new Intent(sAction));
	}
	
	public void sendBroadCast(String sAction, String sCategory){
		final Intent intent = new Intent(sAction);
		intent.addCategory(sCategory);
		LocalBroadcastManager.getInstance(getActivity())
			.sendBroadcast(intent);
	}
	
	public void setTitle(int sResId){
		// Upper-cases the resource string, so "Settings" becomes "SETTINGS" on both the page title
		// and the action bar.
		setTitle(getString(sResId).toUpperCase());
	}
	
	public void setTitle(String aTitle){
		_setPageTitle(aTitle);
		if(getSupportActionBar() != null){
			getSupportActionBar().setTitle(aTitle);			
		}
	}
	public  ActionBar getSupportActionBar(){
		// The cast requires an AppCompatActivity host; while detached, getActivity() is null and
		// null is returned.
		final AppCompatActivity mCompatActivity = (AppCompatActivity) getActivity(); 
		return mCompatActivity != null ? mCompatActivity.getSupportActionBar() : null;
	}
	
	/**
	 * Calls the target's onActivityResult directly, so the result arrives synchronously; with no
	 * target fragment nothing happens.
	 */
	public void setActivityResult(int requestCode, int sResultCode, Intent aIntent) {
		if(getTargetFragment() != null)
			getTargetFragment().onActivityResult(requestCode, sResultCode, aIntent);
	}
	
	/**
	 * Uses the request code given to setTargetFragment, such as the one passed to
	 * addFragment(Fragment, int).
	 */
	public void setActivityResult(int sResultCode, Intent aIntent){
		if(getTargetFragment() != null)
			setActivityResult(getTargetRequestCode(), sResultCode, aIntent);
	}
	
	public boolean isTabletMode(){
		return ScreenUtils.isTabletMode(getContext()); 
	}
	
	/**
	 * Sends the result without a data Intent.
	 */
	public void setActivityResult(int sResultCode){
		if(getTargetFragment() != null)
			setActivityResult(getTargetRequestCode(), sResultCode, null);
		
	} 


	/**
	 * The host must be a PanesActivity or the cast throws ClassCastException; the same holds for
	 * removeCurrent and both addFragment overloads.
	 */
	public void removeNext(){
		((PanesActivity) getActivity()).removeNext(this);
	}

	public void removeCurrent(){
		((PanesActivity) getActivity()).removeCurrent(this);
	}  

	public void addFragment(Fragment sFragment){
		((PanesActivity) getActivity()).addFragment(this, sFragment);
	}     

	public void addFragment(Fragment sFragment, int sRequestCode){
		// Makes this fragment the target, so the new pane can reply with setActivityResult and
		// reach this onActivityResult with sRequestCode.
		sFragment.setTargetFragment(CompatListFragment.this, sRequestCode);
		((PanesActivity) getActivity()).addFragment(this, sFragment);
	}
	
	/**
	 * Works only while the view exists; before onCreateView or after the view is destroyed,
	 * getView() is null and this throws.
	 */
	public View findViewById(int sResId){
		return getView().findViewById(sResId);
	}
	
	public WindowManager getWindowManager(){
		return getActivity().getWindowManager();
	}
	
	public void post(Runnable aRunnable){	
		// Despite its name, this runs after a fixed 100 ms delay, not at once.
		mHandler.postDelayed(aRunnable, 100L);
	}
	
	public void postDelayed(Runnable aRunnable, long milliseconds){
		mHandler.postDelayed(aRunnable, milliseconds);
	}
	
	/**
	 * Returns the hosting Activity, so the result is null while the fragment is detached.
	 */
	@Override
	public Activity getContext() {
		return getActivity();
	}  

	public void finish(){
		getActivity().finish();
	}

	/**
	 * One receiver is shared by the local and context registrations, and each received sync action
	 * goes to reload with its Intent.
	 */
	private BroadcastReceiver mOnSyncCompleteReceiver = new BroadcastReceiver(){ 
	    @Override
	    public void onReceive(Context context, Intent intent) {   
	    	reload(intent);
	    }
	}; 

	/**
	 * Called on the main thread for each sync broadcast received while resumed; the Intent's
	 * action tells which of the three events fired.
	 */
	public abstract void reload(Intent sIntent);
}
