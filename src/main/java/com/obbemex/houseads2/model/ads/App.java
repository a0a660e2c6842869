/*
 * Parcelable value object for one promoted app, holding its package name, display name,
 * description, logo and feature drawable ids, and a show flag. BaseLaunchable fills it from
 * resources. The Parcel constructor and CREATOR rebuild it from writeToParcel's output.
 */
package com.obbemex.houseads2.model.ads;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * App holder
 */
public class App implements Parcelable {

	private String packageName;
	private String name;
	private String description;
	private int logo;
	/**
	 * Drawable id, left at -1 when BaseLaunchable could not resolve a feature image resource.
	 */
	private int featureImage;
	private boolean isShowing;

	public String getDescription() {
		return description;
	}

	public int getFeatureImage() {
		return featureImage;
	}

	public int getLogo() {
		return logo;
	}

	public String getName() {
		return name;
	}

	public String getPackageName() {
		return packageName;
	}

	public boolean isShowing() {
		return isShowing;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setFeatureImage(int featureImage) {
		this.featureImage = featureImage;
	}

	public void setIsShowing(boolean showing) {
		isShowing = showing;
	}

	public void setLogo(int logo) {
		this.logo = logo;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	@Override
	public String toString() {
		// Prints package, name, description and logo only, leaving out featureImage and isShowing.
		return "App{" + "\npackageName='" + packageName + "\n, name='" + name + "\n, description='" + description +
				"\n, logo=" + logo + '}' + "\n";
	}

	public App(String packageName, String name, String description, int logo, int featureImage, boolean isShowing) {
		this.packageName = packageName;
		this.name = name;
		this.description = description;
		this.logo = logo;
		this.featureImage = featureImage;
		this.isShowing = isShowing;
	}

	@Override
	public int describeContents() {
		// Returns 0 because no file descriptors are written.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.packageName);
		dest.writeString(this.name);
		dest.writeString(this.description);
		dest.writeInt(this.logo);
		dest.writeInt(this.featureImage);
		dest.writeByte(this.isShowing ? (byte) 1 : (byte) 0);
	}

	private App(Parcel in) {
		this.packageName = in.readString();
		this.name = in.readString();
		this.description = in.readString();
		this.logo = in.readInt();
		this.featureImage = in.readInt();
		this.isShowing = in.readByte() != 0;
	}

	/**
	 * Android looks up this static field by name to recreate App instances, e.g. from Intent
	 * extras or Bundles.
	 */
	public static final Parcelable.Creator<App> CREATOR = new Parcelable.Creator<App>() {
		@Override
		public App createFromParcel(Parcel source) {
			return new App(source);
		}

		@Override
		public App[] newArray(int size) {
			return new App[size];
		}
	};
}
