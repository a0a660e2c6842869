/*
 * Adds three integer settings, days, launch and limit, to the inherited app list, each 0 until
 * set. toString prints all three but not the apps.
 */
package com.obbemex.houseads2.model.ads;

public class DaysLaunchSetting extends BaseAdsSetting{

	private int days;
	private int launch;
	private int limit;

	public DaysLaunchSetting() {
	}

	public int getDays() {
		return days;
	}

	public int getLaunch() {
		return launch;
	}

	public int getLimit() {
		return limit;
	}

	public void setDays(int days) {
		this.days = days;
	}

	public void setLaunch(int launch) {
		this.launch = launch;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	@Override
	public String toString() {
		return "DaysLaunchSetting{" +
				"days=" + days +
				", launch=" + launch +
				", limit=" + limit +
				'}';
	}
}
