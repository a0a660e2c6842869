/*
 * Holds the data for one chart bar. The name, amount and colour are set through inherited
 * ChartItem setters, and the bar also carries a preformatted value string, a popup header, a
 * timestamp and a sign flag.
 */
package com.obbemex.expenseiq.fragments.reports;

public class BarItem extends ChartItem{
	
	private long mDate; // timestamp
	private String valueString;
	private String PopUpHeader;
	private boolean isPositive;
	
	/**
	 * The isPositve argument is stored through setPositive, and the date is stored without any
	 * conversion.
	 */
	public BarItem(int color, String name, float amount, String value,String popHeader,long date,boolean isPositve){
		setName(name);
		setAmount(amount);
		setColor(color);
		setValueString(value);
		setPopUpHeader(popHeader);
		setDate(date);
		setPositive(isPositve);
	}

	public boolean isPositive() {
		return isPositive;
	}

	public void setPositive(boolean isPositive) {
		this.isPositive = isPositive;
	}

	public long getDate() {
		return mDate;
	}

	public void setDate(long mDate) {
		this.mDate = mDate;
	}

	public String getValueString() {
		return valueString;
	}

	public void setValueString(String valueString) {
		this.valueString = valueString;
	}

	public String getPopUpHeader() {
		return PopUpHeader;
	}

	public void setPopUpHeader(String popUpHeader) {
		this.PopUpHeader = popUpHeader;
	}


}
