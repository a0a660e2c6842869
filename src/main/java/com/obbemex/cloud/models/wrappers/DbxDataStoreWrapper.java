/*
 * Holds a datastore list and a token string that Gson fills by reflection from the JSON keys
 * "datastores" and "token" given in SerializedName, with plain getters and setters for both.
 */
package com.obbemex.cloud.models.wrappers;

import com.google.gson.annotations.SerializedName;
import com.obbemex.cloud.models.DbxDataStoreInfo;

import java.util.List;

public class DbxDataStoreWrapper {

	@SerializedName("datastores")
	private List<DbxDataStoreInfo> mDataStoreList;
	
	@SerializedName("token") 
	private String token;
	
	public List<DbxDataStoreInfo> getDataStoreList() {
		return mDataStoreList;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
	
	public void setmDataStoreList(List<DbxDataStoreInfo> mDataStoreList) {
		this.mDataStoreList = mDataStoreList;
	}
}
