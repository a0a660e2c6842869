/*
 * Base for fragments that show a custom action bar view. On resume it reapplies the theme's
 * toolbar, status bar and back arrow colors, and on phones it shows the custom view in place of
 * the title. It also reports whether scoped storage applies.
 */
package com.obbemex.expenseiq.fragments.template;

import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.storage.StorageUtils;

public abstract class CVCompatFragment extends CompatFragment {

    protected boolean isScopedStorage() {
        return StorageUtils.isScopedStorage(getContext());
    }

    @Override
    public void onResume() {
        super.onResume();
        setActionBarBackgroundColorInt(resolveThemeColor(R.attr.defaultToolbarColor),
                resolveThemeColor(android.R.attr.statusBarColor),
                resolveThemeColor(R.attr.toolbarBackArrowColor));

        if (!isTabletMode()) {
            getSupportActionBar().setDisplayShowCustomEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

    }
}
