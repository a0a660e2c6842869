/*
 * Gson model of a create-datastore reply, mapping the JSON keys created, handle and rev onto
 * fields that the getters read back.
 */
package com.obbemex.cloud.models.response;

import com.google.gson.annotations.SerializedName;

public class CreateDataStoreResponse {
	
	@SerializedName("created")
	private boolean created;
	
	@SerializedName("handle")
	private String handle;
	
	@SerializedName("rev")
	private long rev;

	public String getHandle() {
		return handle;
	}

	public long getRev() {
		return rev;
	}

	public boolean isCreated() {
		return created;
	}

	public void setCreated(boolean created) {
		this.created = created;
	}

	public void setHandle(String handle) {
		this.handle = handle;
	}

	public void setRev(long rev) {
		this.rev = rev;
	}
	
}
