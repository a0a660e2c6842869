/*
 * Base for fragments that use the plain action bar title. On resume it applies the theme's toolbar
 * colors unless a subclass turns that off, and on phones it shows the title instead of a custom
 * view.
 */
package com.obbemex.expenseiq.fragments.template;

import com.obbemex.expenseiq.R;

public abstract class NCVCompatFragment extends CompatFragment {

    @Override
    public void onResume() {
        super.onResume();
        if (isSetActionBarBackgroundRequired()) {
            setActionBarBackgroundColorInt(resolveThemeColor(R.attr.defaultToolbarColor),
                    resolveThemeColor(android.R.attr.statusBarColor),
                    resolveThemeColor(R.attr.toolbarBackArrowColor));
        }

        if (!isTabletMode()) {
            getSupportActionBar().setDisplayShowCustomEnabled(false);
            getSupportActionBar().setDisplayShowTitleEnabled(true);
        }
    }

    public boolean isSetActionBarBackgroundRequired() {
        return true;
    }
}
