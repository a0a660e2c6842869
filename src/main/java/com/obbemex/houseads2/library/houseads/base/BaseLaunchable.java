/*
 * Builds the list of other apps to promote from the bundled app_list.json asset. Each entry in its
 * apps array is filtered, then its tag is expanded into resource names whose strings and drawables
 * fill an App. Entries for the running app, hidden entries and entries without a name resource are
 * dropped.
 */
package com.obbemex.houseads2.library.houseads.base;

import android.content.Context;

import com.obbemex.houseads2.Constants;
import com.obbemex.houseads2.model.ads.App;
import com.obbemex.houseads2.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BaseLaunchable {

	public static final String APPS = "apps";

	public static final String PACKAGE = "package";
	public static final String RES_NAME = "name";
	public static final String RES_DESC = "short_desc";
	public static final String TAG = "tag";

	public static final String RES_LOGO = "logo";
	public static final String RES_FEATURE = "feature";
	public static final String SHOW = "show";

	public static List<App> loadApps(Context context) throws Exception {

		String currentPackage = context.getApplicationContext().getPackageName();
		String response = Utils.AssetsHelper.getStringFromAsset(context, "app_list.json");
		JSONObject jObjectRoot = new JSONObject(response);
		List<App> list = new ArrayList<App>();
		JSONArray jApps = jObjectRoot.getJSONArray(APPS);

		for (int i = 0; i < jApps.length(); i++) {
			JSONObject jApp = jApps.getJSONObject(i);
			String packageName = jApp.getString(PACKAGE);
			// The package is checked before show and tag are read, so the running app's own entry
			// is skipped even if it lacks those keys. For any other entry, a missing package, show
			// or tag makes getString or getBoolean throw and aborts the whole load.
			if(currentPackage.equals(packageName)) continue;
			boolean show = jApp.getBoolean(SHOW);
			String tag = jApp.getString(TAG);
			if(!show) continue;

			// Resource names are the tag plus a suffix; e.g. tag "chess" gives chess_name,
			// chess_short_desc, chess_logo and chess_feature.
			String name = Utils.ResourcesHelper.getStringResourceByName(context, tag + "_" + RES_NAME);
			if(name.equals(Constants.NOT_AVAILABLE)) continue;
			String desc = Utils.ResourcesHelper.getStringResourceByName(context, tag + "_" + RES_DESC);
			int logo = Utils.ResourcesHelper.getDrawableResourceIdByName(context, tag + "_" + RES_LOGO);
			int feature = -1;

			// A failed feature lookup is only logged, so the App keeps -1 as its feature image.
			try{
				feature = Utils.ResourcesHelper.getDrawableResourceIdByName(context, tag + "_" + RES_FEATURE);
			}catch (Exception ex){
				ex.printStackTrace();
			}

			App app = new App(packageName, name, desc, logo, feature, show);
			list.add(app);
		}

		return list;
	}
}
