package com.obbemex.tools;

import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;

import com.github.amlcurran.showcaseview.targets.ViewTarget;

/** Showcase targets on views that have no id of their own. */
public class ViewTargets {

    /** Target on the navigation (up / drawer) button of the toolbar. */
    public static ViewTarget navigationButtonViewTarget(Toolbar toolbar) throws MissingViewException {
        if (toolbar != null && toolbar.getNavigationIcon() != null) {
            for (int i = 0; i < toolbar.getChildCount(); i++) {
                View child = toolbar.getChildAt(i);
                if (child instanceof ImageButton && ((ImageButton) child).getDrawable() == toolbar.getNavigationIcon())
                    return new ViewTarget(child);
            }
        }
        throw new MissingViewException("The toolbar has no navigation button");
    }

    public static class MissingViewException extends Exception {
        public MissingViewException(String message) {
            super(message);
        }
    }
}
