package com.obbemex.expenseiq.fragments.reports.items;

import java.io.Serializable;

/** One entry of the report menu: the report id it opens, its icon, circle colour, title and subtitle. */
public class ReportItem implements Serializable {

	private int reportId;
	private int resId;
	private int circleColor;
	private String title;
	private String subTitle;

	public int getReportId() {
		return reportId;
	}

	public void setReportId(int reportId) {
		this.reportId = reportId;
	}

	public int getResId() {
		return resId;
	}

	public void setResId(int resId) {
		this.resId = resId;
	}

	public int getCircleColor() {
		return circleColor;
	}

	public void setCircleColor(int circleColor) {
		this.circleColor = circleColor;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSubTitle() {
		return subTitle;
	}

	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}
}
