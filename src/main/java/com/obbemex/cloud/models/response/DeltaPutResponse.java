/*
 * Result of sending deltas: the new revision, a deleted flag and conflicts text that stays null
 * when none was set.
 */
package com.obbemex.cloud.models.response;

public class DeltaPutResponse {
	
		private String conflicts = null;
		private boolean isDeleted  = false;
		private long rev;
		public DeltaPutResponse() {
			
		}
		
		public String getConflicts() {
			return conflicts;
		}
		
		public long getRev() {
			return rev;
		}
		
		/**
		 * Any non-null value counts, so even an empty conflicts string reports conflicts.
		 */
		public boolean hasConflicts() {
			return conflicts != null;
		}
		
		public boolean isDeleted() {
			return isDeleted;
		}
		
		public void setConflicts(String conflicts) {
			this.conflicts = conflicts;
		}
		
		public void setDeleted(boolean isDeleted) {
			this.isDeleted = isDeleted;
		}
		
		public void setRev(long rev) {
			this.rev = rev;
		}
		
}
