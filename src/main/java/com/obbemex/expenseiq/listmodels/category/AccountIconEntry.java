/*
 * Extends IconEntry with a subtitle and a currency string. The two constructors differ only in
 * whether an id is passed to the IconEntry constructor. Both then store the subtitle and currency,
 * which setters can replace later.
 */
package com.obbemex.expenseiq.listmodels.category;

public class AccountIconEntry extends IconEntry
{
	private String subTitle;	
	private String currency;	
	
	public String  getCurrency() {
		return currency;
	}
	public String getSubTitle() {
		return subTitle;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}
	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}	
	public AccountIconEntry(String title, String iconIdentifier, String iconColor, String subTitle, String currency) {		
		super(title, iconIdentifier, iconColor);			
		this.subTitle = subTitle;
		this.currency = currency;		 
	}
	
	public AccountIconEntry(String title, String iconIdentifier, String iconColor, String id, String subTitle, String currency) {		
		super(title, iconIdentifier, iconColor, id);			
		this.subTitle = subTitle;
		this.currency = currency;		 
	}
}
