package com.obbemex.expenseiq.models;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;

import com.obbemex.expenseiq.adapters.template.renderer.interfaces.BaseItemRenderer;
import com.obbemex.expenseiq.listmodels.ListType;

/** A shortcut tile in a render list (e.g. "new account"): an icon with its colour and a name. */
public class ShortcutInfo extends BaseItemRenderer {

    private long mId;
    private int mIconId;
    private int mIconColor;
    private String mName;

    public void setId(long id) {
        mId = id;
    }

    /** Drawable resource of the icon. */
    public void setIconIdentifier(@DrawableRes int iconId) {
        mIconId = iconId;
    }

    public int getIconId() {
        return mIconId;
    }

    /** Colour resource of the icon. */
    public void setIconColor(@ColorRes int iconColor) {
        mIconColor = iconColor;
    }

    public int getIconColor() {
        return mIconColor;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    @Override
    public long getItemId() {
        return mId;
    }

    @Override
    public int getItemViewType() {
        return ListType.SHORTCUT_COMPACT;
    }
}
