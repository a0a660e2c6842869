/*
 * Carries a datastore's id, revision and handle, filled by Gson from the JSON keys dsid, rev and
 * handle through the SerializedName annotations; the empty constructor lets it be built before the
 * setters or Gson fill it.
 */
package com.obbemex.cloud.models;

import com.google.gson.annotations.SerializedName;

public class DbxDataStoreInfo {

	@SerializedName("dsid")
	private String dsid;
	
	@SerializedName("rev")
	private long rev;
	
	@SerializedName("handle")
	private String handle;
	
	public DbxDataStoreInfo() {
		
	}

	public String getDsid() {
		return dsid;
	}

	public String getHandle() {
		return handle;
	}

	public long getRev() {
		return rev;
	}

	public void setDsid(String dsid) {
		this.dsid = dsid;
	}

	public void setHandle(String handle) {
		this.handle = handle;
	}

	public void setRev(long rev) {
		this.rev = rev;
	}
	
	
	
	
}
