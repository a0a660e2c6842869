/*
 * A data-only holder for a mid-section header row with optional text and background colors, read
 * by a renderer keyed on MID_SECTION. Each constructor sets only what it takes. Colors default to
 * INVALID and isFirst to false.
 */
package com.obbemex.expenseiq.listmodels.generic;

import com.obbemex.expenseiq.adapters.template.renderer.interfaces.BaseItemRenderer;
import com.obbemex.expenseiq.listmodels.ListType;

public class RenderMidSectionItem extends BaseItemRenderer {
	/**
	 * The sentinel -99 marks an unset color. The (title, isFirst, backgroundColor) constructor
	 * leaves textColor at this value.
	 */
	public static int INVALID = -99;

	public String title;
	public int textColor = INVALID;
	public int backgroundColor = INVALID;
	public boolean isFirst = false;

	public RenderMidSectionItem(String title) {
		this.title = title;
		this.textColor = INVALID;
		this.backgroundColor = INVALID;
	}


	public RenderMidSectionItem(String title, int textColor,
			int backgroundColor) {
		this.title = title;
		this.textColor = textColor;
		this.backgroundColor = backgroundColor;
		this.isFirst = false;
	}

	public RenderMidSectionItem(String title, boolean isFirst, int backgroundColor) {
		this.title = title;
		this.textColor = INVALID;
		this.backgroundColor = backgroundColor;
		this.isFirst = isFirst;
	}
	
	public RenderMidSectionItem(String title, int textColor,
			int backgroundColor, boolean isFirst) {
		this.title = title;
		this.textColor = textColor;
		this.backgroundColor = backgroundColor;
		this.isFirst = isFirst;
	}


	@Override
	public long getItemId() {
		// Every instance returns the same id, -1.
		return -1;
	}

	@Override
	public int getItemViewType() {
		return ListType.MID_SECTION;
	}

}
