/*
 * A data-only holder for a mid-section header row with an optional icon and colors. A renderer
 * keyed on MID_SECTION_ICON reads it through its public fields. Each constructor fills the fields
 * it takes and leaves the rest at INVALID or false.
 */
package com.obbemex.expenseiq.listmodels.generic;

import com.obbemex.expenseiq.adapters.template.renderer.interfaces.BaseItemRenderer;
import com.obbemex.expenseiq.listmodels.ListType;

public class RenderMidSectionIconItem extends BaseItemRenderer {
	/**
	 * Marks a color or icon as not given. For example, new RenderMidSectionIconItem("Bills", true,
	 * icon, bg) keeps textColor at -99.
	 */
	public static int INVALID = -99;

	public String title;
	public int textColor = INVALID;
	public int backgroundColor = INVALID;
	public int iconId = INVALID;
	public boolean isFirst = false;

	public RenderMidSectionIconItem(String title) {
		this.title = title;
		this.textColor = INVALID;
		this.backgroundColor = INVALID;
	}


	public RenderMidSectionIconItem(String title, int textColor,
			int backgroundColor) {
		this.title = title;
		this.textColor = textColor;
		this.backgroundColor = backgroundColor;
		this.isFirst = false;
	}

	public RenderMidSectionIconItem(String title, boolean isFirst, int iconId, int backgroundColor) {
		this.title = title;
		this.textColor = INVALID;
		this.backgroundColor = backgroundColor;
		this.iconId = iconId;
		this.isFirst = isFirst;
	}
	
	public RenderMidSectionIconItem(String title, int textColor,
			int backgroundColor, boolean isFirst) {
		this.title = title;
		this.textColor = textColor;
		this.backgroundColor = backgroundColor;
		this.isFirst = isFirst;
	}
	
	public RenderMidSectionIconItem(String title, int textColor,
			int backgroundColor, int iconId, boolean isFirst) {
		this.title = title;
		this.textColor = textColor;
		this.backgroundColor = backgroundColor;
		this.iconId = iconId;
		this.isFirst = isFirst;
	}


	@Override
	public long getItemId() {
		// Every instance reports -1 as its id.
		return -1;
	}

	@Override
	public int getItemViewType() {
		return ListType.MID_SECTION_ICON;
	}

}
