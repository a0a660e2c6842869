/*
 * Holds the picker's static catalogs, which are drawable resource names for icons and hex color
 * strings, plus a factory that picks a dialog by type. Category dialogs get the full icon list
 * through ColorIconPickerFragment, with purse as the default icon. Account dialogs get the shorter
 * account list through RectColorIconPickerFragment, with bank as the default icon. Both use the
 * same color palette and pass the caller's default color and current icon name straight through.
 */
package com.obbemex.coloriconpicker.utils;

import androidx.fragment.app.DialogFragment;

import com.obbemex.coloriconpicker.fragment.ColorIconPickerFragment;
import com.obbemex.coloriconpicker.fragment.RectColorIconPickerFragment;

public class ColorIconPickerHelper {

    /**
     * These are the only two values getColorIconPickerDialog accepts; any other int makes it
     * throw.
     */
    public static final int TYPE_CATEGORY = 1;
    public static final int TYPE_ACCOUNT = 2;

    /**
     * Each entry is looked up as a drawable name in the app's own package. A name with no matching
     * drawable resolves to id 0, and its cell shows no image rather than failing. The blank line
     * only separates groups; the array is one flat list.
     */
    public static String[] iconList = {
            "accommodation",
            "alert",
            "automobile",
            "bank",
            "child_support",
            "credit_card",
            "donation",
            "entertainment",
            "expense",
            "food",
            "food_02",
            "gift_received",
            "gift_given",
            "groceries",
            "household",
            "income",
            "insurance",
            "investment",
            "medicare",
            "personal_care",
            "pets",
            "piggybank",
            "safe",
            "self_improvement",
            "shopping",
            "sports",
            "tax",
            "transportation",
            "utilities",
            "vacation",
            "wallet",
            "accommodation_02",
            "accommodation_03",
            "automobile_02",
            "automobile_03",
            "automobile_04",
            "beverages_01",
            "beverages_02",
            "beverages_03",
            "beverages_04",
            "childsupport_02",
            "childsupport_03",
            "childsupport_04",
            "childsupport_05",
            "childsupport_06",
            "entertainment_02",
            "entertainment_03",
            "entertainment_04",
            "entertainment_05",
            "entertainment_06",
            "food_03",
            "medicare_02",
            "medicare_03",
            "medicare_04",
            "personalcare_02",
            "pets_02",
            "pets_03",
            "selfimprovement_02",
            "shopping_02",
            "shopping_03",
            "shopping_04",
            "shopping_05",
            "shopping_06",
            "shopping_07",
            "shopping_08",
            "shopping_09",
            "sports_02",
            "sports_03",
            "transportation_02",
            "transportation_03",
            "utilities_02",
            "vacation_02",
            "vacation_03",

            "bitcoin",
            "cash",
            "diamond",
            "gold",
            "property",
            "purse",
            "shop",
            "desktop",
            "dialer",
            "laptop",
            "phone",
            "smartphone"
    };

    /**
     * Every name here also appears in iconList. The list includes bank, which is the account
     * dialog's default icon.
     */
    public static String[] accountIconList = {
            "bank",
            "credit_card",
            "income",
            "piggybank",
            "wallet",
            "bitcoin",
            "cash",
            "diamond",
            "gold",
            "property",
            "purse",
            "shop"
    };

    /**
     * Entries already include the leading '#', which is the form Color.parseColor takes. They must
     * not go through ColorUtils.hexToInt, which prepends its own '#'. For example, '#F44336' would
     * become '##F44336', fail to parse, and ColorUtils.parseColor would fall back to black.
     */
    public static String[] colors = {
            "#FF8A80",
            "#F44336",
            "#D32F2F",
            "#B71C1C",
            "#C51162",
            "#F50057",
            "#FF4081",
            "#FF80AB",
            "#CE93D8",
            "#9C27B0",
            "#7B1FA2",
            "#673AB7",
            "#7C4DFF",
            "#B388FF",
            "#8C9EFF",
            "#536DFE",
            "#3F51B5",
            "#1976D2",
            "#2196F3",
            "#90CAF9",
            "#80D8FF",
            "#00B0FF",
            "#0091EA",
            "#0097A7",
            "#00BCD4",
            "#80DEEA",
            "#03C19E",
            "#009688",
            "#00796B",
            "#388E3C",
            "#4CAF50",
            "#A5D6A7",
            "#AED581",
            "#8BC34A",
            "#689F38",
            "#827717",
            "#AFB42B",
            "#CDDC39",
            "#FFC107",
            "#FFAB40",
            "#FF9100",
            "#FF6D00",
            "#FF3D00",
            "#4E342E",
            "#795548",
            "#A1887F",
            "#9E9E9E",
            "#757575",
            "#424242",
            "#455A64",
            "#607D8B",
            "#90A4AE"
    };

    /**
     * The fragment is only created here, not shown, so the caller must show it. iconIdentifier is
     * passed on without any check against the chosen list.
     */
    public static DialogFragment getColorIconPickerDialog(int defaultColor,
                                                          String iconIdentifier,
                                                          int type) {
        if (type == TYPE_CATEGORY) {
            return ColorIconPickerFragment.newInstance(
                    defaultColor,
                    iconIdentifier,
                    iconList,
                    colors,
                    "purse");
        } else if (type == TYPE_ACCOUNT) {
            return RectColorIconPickerFragment.newInstance(
                    defaultColor,
                    iconIdentifier,
                    accountIconList,
                    colors,
                    "bank");
        }

        // Reached only when type matches neither constant, for example 0 or 3.
        throw new IllegalArgumentException("Type not found exception");
    }
}
