/*
 * Builds flat lists of Item rows from string-array resources and parallel int arrays of ids and
 * icons. Each builder reads the label array once, walks it by index, and picks a row class per
 * entry. The result is a new ArrayList that the caller owns and passes on for display.
 */
package com.obbemex.expenseiq.listmodels;

import android.content.res.Resources;

import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.listmodels.generic.MenuDivider;
import com.obbemex.expenseiq.listmodels.generic.NormalColorIconTitle;
import com.obbemex.expenseiq.listmodels.generic.NormalIconTitle;
import com.obbemex.expenseiq.listmodels.generic.NormalTitle;
import com.obbemex.expenseiq.listmodels.template.Item;

import java.util.ArrayList;
import java.util.List;

public class ListHelper {

    /**
     * Puts a Header before each group of NormalTitle children. childId[i] and entityIDs.get(i)
     * must exist for every header i, and each entityIDs array must be at least as long as its
     * child array. For example, headers {"A","B"} with two and one children give Header A, Title,
     * Title, Header B, Title.
     */
    public static ArrayList<Item> buildMultiLevelListAdapter(
            Resources resources, int headerId, int[] childId,
            List<int[]> entityIDs) {

        ArrayList<Item> l = new ArrayList<Item>();

        String[] header = resources.getStringArray(headerId);
        for (int i = 0; i < header.length; i++) {
            String[] children = resources.getStringArray(childId[i]);
            int[] entityList = entityIDs.get(i);
            // Headers carry ListType.INVALID_ID because they stand for no entity.
            l.add(new Header(header[i], ListType.INVALID_ID));
            for (int j = 0; j < children.length; j++) {
                l.add(new NormalTitle(children[j], entityList[j]));
            }
        }
        return l;
    }

    /**
     * itemIds and itemIconIds must have at least as many entries as the child string array,
     * because the loop runs over the string array.
     */
    public static ArrayList<Item> buildMultiLevelListAdapterWithIcon(
            Resources resources, int childId, int[] itemIds,
            int[] itemIconIds) {

        ArrayList<Item> l = new ArrayList<Item>();

        String[] children = resources.getStringArray(childId);
        for (int i = 0; i < children.length; i++) {

            Item item = null;
            // The upgrade entry is drawn with the card_highspending_header color; every other
            // entry uses the plain icon row.
            if (itemIds[i] == R.id.upgrade) {
                item = new NormalColorIconTitle(children[i], itemIds[i],
                        itemIconIds[i], resources.getColor(R.color.card_highspending_header));
            } else if (itemIds[i] == R.id.divider) {
                // At the divider id, the label string and icon are not used.
                item = new MenuDivider();
            } else {
                item = new NormalIconTitle(children[i], itemIds[i],
                        itemIconIds[i]);
            }
            l.add(item);
        }
        return l;
    }
    
    

    public static ArrayList<Item> buildMultiLevelListAdapterWithIcon2(
            Resources resources, int childId, int[] itemIds,
            int[] itemIconIds) {

        ArrayList<Item> l = new ArrayList<Item>();

        String[] children = resources.getStringArray(childId);
        // The loop runs over itemIds, so the string array must have at least itemIds.length
        // entries. This variant has no divider case.
        for (int i = 0; i < itemIds.length; i++) {

            Item item = null;
            if (itemIds[i] == R.id.upgrade) {
                item = new NormalColorIconTitle(children[i], itemIds[i],
                        itemIconIds[i], resources.getColor(R.color.card_highspending_header));
            } else {
                item = new NormalIconTitle(children[i], itemIds[i],
                        itemIconIds[i]);
            }
            l.add(item);
        }
        return l;
    }
}
