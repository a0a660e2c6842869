/*
 * Shared constants for the settings content provider: the authority, the paths, the item MIME type
 * and the single cursor column. Providers and clients build and parse URIs from these same values.
 */
package com.obbemex.expenseiq.contentprovider.base;

import android.net.Uri;

public interface IAppContentProvider {

     String AUTHORITY = "com.obbemex.expenseiq.contentprovider";
     String BASE_PATH_SETTING = "settings";

    String PATH_TNS_ACTIVATED = "tns/activated";
    String SETTING_URL = "content://" + AUTHORITY + "/" + BASE_PATH_SETTING;
     Uri CONTENT_URI_SETTING = Uri.parse(SETTING_URL);

     String CONTENT_ITEM_TYPE_SETTING = "vnd.android.cursor.item/settings";

     String COLUMN_ACTIVATED = "activated";

     String[] COLUMNS_ACTIVATION = {COLUMN_ACTIVATED};
      Uri QUERY_TNS_ACTIVATION_URL = Uri.parse("content://" + AUTHORITY + "/" + BASE_PATH_SETTING + "/" + PATH_TNS_ACTIVATED);

}
