/*
 * Opens the listing for this app, its pro edition, or its publisher in the app store chosen at
 * initialisation. One shared instance is created by init (once) or reinit (replacing it) and read
 * by get, which throws until then; the static start methods go through it. Each instance turns its
 * STORE value into an AbstractStore that builds and launches a view intent, and, when no name is
 * given, reads the package or publisher name from a string resource whose name is assembled from
 * the store, edition and kind.
 */
package com.rennenix.expenseiq.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import com.obbemex.expenseiq.R;

public class Store {
	private AbstractStore mStore;
	/**
	 * Shared instance used by the static helpers; get(VERSION, STORE) builds a separate instance
	 * that does not replace it.
	 */
	private static Store sSTORE = null;
	private VERSION APP_VERSION = null;
	private STORE APP_STORE = null;
	public Store(VERSION AVersion, STORE AStore){
		APP_VERSION = AVersion;
		APP_STORE = AStore;
		mStore = getStore(APP_STORE);
	}
	public static Store init(VERSION AVersion, STORE AStore){
		// Later init calls with other arguments are ignored and return the existing instance; use
		// reinit to switch.
		if(sSTORE == null)
			reinit(AVersion, AStore);
		return sSTORE;
	}
	public static void reinit(VERSION AVersion, STORE AStore){
		sSTORE = new Store(AVersion, AStore);
	}
	public static Store get(){
		if(sSTORE == null)
			throw new NullPointerException("Store is not initialized");
		return sSTORE;
	}
	public static void startProductPage(Context mContext, String PackageName) throws Exception{
		get().startProduct(mContext, PackageName);
	}
	public static void startCompanyPage(Context mContext, String PackageName) throws Exception{
		get().startCompany(mContext, PackageName);
	}
	public static void startProductPage(Context mContext) throws Exception{
		get().startProduct(mContext);
	}
	public static void startCompanyPage(Context mContext) throws Exception{
		get().startCompany(mContext);
	}
	public static void startProProductPage(Context mContext) throws Exception{
		get().startProProduct(mContext);
	}
	public static Store get(VERSION AVersion, STORE AStore) {
		return new Store(AVersion, AStore);
	}
	/*
	 * Start app product page in store
	 * @param mContext Context
	 * @param PackageName The package name
	 */
	public void startProduct(Context mContext, String PackageName){
		mStore.startProductPage(mContext, PackageName);
	}
	/*
	 * Start developer product page in store
	 * @param mContext Context
	 * @param PackageName The package name
	 */
	public void startCompany(Context mContext, String PackageName){
		mStore.startCompanyPage(mContext, PackageName);
	}
	/*
	 * Start app product page in store
	 * @param mContext Context
	 */
	public void startProduct(Context mContext) throws Exception{
		// With APP_STORE PLAY and APP_VERSION LITE the resource name is play_lite_package;
		// APP_VERSION must be non-null because null is passed as the version.
		String PackageName = getStringResourceByName(mContext,
				decodePackage(TYPE.PACKAGE, null));
		mStore.startProductPage(mContext, PackageName);
	}
	/*
	 * Start developer product page in store
	 * @param mContext Context
	 */
	public void startCompany(Context mContext) throws Exception{
		// Company names omit the edition, e.g. samsung_company for the SAMSUNG store.
		String PackageName = getStringResourceByName(mContext,
				decodePackage(TYPE.COMPANY));
		mStore.startCompanyPage(mContext, PackageName);
	}
	/*
	 * Start Pro version product page in store
	 * @param mContext Context
	 */
	public void startProProduct(Context mContext) throws Exception{
		// Forces the PRO segment regardless of this instance's edition, e.g. amazon_pro_package.
		String PackageName = getStringResourceByName(mContext,
				decodePackage(TYPE.PACKAGE, VERSION.PRO));
		mStore.startProductPage(mContext, PackageName);
	}
	private String decodePackage(TYPE type){
		String AppName = APP_STORE.name().toLowerCase();
		String AppType = type.name().toLowerCase();
		return AppName+"_"+AppType;
	}
	private String decodePackage(TYPE type, VERSION AVersion){
		String AppName = APP_STORE.name().toLowerCase();
		String AppType = type.name().toLowerCase();
		String AppVersion;
		if(AVersion != null)
			AppVersion = AVersion.name().toLowerCase();
		else
			AppVersion = APP_VERSION.name().toLowerCase();
		return AppName+"_"+AppVersion+"_"+AppType;
	}
	private String getStringResourceByName(Context mContext,
			String aString) throws Exception {
		String PackageName = mContext.getPackageName();
		// getIdentifier returns 0 when no string resource of that name exists in the app's own
		// package, which becomes a checked Exception naming the missing resource.
		int resId = mContext.getResources().getIdentifier(aString, "string",
				PackageName);
		if (resId == 0)
			throw new Exception("Resource not found Exception " + aString);
		return mContext.getString(resId);
	}
	public static boolean isPro(){
		return get().APP_VERSION == VERSION.PRO;
	}
	public boolean isStoreName(STORE STORE_TYPE){
		// Compares the shared instance's store, not this object's, so results differ on an
		// instance built by get(VERSION, STORE).
		return get().APP_STORE == STORE_TYPE;
	}
	public static STORE getCurrentStore(){
		return get().getStore();
	}
	public STORE getStore(){
		return APP_STORE;
	}
	public AbstractStore getStore(STORE AStore){
		AbstractStore mStore;
		// Switching on a null STORE throws NullPointerException; each of the three enum values
		// maps to its own implementation.
		switch(AStore){
		case AMAZON:
			mStore = new AmazonAppStore();
			break;
		case PLAY:
			mStore = new PlayAppStore();
			break;
		case SAMSUNG:
			mStore = new SamsungAppStore();
			break;
		default:
			mStore = new PlayAppStore();
			break;
		}
		return mStore;
		
	}
	/**
	 * Inner (non-static) classes, so each implementation is created through a Store instance, as
	 * getStore does.
	 */
	public abstract class AbstractStore{
		public abstract void startProductPage(Context mContext, String PackageName);
		public abstract void startCompanyPage(Context mContext, String PackageName);
		
	}
	public class PlayAppStore extends AbstractStore{
		public static final String PRODUCT_LINK = "market://details?id=";
		public static final String SEARCH_LINK = "market://search?q=pub:\"";
		public static final String SEARCH_LINK_END = "\"";
		public void startProductPage(Context mContext, String PackageName) {
			startIntent(mContext, PRODUCT_LINK+PackageName);
		}
		public void startCompanyPage(Context mContext, String DeveloperName) {
			startIntent(mContext, SEARCH_LINK+DeveloperName+SEARCH_LINK_END);
		}
		public void startIntent(Context mContext, String AUri){
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(AUri));
			// FLAG_ACTIVITY_NEW_TASK lets a non-activity context start the store; if nothing
			// handles the URI, ActivityNotFoundException is not caught here.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);
		}
	}
	public class SamsungAppStore extends AbstractStore{
		public SamsungAppStore(){}
		public void startProductPage(Context mContext, String PackageName) {
			startAppStore(mContext, getProductUri(PackageName));
		}
		@Override
		public void startCompanyPage(Context mContext, String PackageName) {
			startAppStore(mContext, getSellerDetailsUri(PackageName));
		}
		public void startAppStore(Context context,String link) {
			// No action is set, so resolution relies on the samsungapps URI; any start failure is
			// caught and shown as a long toast instead of propagating.
			Intent intent=new Intent();
			intent.setData(Uri.parse(link));
			intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES|Intent.FLAG_ACTIVITY_CLEAR_TOP|
					Intent.FLAG_ACTIVITY_NEW_TASK);
			try{
		    	context.startActivity(intent);
			}catch(Exception e){
				Toast.makeText(context, context.getString(R.string.err_no_samsung_activity_found), Toast.LENGTH_LONG).show();
			}
		}
		private String getSellerDetailsUri(String PackageName){
			return "samsungapps://SellerDetail/" + PackageName;
		}
		private String getProductUri(String PackageName){
			return "samsungapps://ProductDetail/" + PackageName;
		}	
	}
	public class AmazonAppStore extends AbstractStore{
		public AmazonAppStore(){}
		@Override
		public void startProductPage(Context context, String PackageName) {
			Intent viewOurOtherApp = new Intent(Intent.ACTION_VIEW);
			// Product page is the web URL with the package in the p parameter; the company variant
			// appends showAll=1 to the same URL.
			viewOurOtherApp.setData(Uri.parse("http://www.amazon.com/gp/mas/dl/android?p="+PackageName));
			viewOurOtherApp.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(viewOurOtherApp);	
		}
		@Override
		public void startCompanyPage(Context mContext, String PackageName) {
			Intent viewOurOtherApp = new Intent(Intent.ACTION_VIEW);
			viewOurOtherApp.setData(Uri.parse("http://www.amazon.com/gp/mas/dl/android?p="+PackageName+"&showAll=1"));
			viewOurOtherApp.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(viewOurOtherApp);	
		}
		public boolean isKindleFire() {
			// True only when the manufacturer is exactly "Amazon" and the model is "Kindle Fire"
			// or starts with KF; comparisons are case-sensitive.
			return (Build.MANUFACTURER.equals("Amazon") && (Build.MODEL
					.equals("Kindle Fire") || Build.MODEL.startsWith("KF")));
		}
	}
	/**
	 * VERSION supplies the edition segment of resource names, STORE the prefix and the
	 * AbstractStore choice, TYPE the suffix.
	 */
	public enum VERSION{PRO,LITE};
	public enum STORE{PLAY,SAMSUNG, AMAZON};
	public enum TYPE{PACKAGE, COMPANY};
}
