/*
 * Adds two integer launch settings, cooling period and launch, to the inherited app list; both
 * stay 0 until set.
 */
package com.obbemex.houseads2.model.ads;

public class CoolingLaunchSetting extends BaseAdsSetting{

	private int coolingPeriod;
	private int launch;

	public CoolingLaunchSetting() {
	}

	public int getCoolingPeriod() {
		return coolingPeriod;
	}

	public int getLaunch() {
		return launch;
	}

	public void setCoolingPeriod(int coolingPeriod) {
		this.coolingPeriod = coolingPeriod;
	}

	public void setLaunch(int launch) {
		this.launch = launch;
	}

}
