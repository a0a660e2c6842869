/*
 * Builds the BaseIcon lists for the picker. Each image name becomes a RoundedImageIcon with one
 * fixed green color. Each account icon becomes a RoundedImageColorIcon with its paired color.
 * getIcons(color, id) picks the image names by locale and builds the list. It then moves the
 * matching icon to the front, marks it selected and, for view type 1, gives it the caller's color.
 */
package com.obbemex.coloriconpicker.data;

import android.text.TextUtils;

import androidx.annotation.ColorInt;

import com.obbemex.coloriconpicker.model.BaseIcon;
import com.obbemex.coloriconpicker.model.RoundedImageColorIcon;
import com.obbemex.coloriconpicker.model.RoundedImageIcon;
import com.obbemex.coloriconpicker.utils.ColorUtils;

import java.util.ArrayList;
import java.util.Locale;

public class IconsRepository {

    public static final String PREFIX_IMG = "img";

    /**
     * Returns one icon per ACCOUNT_ICONS entry, in array order, built fresh on every call. This
     * gives 8 items with the current tables.
     */
    public static ArrayList<BaseIcon> getAccountIcons() {
        ArrayList<BaseIcon> icons = new ArrayList<>();

        String[] names = IconsDB.ACCOUNT_ICONS;
        String[] colors = IconsDB.ACCOUNT_ICONS_COLOR;
        for (int index = 0; index < names.length; index++) {
            icons.add(new RoundedImageColorIcon(0, names[index], ColorUtils.parseColor(colors[index])));
        }
        return icons;
    }

    /**
     * Image icons come first in the given order, followed by the account icons. For example, 18
     * names give 18 + 8 = 26 items. Every icon is newly constructed, so selection state set on one
     * result does not carry into the next call.
     */
    public static ArrayList<BaseIcon> getIconImages(String[] names) {
        ArrayList<BaseIcon> icons = new ArrayList<>();
        for (String name : names) {
            icons.add(new RoundedImageIcon(0, name, ColorUtils.parseColor("8BC34A")));
        }

        icons.addAll(getAccountIcons());

        return icons;
    }

    private static final ArrayList<BaseIcon> getIcons() {
        String[] names;
        // This match needs the default locale to equal en-US exactly. Plain English or en-GB fall
        // to the general list only.
        if (Locale.getDefault().equals(Locale.US)) {
            // Concatenates the general list and the US list, in that order: 18 + 18 = 36 names,
            // with the US names at indexes 18 to 35.
            String[] imagesUSA = new String[IconsDB.IMAGES_ACCOUNT.length + IconsDB.IMAGES_ACCOUNT_USA.length];
            System.arraycopy(IconsDB.IMAGES_ACCOUNT, 0, imagesUSA, 0, IconsDB.IMAGES_ACCOUNT.length);
            System.arraycopy(IconsDB.IMAGES_ACCOUNT_USA, 0, imagesUSA, IconsDB.IMAGES_ACCOUNT.length, IconsDB.IMAGES_ACCOUNT_USA.length);

            names = imagesUSA;

        } else {
            names = IconsDB.IMAGES_ACCOUNT;
        }
        return getIconImages(names);
    }

    /**
     * Linear search that returns the first icon with an equal identifier, or -1 if none matches.
     * Every icon must have a non-null identifier, because equals is called on it.
     */
    private static final int getPositionOfItem(ArrayList<BaseIcon> icons, String iconIdentifier) {
        for (int index = 0; index < icons.size(); index++) {
            if (icons.get(index).getIconIdentifier().equals(iconIdentifier)) {
                return index;
            }
        }
        return -1;
    }

    public static final boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }

    public static final ArrayList<BaseIcon> getIcons(@ColorInt int initialColor, String iconIdentifier) {
        ArrayList<BaseIcon> icons = getIcons();

        // A null or empty identifier leaves the default order, with nothing marked selected.
        if (!isEmpty(iconIdentifier)) {
            int index = getPositionOfItem(icons, iconIdentifier);
            boolean isValidIndex = index >= 0 && index < icons.size();
            if (isValidIndex) {
                // Moves the match to the front. An icon found at index 20 goes to index 0, and the
                // icons that were at 0 to 19 each shift down by one.
                BaseIcon removedItem = icons.remove(index);
                if (removedItem != null) {
                    icons.add(0, removedItem);
                    removedItem.setSelected(true);
                    // Only icons whose view type is 1 take the caller's color. All others keep the
                    // color they were built with.
                    if (removedItem.getViewType() == 1) {
                        removedItem.setColor(initialColor);
                    }
                }
            }
        }

        return icons;
    }
}
