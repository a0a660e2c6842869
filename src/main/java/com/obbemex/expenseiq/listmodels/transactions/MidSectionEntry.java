/*
 * Mid-list section header row holding a title, optional text and background colors, and an isFirst
 * flag. The constructors differ only in which of these they take, and any color not passed in is
 * stored as INVALID.
 */
package com.obbemex.expenseiq.listmodels.transactions;

import com.obbemex.expenseiq.listmodels.template.BaseRecyclerItemEntry;

public class MidSectionEntry extends BaseRecyclerItemEntry {

    /**
     * Sentinel stored in textColor and backgroundColor when a constructor gets no color for them.
     */
    public static int INVALID = -99;

    public String title;
    public int textColor = INVALID;
    public int backgroundColor = INVALID;
    public boolean isFirst = false;

    /**
     * Text color is always INVALID here. Only the background and isFirst come from the caller.
     */
    public MidSectionEntry (String title, boolean isFirst, int bgColor) {
        this.title = title;
        this.textColor = MidSectionEntry.INVALID;
        this.backgroundColor = bgColor;
        this.isFirst = isFirst;
    }

    /**
     * Title only: both colors become INVALID and isFirst keeps its false default.
     */
    public MidSectionEntry (String title) {
        this.title = title;
        this.textColor = MidSectionEntry.INVALID;
        this.backgroundColor = MidSectionEntry.INVALID;
    }

    public MidSectionEntry (String title, int tColor, int bgColor) {
        this.title = title;
        this.textColor = tColor;
        this.backgroundColor = bgColor;
        this.isFirst = false;
    }

    public MidSectionEntry (String title, int tColor, int bgColor, boolean isFirst) {
        this.title = title;
        this.textColor = tColor;
        this.backgroundColor = bgColor;
        this.isFirst = isFirst;
    }

    @Override
    public int getItemViewType() {
        // 1 is the value of BaseRecyclerItemEntry.SECTION_MIDDLE.
        return 1;
    }

    @Override
    public long getItemId() {
        return INVALID_ID;
    }
}
