/*
 * Result of a datastore lookup: whether it was found and its DbxDataStoreInfo, which stays null
 * until setDataStoreInfo is called.
 */
package com.obbemex.cloud.models.response;

import com.obbemex.cloud.models.DbxDataStoreInfo;

public class GetDataStoreResponse {
	
	private boolean isFound;
	private DbxDataStoreInfo mInfo;

	public GetDataStoreResponse() {
		
	}
	
	public DbxDataStoreInfo getDataStoreInfo() {
		return mInfo;
	}
	
	public boolean isFound() {
		return isFound;
	}

	public void setDataStoreInfo(DbxDataStoreInfo aInfo) {
		mInfo = aInfo;
	}
	
	public void setFound(boolean isFound) {
		this.isFound = isFound;
	}
}
