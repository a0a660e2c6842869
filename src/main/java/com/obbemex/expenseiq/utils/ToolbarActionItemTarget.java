package com.obbemex.expenseiq.utils;

import android.graphics.Point;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.github.amlcurran.showcaseview.targets.Target;
import com.github.amlcurran.showcaseview.targets.ViewTarget;

/**
 * Showcase target on an action item of a Toolbar menu, found by the menu item id when the
 * showcase asks for its position; with no such item it has no point, and the showcase shows no highlight.
 */
public class ToolbarActionItemTarget implements Target {

    private final Toolbar mToolbar;
    private final int mMenuItemId;

    public ToolbarActionItemTarget(Toolbar toolbar, int menuItemId) {
        mToolbar = toolbar;
        mMenuItemId = menuItemId;
    }

    @Override
    public Point getPoint() {
        View item = mToolbar.findViewById(mMenuItemId);
        return item == null ? null : new ViewTarget(item).getPoint();
    }
}
