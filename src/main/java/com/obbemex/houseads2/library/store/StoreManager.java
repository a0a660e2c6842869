/*
 * Opens a store's product or publisher page for an app, hiding which of three stores is in use. A
 * StoreManager fixes an edition (pro or lite) and a store, then picks a matching inner BaseStore
 * that builds the store's URI and starts a view Intent. The static helpers all act on one shared
 * instance, which init or reinit must create first. The no-argument page methods first turn store,
 * edition and page type into a string resource name, then read the real id from resources.
 */
package com.obbemex.houseads2.library.store;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

/**
 * Store Manager
 */

public class StoreManager {

	/**
	 * Edition used when a product resource name is built without an explicit one.
	 */
	private VERSION APP_VERSION;
	private STORE APP_STORE;

	/**
	 * Shared instance behind every static helper; null until init or reinit runs.
	 */
	private static StoreManager sSTORE;

	/**
	 * Chosen once in the constructor from the store, and receives every page request.
	 */
	private BaseStore mStore;

	public enum VERSION {
		PRO, LITE
	}

	public enum STORE {
		PLAY, SAMSUNG, AMAZON,
	}

	public enum TYPE {
		PACKAGE, COMPANY
	}

	public StoreManager(VERSION version, STORE store) {
		APP_VERSION = version;
		APP_STORE = store;
		mStore = getStore(store);
	}

	public static void startProductPage(Context context) throws Exception {
		get().startProduct(context);
	}

	public static void startProductPage(Context context, String productId) throws Exception {
		get().startProduct(context, productId);
	}

	public static void startProProductPage(Context context) throws Exception {
		get().startProProduct(context);
	}

	public static void startCompanyPage(Context context) throws Exception {
		get().startCompany(context);
	}

	public static void startCompanyPage(Context context, String companyId) throws Exception {
		get().startCompany(context, companyId);
	}

	/**
	 * Throws NullPointerException before init or reinit has run, so every static helper fails the
	 * same way.
	 */
	public static StoreManager get() {
		if (sSTORE == null) throw new NullPointerException("Store is not initialized");
		return sSTORE;
	}

	/**
	 * Creates the shared instance only on the first call; later calls keep the first store and
	 * edition and ignore their arguments, so use reinit to replace them.
	 */
	public static StoreManager init(VERSION version, STORE store) {
		if (sSTORE == null){
			reinit(version, store);
		}
		return sSTORE;
	}

	public static boolean isPro() {
		return get().APP_VERSION == VERSION.PRO;
	}

	/**
	 * Replaces the shared instance unconditionally; references obtained earlier through get keep
	 * pointing at the old one.
	 */
	public static void reinit(VERSION version, STORE store) {
		sSTORE = new StoreManager(version, store);
	}

	/**
	 * Returns a fresh instance that is not stored as the shared one, so the static helpers never
	 * see it.
	 */
	public static StoreManager get(VERSION version, STORE store) {
		return new StoreManager(version, store);
	}

	public STORE getStore() {
		return APP_STORE;
	}

	public boolean isStoreName(STORE store) {
		return get().APP_STORE == store;
	}

	public BaseStore getStore(STORE store){
		switch (store){
			case AMAZON:
				return new AmazonStore();
			case SAMSUNG:
				return new SamsungStore();
			case PLAY:
				return new PlayStore();
			default:
				return new PlayStore();
		}
	}

	public void startCompany(Context context) throws Exception {
		// With the Play store this looks up the string resource play_company, whose value is used
		// as the publisher id.
		String packageName = decodePackage(TYPE.COMPANY);
		String id = getStringResourceByName(context, packageName);
		mStore.startCompanyPage(context, id);
	}

	public void startProProduct(Context context) throws Exception {

		/*
		 * Always get a reference to the Pro app.
		 */

		String packageName = decodePackage(TYPE.PACKAGE, VERSION.PRO);
		String id = getStringResourceByName(context, packageName);
		mStore.startProductPage(context, id);
	}

	public void startProduct(Context context) throws Exception {
		// A null edition makes decodePackage use APP_VERSION; e.g. SAMSUNG with LITE gives
		// samsung_lite_package.
		String packageName = decodePackage(TYPE.PACKAGE, null);
		String id = getStringResourceByName(context, packageName);
		mStore.startProductPage(context, id);
	}

	public void startCompany(Context context, String companyId) throws ActivityNotAvailableException {
		mStore.startCompanyPage(context, companyId);
	}

	public void startProduct(Context context, String productId) throws ActivityNotAvailableException {
		mStore.startProductPage(context, productId);
	}

	/**
	 * Get resource string by name
	 */
	private String getStringResourceByName(Context context, String aString) throws Exception {
		String packageName = context.getPackageName();
		// getIdentifier returns 0 when no resource of that name and type exists in the app's own
		// package, and that case becomes a checked exception here.
		int resId = context.getResources().getIdentifier(aString, "string", packageName);

		if(resId == 0){
			throw new Exception("Resource not found Exception " + aString);
		}

		return context.getString(resId);
	}

	/* package type: play_company */
	private String decodePackage(TYPE type){
		String sStore = APP_STORE.name();
		String sType = type.name();
		sStore = sStore.toLowerCase();
		sType = sType.toLowerCase();
		return sStore + "_" + sType;
	}

	/* package type: play_lite_company */
	private String decodePackage(TYPE type, VERSION appV){
		// Uses the same lower-case store and type as the one-argument form, with the edition
		// inserted between them; e.g. AMAZON, LITE, PACKAGE yields amazon_lite_package.
		String sStore = APP_STORE.name();
		String sType = type.name();
		sStore = sStore.toLowerCase();
		sType = sType.toLowerCase();

		String sVersion;

		if(appV != null){
			sVersion = appV.name();
			sVersion = sVersion.toLowerCase();
		}else{
			sVersion = APP_VERSION.name();
			sVersion = sVersion.toLowerCase();
		}

		return sStore + "_" + sVersion + "_" + sType;
	}

	public abstract class BaseStore{
		public abstract void startProductPage(Context context, String product) throws ActivityNotAvailableException;
		public abstract void startCompanyPage(Context context, String company) throws ActivityNotAvailableException;
	}

	public class PlayStore extends BaseStore{

		private static final String SEARCH_LINK = "market://search?q=pub:\"";
		private static final String PRODUCT_LINK = "market://details?id=";

		private final static String SEARCH_LINK_END = "\"";

		/**
		 * FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity context; a missing handler is
		 * reported as ActivityNotAvailableException.
		 */
		public void startIntent(Context context, String uri) throws ActivityNotAvailableException {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(uri));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				context.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				throw new ActivityNotAvailableException();
			}
		}

		@Override
		public void startProductPage(Context context, String product) throws ActivityNotAvailableException {
			startIntent(context, PRODUCT_LINK + product);
		}

		@Override
		public void startCompanyPage(Context context, String company) throws ActivityNotAvailableException {
			// Company pages are a publisher search with the company name wrapped in double quotes.
			startIntent(context, SEARCH_LINK + company + SEARCH_LINK_END);
		}
	}

	public class SamsungStore extends BaseStore{

		public void startAppStore(final Context context, String uri) throws ActivityNotAvailableException{
			// No action is set, so the intent is resolved from its URI data alone.
			final Intent intent = new Intent();
			intent.setData(Uri.parse(uri));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
					Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
			try {
				context.startActivity(intent);
			} catch (android.content.ActivityNotFoundException e) {
				throw new ActivityNotAvailableException();
			}
		}

		/**
		 * Build the samsung product page uri
		 * @param productId product id
		 */
		private String getProductUri(String productId){
			return "samsungapps://ProductDetail/" + productId;
		}

		/**
		 * Build the samsung seller page uri
		 * @param sellerId seller id
		 */
		private String getSellerDetailsUri(String sellerId){
			return "samsungapps://SellerDetail/" + sellerId;
		}

		@Override
		public void startProductPage(Context context, String product) throws ActivityNotAvailableException {
			startAppStore(context, getProductUri(product));
		}

		@Override
		public void startCompanyPage(Context context, String company) throws ActivityNotAvailableException {
			startAppStore(context, getSellerDetailsUri(company));
		}
	}

	public class AmazonStore extends BaseStore{

		public static final String AMAZON_ANDROID_ROOT = "http://www.amazon.com/gp/mas/dl/android?p=";
		public static final String SHOW_ALL = "&showAll=1";

		public boolean isKindleFire() {
			return Build.MANUFACTURER.equals("Amazon") &&
					(Build.MODEL.equals("Kindle Fire") || Build.MODEL.startsWith("KF"));
		}

		@Override
		public void startProductPage(Context context, String product) throws ActivityNotAvailableException {
			Intent intent=new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(AMAZON_ANDROID_ROOT + product));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				context.startActivity(intent);
			} catch (android.content.ActivityNotFoundException e) {
				// A missing handler is only logged here, so callers get no
				// ActivityNotAvailableException from the Amazon product page.
				e.printStackTrace();
			}
		}

		@Override
		public void startCompanyPage(Context context, String product) throws ActivityNotAvailableException {
			Intent intent=new Intent(Intent.ACTION_VIEW);
			// The company page is the same Amazon link with a show-all parameter appended after
			// the publisher value.
			intent.setData(Uri.parse(AMAZON_ANDROID_ROOT + product + SHOW_ALL));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

}
