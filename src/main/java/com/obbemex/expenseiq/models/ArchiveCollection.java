/*
 * Pairs an archive's account data with its metadata so both travel as one value.
 */
package com.obbemex.expenseiq.models;

public class ArchiveCollection {
	private ArcMaster master;
	private ArcInfo arcInfo;

	public ArchiveCollection(ArcMaster master, ArcInfo arcInfo) {
		this.master = master;
		this.arcInfo = arcInfo;
	}

	public ArcInfo getArcInfo() {
		return this.arcInfo;
	}

	public ArcMaster getMaster() {
		return this.master;
	}


	public void setArcInfo(ArcInfo arcInfo) {
		this.arcInfo = arcInfo;
	}

	public void setMaster(ArcMaster master) {
		this.master = master;
	}
}
