/*
 * Result of a datastore delete request as two flags, deleted and not found, both false until a
 * setter changes them.
 */
package com.obbemex.cloud.models.response;

public class DeleteDataStoreResponse {

	private boolean isDeleted;
	private boolean isNotFound;

	public DeleteDataStoreResponse() {

	}

	public boolean isDeleted() {
		return isDeleted;
	}

	public boolean isNotFound() {
		return isNotFound;
	}

	public void setDeleted(boolean isDeleted) {
		this.isDeleted = isDeleted;
	}

	public void setNotFound(boolean isNotFound) {
		this.isNotFound = isNotFound;
	}

}
