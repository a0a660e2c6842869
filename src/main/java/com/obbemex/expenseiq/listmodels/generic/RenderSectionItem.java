/*
 * A data-only section header row that holds just its title, reported under ListType.SECTION, with
 * -1 as the item id of every instance.
 */
package com.obbemex.expenseiq.listmodels.generic;

import com.obbemex.expenseiq.adapters.template.renderer.interfaces.BaseItemRenderer;
import com.obbemex.expenseiq.listmodels.ListType;

public class RenderSectionItem extends BaseItemRenderer {

    public String title;

    public RenderSectionItem(String title) {
        this.title = title;
    }

    @Override
    public long getItemId() {

        return -1;
    }

    @Override
    public int getItemViewType() {
        return ListType.SECTION;
    }

}
