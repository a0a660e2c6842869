package com.obbemex.expenseiq.models.data;

import java.util.ArrayList;

/**
 * List kept in the natural order of its items: add inserts after the equal ones already there.
 * Null items go to the end.
 */
public class SortedList<E extends Comparable<? super E>> extends ArrayList<E> {

    @Override
    public boolean add(E item) {
        int i = size();
        if (item != null) {
            while (i > 0 && (get(i - 1) == null || get(i - 1).compareTo(item) > 0)) i--;
        }
        super.add(i, item);
        return true;
    }
}
