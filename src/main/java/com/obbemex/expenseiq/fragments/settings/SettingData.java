/*
 * Holds parallel arrays that describe the entries of a settings list: a title, subtitle, icon, id
 * and colour for each index, plus other titles, ids and colours for a locked state. Every array
 * has six items, so index i across all of them describes one entry. Adding or reordering an entry
 * means changing every array in step.
 */
package com.obbemex.expenseiq.fragments.settings;

import com.obbemex.expenseiq.R;

public class SettingData {
	public static final int[] TITLES = { R.string.premium, R.string.backup_settings,
                                         R.string.theme_settings, R.string.other_settings,
                                         R.string.account,  R.string.user_settings};
	
	public static final int[] TITLES_LOCKED = { R.string.premium, R.string.backup_settings,
                                                R.string.theme_settings, R.string.other_settings,
                                                R.string.account,  R.string.user_settings};
	
	public static final int[] SUBTITLES = { R.string.premium_info, R.string.backup_settings_info,
                                            R.string.theme_settings_info, R.string.other_settings_info,
                                            R.string.account_info,  R.string.user_settings};

    public static final int[] DRAWABLES = { R.drawable.menu_money_bag,R.drawable.drive,
                                            R.drawable.color, R.drawable.wrench,
                                            R.drawable.key, R.drawable.inbox };

    /**
     * An id is not its index. Index 5 has id 7, so code must look up IDS[i] and not use i
     * directly.
     */
    public static final int[] IDS = {0, 1, 2, 3, 4, 7};	//ids of the settings entries

    /**
     * Differs from IDS only at index 0, where the id is 5 instead of 0.
     */
    public static final int[] IDS_LOCKED = {5, 1, 2, 3, 4, 7};	//ids of the settings entries when locked

    public static final int[] COLOR = { R.color.activity_title_color,
                                        R.color.partial_holo_blue_dark,
                                        R.color.orange, R.color.green,
                                        R.color.red, R.color.black};

    /**
     * Differs from COLOR only in the first and last entries.
     */
    public static final int[] COLOR_LOCKED = { R.color.blue, R.color.partial_holo_blue_dark,
                                               R.color.orange, R.color.green,
                                               R.color.red, R.color.red};
}
