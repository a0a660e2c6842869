/*
 * Builds the settings menu and opens the screen for the entry that is tapped. getMenuItems lists
 * ten entries, each tagged with one of the int constants. onClick forwards the pos it receives to
 * setItem, which compares it with those constants. The security entry opens a dialog only in the
 * full version; every other matched entry pushes a fragment with addFragment. mLastPost is saved
 * and restored across recreation under EXTRA_LAST_POST.
 */
package com.obbemex.expenseiq.fragments.settings;

import android.os.Bundle;
import android.view.View;

import com.obbemex.expenseiq.LicenseMgr;
import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.activities.StartPageActivity;
import com.obbemex.expenseiq.dialogs.SecuritySettingDialogFragment;
import com.obbemex.expenseiq.fragments.AboutAndSupportFragment;
import com.obbemex.expenseiq.fragments.OverviewCustomization;
import com.obbemex.expenseiq.fragments.template.BaseMenuFragment;

import java.util.ArrayList;
import java.util.List;

public class MainSettings extends BaseMenuFragment {

    public static final String EXTRA_POSITION = "com.obbemex.expenseiq.settings.extra.position";
    public static final String EXTRA_LAST_POST = "com.obbemex.expenseiq.settings.extra.last_post";

    /**
     * Ids that tag menu entries and select a branch in setItem. They need not follow menu order,
     * which getMenuItems sets on its own.
     */
    public static final int SECURITY    = 1;
    public static final int CURRENCY    = 2;
    public static final int OVERVIEW    = 3;
    public static final int LANGUAGE    = 4;
    public static final int REMINDER    = 5;
    public static final int DISPLAY     = 6;
    public static final int AUDIO       = 7;
    public static final int FONT        = 10;
    public static final int UPGRADE     = 9;
    public static final int ABOUT_AND_SUPPORT   = 11;
    public static final int THEME        = 12;

    /**
     * Written to the saved state and read back in onViewCreated; when the key is absent the
     * restore defaults to SECURITY.
     */
    private int mLastPost;

    public static MainSettings newInstance(Bundle bundle) {

        MainSettings fragment = new MainSettings();
        // The bundle becomes the fragment arguments, which Android keeps when it recreates the
        // fragment.
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    protected void onClick(View v, int pos) {

        setItem(pos);
    }

    @Override
    protected List<MenuItem> getMenuItems() {

        // Insertion order here is the display order, so REMINDER (5) is listed third even though
        // OVERVIEW is 3.
        List<MenuItem> items = new ArrayList<>();
        items.add(new MenuItem(SECURITY, getString(R.string.security_settings), getString(R.string.security_settings_subtitle), R.drawable.ic_setting_security));
        items.add(new MenuItem(CURRENCY, getString(R.string.currency_settings), getString(R.string.currency_settings_subtitle),R.drawable.ic_setting_currency));
        items.add(new MenuItem(REMINDER, getString(R.string.reminder_settings), getString(R.string.reminder_settings_subtitle), R.drawable.ic_setting_reminder));
        items.add(new MenuItem(OVERVIEW, getString(R.string.customize_overview_title), getString(R.string.customize_overview_subtitle), R.drawable.ic_setting_overview));
        items.add(new MenuItem(DISPLAY, getString(R.string.display_settings), getString(R.string.display_settings_subttitle), R.drawable.ic_setting_display));
        items.add(new MenuItem(AUDIO, getString(R.string.audio_settings), getString(R.string.audio_settings_subtitle), R.drawable.ic_setting_audio));
        items.add(new MenuItem(FONT, getString(R.string.font_settings), getString(R.string.font_settings_subtitle),R.drawable.ic_setting_font));
        items.add(new MenuItem(THEME, getString(R.string.theme_settings), getString(R.string.theme_settings_subtitle), R.drawable.ic_settings_theme));
        items.add(new MenuItem(LANGUAGE, getString(R.string.language), getString(R.string.language),R.drawable.ic_settings_language));
        items.add(new MenuItem(ABOUT_AND_SUPPORT, getString(R.string.about_and_support), "", R.drawable.ic_nav_about));

        return items;
    }

    @Override
    public void onResume() {
        super.onResume();
        setTitle(R.string.settings);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt(EXTRA_LAST_POST, mLastPost);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Restores only when there is saved state; a fresh instance keeps mLastPost at 0.
        if (savedInstanceState != null) {
            mLastPost = savedInstanceState.getInt(EXTRA_LAST_POST, SECURITY);
        }
    }

    public void setItem(int position) {

        switch (position) {
            case SECURITY:
                // Security settings need the full version. Otherwise the alert appears only when
                // the host is a StartPageActivity; in any other host nothing happens.
                if (LicenseMgr.isAppFullVersion(getContext())) {
                    SecuritySettingDialogFragment frag = SecuritySettingDialogFragment.newInstance();
                    frag.show(getSupportFragmentManager(), "");
                }
                else {
                    if (getActivity() != null && getActivity() instanceof StartPageActivity) {
                        ((StartPageActivity) getActivity()).showAlert();
                    }
                }
                break;

            case CURRENCY:
                // Each remaining case pushes a new fragment instance. A value with no case, such
                // as UPGRADE, falls through the switch and does nothing.
                addFragment(CurrencySettingsEditFragment.newInstance());
                break;

            case AUDIO:
                addFragment(OtherSettingsEditFragment.newInstance());
                break;

            case DISPLAY:
                addFragment(DisplaySettingsEditFragment.newInstance());
                break;

            case OVERVIEW:
                addFragment(OverviewCustomization.newInstance());
                break;

            case LANGUAGE:
                addFragment(LanguageSettingsEditFragment.newInstance());
                break;

            case FONT:
                addFragment(FontSettingsEditFragment.newInstance());
                break;

            case REMINDER:
                addFragment(UserSettingsEditFragment.newInstance());
                break;

            case THEME:
                addFragment(ThemeSettingsEditFragment.newInstance());
                break;

            case ABOUT_AND_SUPPORT:
                addFragment(AboutAndSupportFragment.newInstance());
                break;
        }
    }
}
