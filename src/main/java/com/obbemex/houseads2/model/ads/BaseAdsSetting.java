/*
 * Holds a mutable list of App entries that subclasses extend with launch rules; getAppList returns
 * the live list, not a copy.
 */
package com.obbemex.houseads2.model.ads;

import java.util.ArrayList;
import java.util.List;

public class BaseAdsSetting {

	private List<App> mList = new ArrayList<>();

	public BaseAdsSetting() {

	}

	public void add(App app){
		mList.add(app);
	}

	public List<App> getAppList() {
		return mList;
	}

	public void setAppList(List<App> mList) {
		this.mList = mList;
	}

	public void load(String package_menu) {

	}
}
