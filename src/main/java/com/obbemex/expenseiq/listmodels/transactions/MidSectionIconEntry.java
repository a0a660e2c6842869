/*
 * Section header row like MidSectionEntry, with an added icon id. Fields that a constructor does
 * not set hold INVALID (-99), or false for isFirst.
 */
package com.obbemex.expenseiq.listmodels.transactions;

import com.obbemex.expenseiq.listmodels.template.BaseRecyclerItemEntry;

public class MidSectionIconEntry extends BaseRecyclerItemEntry {

    public static int INVALID = -99;

    public String title;
    public int textColor = INVALID;
    public int backgroundColor = INVALID;
    public int iconId = INVALID;
    public boolean isFirst = false;

    /**
     * Text color is always INVALID here. Icon, background and isFirst come from the caller.
     */
    public MidSectionIconEntry (String title, boolean isFirst, int iconId, int bgColor) {
        this.title = title;
        this.textColor = MidSectionIconEntry.INVALID;
        this.backgroundColor = bgColor;
        this.iconId = iconId;
        this.isFirst = isFirst;
    }

    public MidSectionIconEntry (String title, int tColor, int bgColor, int headerIconId, boolean isFirst) {
        this.title = title;
        this.textColor = tColor;
        this.backgroundColor = bgColor;
        this.iconId = headerIconId;
        this.isFirst = isFirst;
    }

    /**
     * Title only: text color, background and icon are all INVALID, and isFirst stays false.
     */
    public MidSectionIconEntry (String title) {
        this.title = title;
        this.textColor = MidSectionIconEntry.INVALID;
        this.backgroundColor = MidSectionIconEntry.INVALID;
        this.iconId = MidSectionIconEntry.INVALID;
    }

    /**
     * iconId is never assigned here, so it keeps its field default INVALID. The next constructor
     * leaves it the same way.
     */
    public MidSectionIconEntry (String title, int tColor, int bgColor) {
        this.title = title;
        this.textColor = tColor;
        this.backgroundColor = bgColor;
        this.isFirst = false;
    }

    public MidSectionIconEntry (String title, int tColor, int bgColor, boolean isFirst) {
        this.title = title;
        this.textColor = tColor;
        this.backgroundColor = bgColor;
        this.isFirst = isFirst;
    }

    @Override
    public int getItemViewType() {
        // 12 is the value of SECTION_MIDDLE_ICON.
        return 12;
    }

    @Override
    public long getItemId() {
        // Returns INVALID_ID (-1), as the other header rows do.
        return INVALID_ID;
    }
}
