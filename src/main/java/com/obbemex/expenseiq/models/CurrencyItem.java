package com.obbemex.expenseiq.models;

import com.obbemex.expenseiq.adapters.template.renderer.interfaces.BaseItemRenderer;
import com.obbemex.expenseiq.listmodels.ListType;

/** A row of the currency picker: ISO code, flag drawable and localized name. */
public class CurrencyItem extends BaseItemRenderer {
	private String code = "";
	private String description = "";
	private int drawableId;

	@Override
	public long getItemId() { return code.hashCode(); }

	@Override
	public int getItemViewType() { return ListType.CURRENCY_PICKER; }

	public String getCode() { return code; }

	public void setCode(String code) { this.code = code; }

	public String getDescription() { return description; }

	public void setDescription(String description) { this.description = description; }

	public int getDrawableId() { return drawableId; }

	public void setDrawableId(int drawableId) { this.drawableId = drawableId; }
}
