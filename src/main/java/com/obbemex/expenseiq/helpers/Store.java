/*
 * Opens an app-store listing page for a product or for the publisher's app list, using the Play,
 * Samsung or Amazon variant chosen once from the STORE value given at construction. A process-wide
 * instance is created by init or reinit and fetched by get, which throws until one of those has
 * run, so the static start*Page helpers need init first. The overloads that take no code look up a
 * string resource whose name is built from the store, version and type. They pass its text to the
 * selected AbstractStore subclass, which builds a URI and starts an activity for it.
 */
package com.obbemex.expenseiq.helpers;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import com.obbemex.expenseiq.R;

public class Store {
    /**
     * Chosen by getStore(STORE) in the constructor and never replaced afterwards; every page
     * request is delegated to it.
     */
    private AbstractStore mStore;
    private STORE APP_STORE;
    private VERSION APP_VERSION;
    /**
     * Shared instance read by every static method; null until init or reinit runs.
     */
    private static Store sSTORE = null;

    public Store(VERSION appVersion, STORE appStore) {
        APP_VERSION = appVersion;
        APP_STORE = appStore;
        // The store classes are inner classes, so each one created here is bound to this Store
        // instance.
        mStore = getStore(APP_STORE);
    }

    /**
     * Prevents to reinitialize store
     *
     * @param appVersion
     * @param appStore
     * @return
     */
    public static Store init(VERSION appVersion, STORE appStore) {
        // Only the first call builds the instance; later calls ignore their arguments and return
        // the existing one, so reinit is the way to switch store or version.
        if (sSTORE == null) {
            reinit(appVersion, appStore);
        }
        return sSTORE;
    }

    public static void reinit(VERSION appVersion, STORE appStore) {
        // Replaces the shared instance unconditionally; Store references handed out earlier keep
        // their old store and version.
        sSTORE = new Store(appVersion, appStore);
    }

    public static Store get() {
        if (sSTORE == null) {
            throw new NullPointerException("Store is not initialized");
        }
        return sSTORE;
    }


    public static void startProductPage(Context mContext, String productCode)
            throws Exception {
        get().startProduct(mContext, productCode);
    }

    public static void startCompanyPage(Context mContext, String sellerInfo)
            throws Exception {
        get().startCompany(mContext, sellerInfo);
    }

    public static void startProductPage(Context mContext) throws Exception {
        get().startProduct(mContext);
    }

    public static void startCompanyPage(Context mContext) throws Exception {
        get().startCompany(mContext);
    }

    public static void startProProductPage(Context mContext) throws Exception {
        get().startProProduct(mContext);
    }


    /**
     * Builds a new Store each time and leaves sSTORE untouched, so the static helpers do not see
     * it.
     */
    public static Store get(VERSION appVersion, STORE appStore) {
        return new Store(appVersion, appStore);
    }

    public void startProduct(Context mContext, String productCode) {
        mStore.startProductPage(mContext, productCode);
    }

    public void startCompany(Context mContext, String sellerInfo) {
        mStore.startCompanyPage(mContext, sellerInfo);
    }

    public void startProduct(Context mContext) throws Exception {
        // A null version makes decodePackage fall back to APP_VERSION, e.g. PLAY with LITE looks
        // up the resource play_lite_package.
        String pType = getStringResourceByName(mContext, decodePackage(
                Store.TYPE.PACKAGE, null));
        mStore.startProductPage(mContext, pType);
    }

    public void startCompany(Context mContext) throws Exception {
        // Company resource names leave out the version, e.g. AMAZON looks up amazon_company.
        String pType = getStringResourceByName(mContext,
                decodePackage(Store.TYPE.COMPANY));
        mStore.startCompanyPage(mContext, pType);
    }

    public void startProProduct(Context mContext) throws Exception {
        // Forces the PRO variant whatever APP_VERSION is, e.g. SAMSUNG looks up
        // samsung_pro_package.
        String pType = getStringResourceByName(mContext, decodePackage(
                Store.TYPE.PACKAGE, Store.VERSION.PRO));
        mStore.startProductPage(mContext, pType);
    }

    /**
     * @param type : package or company
     * @return
     */
    private String decodePackage(TYPE type) {
        String str1 = APP_STORE.name().toLowerCase();
        String str2 = type.name().toLowerCase();
        return str1 + "_" + str2;
    }

    private String decodePackage(TYPE type, VERSION version) {
        String str1 = APP_STORE.name().toLowerCase();
        String str2 = type.name().toLowerCase();
        String str3;
        if (version != null) {
            str3 = version.name().toLowerCase();
        } else {
            str3 = APP_VERSION.name().toLowerCase();
        }
        return str1 + "_" + str3 + "_" + str2;
    }

    /**
     * find the resource for requested parameter
     *
     * @param aResName : resource name
     * @return
     * @throws Exception
     */
    private String getStringResourceByName(Context mContext, String aResName)
            throws Exception {
        String packageName = mContext.getPackageName();
        // getIdentifier returns 0 when the app's own package has no string resource with that
        // name; that case becomes a checked Exception naming the missing resource.
        int resId = mContext.getResources().getIdentifier(aResName, "string",
                packageName);
        if (resId == 0) {
            throw new Exception("Resource not found Exception " + aResName);
        }

        return mContext.getString(resId);
    }

    public static boolean isPro() {
        // Goes through get(), so it throws NullPointerException before init has run.
        return get().APP_VERSION == VERSION.PRO;
    }

    public boolean isStoreName(Store.STORE STORE) {
        // Reads the shared instance through get() rather than this object's own field, so it
        // throws before init and can disagree with getStore() on a Store built by get(VERSION,
        // STORE).
        return get().APP_STORE == STORE;
    }

    public STORE getStore() {
        return APP_STORE;
    }

    /**
     * START STORE ENUMs
     */
    public static enum VERSION {
        PRO, LITE
    }

    public static enum STORE {
        PLAY, SAMSUNG, AMAZON
    }

    public static enum TYPE {
        PACKAGE, COMPANY
    }

    /**
     * END STORE ENUMs
     */

    /**
     * START STORE FACTOR
     */
    public abstract class AbstractStore {

        public abstract void startProductPage(Context mContext,
                                              String productCode);

        public abstract void startCompanyPage(Context mContext,
                                              String sellerInfo);
    }

    /**
     * Each listed constant maps to its own subclass, and any other value falls back to Play.
     */
    public AbstractStore getStore(STORE appStore) {
        AbstractStore STORE = null;
        switch (appStore) {
            case AMAZON:
                STORE = new AmazonAppStore();
                break;
            case PLAY:
                STORE = new PlayAppStore();
                break;
            case SAMSUNG:
                STORE = new SamsungAppStore();
                break;
            default:
                STORE = new PlayAppStore();
        }
        return STORE;
    }

    /**
     * END STORE FACTORY
     */

    public class PlayAppStore extends AbstractStore {
        public static final String PRODUCT_LINK = "market://details?id=";
        public static final String SEARCH_LINK = "market://search?q=pub:\"";
        public static final String SEARCH_LINK_END = "\"";

        public PlayAppStore() {
        }

        @Override
        public void startProductPage(Context mContext, String productCode) {
            String productUrl = PRODUCT_LINK + productCode;
            startIntent(mContext, productUrl);
        }

        @Override
        public void startCompanyPage(Context mContext, String sellerInfo) {
            String companyUrl = SEARCH_LINK + sellerInfo + SEARCH_LINK_END;
            startIntent(mContext, companyUrl);
        }

        public void startIntent(Context mContext, String appUrl) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(appUrl));
            // FLAG_ACTIVITY_NEW_TASK lets the activity start from a Context that is not an
            // Activity; with no try/catch here, a launch failure propagates to the caller.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }
    }

    public class SamsungAppStore extends AbstractStore {
        public SamsungAppStore() {
        }

        @Override
        public void startProductPage(Context mContext, String productCode) {
            startAppStore(mContext, getProductUri(productCode));
        }

        @Override
        public void startCompanyPage(Context mContext, String sellerInfo) {
            startAppStore(mContext, getSellerDetailsUri(sellerInfo));
        }

        public void startAppStore(Context context, String uri) {
            Intent intent = new Intent();
            intent.setData(Uri.parse(uri));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            try {
                context.startActivity(intent);
            } catch (Exception exception) {
                Toast.makeText(
                        context,
                        context.getString(R.string.err_no_samsung_activity_found),
                        Toast.LENGTH_LONG).show();
            }
        }

        private String getSellerDetailsUri(String sellerId) {
            return "samsungapps://SellerDetail/" + sellerId;
        }

        private String getProductUri(String productId) {
            return "samsungapps://ProductDetail/" + productId;
        }
    }

    public class AmazonAppStore extends AbstractStore {
        public AmazonAppStore() {
        }

        @Override
        public void startProductPage(Context context, String productCode) {
            Intent viewOurOtherApp = new Intent(Intent.ACTION_VIEW);

            viewOurOtherApp.setData(Uri
                    .parse("http://www.amazon.com/gp/mas/dl/android?p="
                            + productCode));
            viewOurOtherApp.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(viewOurOtherApp);
        }

        @Override
        public void startCompanyPage(Context mContext, String sellerInfo) {
            Intent viewOurOtherApp = new Intent(Intent.ACTION_VIEW);
            // Uses the same URL as the product page with showAll=1 added, so sellerInfo travels in
            // the p parameter where a product code would go.
            viewOurOtherApp
                    .setData(Uri
                            .parse("http://www.amazon.com/gp/mas/dl/android?p="
                                    + sellerInfo + "&showAll=1"));
            viewOurOtherApp.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(viewOurOtherApp);
        }

        public boolean isKindleFire() {
            // True only when the manufacturer is exactly Amazon and the model is Kindle Fire or
            // starts with KF.
            return Build.MANUFACTURER.equals("Amazon")
                    && (Build.MODEL.equals("Kindle Fire") || Build.MODEL
                    .startsWith("KF"));
        }
    }

}
