/*
 * Supplies the icon names and colour codes for the colour-and-icon picker fragments and builds the
 * right picker for a requested type. getColorIconPickerDialog chooses the fragment class, icon
 * list and default icon from the type. The random helpers pick one account icon or one colour from
 * the same arrays.
 */
package com.obbemex.expenseiq.dialogs;

import android.graphics.Color;

import androidx.fragment.app.DialogFragment;

import com.obbemex.coloriconpicker.fragment.ColorIconPickerFragment;
import com.obbemex.coloriconpicker.fragment.RectColorIconPickerFragment;
import com.obbemex.expenseiq.constants.CommonConstants;

import java.util.Random;

public class ColorIconPickerHelper {
    /**
     * Icon names passed as they are to the category picker; the account icon names are included at
     * the end, so the category picker offers them as well.
     */
    public static String[] iconList = new String[]{
            "accommodation", "alert", "automobile", "bank", "child_support", "credit_card", "donation",
            "entertainment", "expense", "food", "food_02", "gift_received", "gift_given", "groceries", "household",
            "income", "insurance", "investment", "medicare", "personal_care", "pets", "piggybank", "safe",
            "self_improvement", "shopping", "sports", "tax", "transportation", "utilities", "vacation", "wallet",
            //CategoryPicker Extra
            "accommodation_02", "accommodation_03", "automobile_02", "automobile_03", "automobile_04", "beverages_01", "beverages_02",
            "beverages_03", "beverages_04", "childsupport_02", "childsupport_03", "childsupport_04", "childsupport_05", "childsupport_06",
            "entertainment_02", "entertainment_03", "entertainment_04", "entertainment_05", "entertainment_06", "food_03", "medicare_02",
            "medicare_03", "medicare_04", "personalcare_02", "pets_02", "pets_03", "selfimprovement_02", "shopping_02", "shopping_03",
            "shopping_04", "shopping_05", "shopping_06", "shopping_07", "shopping_08", "shopping_09", "sports_02", "sports_03",
            "transportation_02", "transportation_03", "utilities_02", "vacation_02", "vacation_03",

            //Account Icon
            "bitcoin","cash","diamond","gold","property","purse","shop","desktop","dialer","laptop","phone","smartphone"
    };

    /**
     * Smaller set used by both account pickers and by getRandomAccountIcon.
     */
    public static String[] accountIconList = new String[]{
            "bank", "credit_card", "income", "piggybank", "wallet",
            "bitcoin","cash","diamond","gold","property","purse","shop"
    };

    /**
     * Shared colour palette for all three picker types; each entry is a #RRGGBB string, the form
     * Color.parseColor accepts in getRandomColorCode.
     */
    public static String[] colors = new String[]{
            "#D50000", "#F75252", "#C51162", "#FF4083", "#9C27B0", "#BA68C8",
            "#673AB7", "#9575CD", "#3F51B5", "#7986CB", "#2962FF", "#82B1FF",
            "#0091EA", "#40C4FF", "#00ACC1", "#4DD0E1", "#009688", "#03C19E",
            "#4CAF50", "#A5D6A7", "#558B2F", "#8BC34A", "#AEEA00", "#CDDC39",
            "#FAD53E", "#FFD600", "#F9A11C", "#FF6D00", "#6D829B", "#B4C1D1",
            "#BDBDBD", "#616161"
    };

    public static final int TYPE_CATEGORY = 1;
    public static final int TYPE_ACCOUNT = 2;
    public static final int TYPE_RECT_ACCOUNT = 3;

    /**
     * The category type uses the full icon list with the expense default. Both account types use
     * the account list and the account default, and differ only in fragment class. Any other type,
     * for example 0, throws IllegalArgumentException, so callers must pass one of the three
     * constants.
     */
    public static DialogFragment getColorIconPickerDialog(int action, String title, int type) {

        if (type == TYPE_CATEGORY) {
            return ColorIconPickerFragment.newInstance(action, title,
                    iconList, colors, CommonConstants.DEFAULT_ICON_EXPENSE);
        } else if (type == TYPE_ACCOUNT) {
            return ColorIconPickerFragment.newInstance(action, title,
                    accountIconList, colors, CommonConstants.DEFAULT_ICON_ACCOUNT);
        } else if(type == TYPE_RECT_ACCOUNT){
            return RectColorIconPickerFragment.newInstance(action, title,
                    accountIconList, colors, CommonConstants.DEFAULT_ICON_ACCOUNT);
        } else {
            throw new IllegalArgumentException("Type not found exception");
        }
    }

    public static String getRandomAccountIcon(){
        // A new Random is created on each call, so no generator state is shared between calls.
        Random generator = new Random();
        // nextInt(n) returns 0 to n-1. With bound length the index runs from 0 to length - 1,
        // e.g. 0..11 for the 12 account icons.
        int index = generator.nextInt(accountIconList.length);
        return accountIconList[index];
    }

    public static int getRandomColorCode(){
        Random generator = new Random();
        // Same bound rule: 32 colours give an index from 0 to 31. A #RRGGBB string parses to a
        // fully opaque colour int.
        int index = generator.nextInt(colors.length);
        return Color.parseColor(colors[index]);
    }
}
