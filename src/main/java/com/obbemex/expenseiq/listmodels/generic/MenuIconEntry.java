package com.obbemex.expenseiq.listmodels.generic;

import com.obbemex.expenseiq.listmodels.template.BaseRecyclerItemEntry;

/**
 * Menu row with an icon, a title and a subtitle; its id is the action the row triggers.
 */
public class MenuIconEntry extends BaseRecyclerItemEntry {
    private final int id;
    public String title;
    public String subTitle;
    public int drawableId;

    public MenuIconEntry(int id, String title, String subTitle, int drawableId) {
        this.id = id;
        this.title = title;
        this.subTitle = subTitle;
        this.drawableId = drawableId;
    }

    public int getId() {
        return id;
    }

    @Override
    public int getItemViewType() {
        return LIST_ITEM_ICON;
    }

    @Override
    public long getItemId() {
        return id;
    }
}
