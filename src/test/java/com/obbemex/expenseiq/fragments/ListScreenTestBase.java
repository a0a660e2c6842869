package com.obbemex.expenseiq.fragments;

import static com.obbemex.expenseiq.StartTest.find;
import android.database.Cursor;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/** Helpers for the categories, payees and projects screens, over the start page of {@link DrawerScreenTestBase}. */
abstract class ListScreenTestBase extends DrawerScreenTestBase {

    /** The row of the list showing the text, scrolled into view; null if none does. */
    static View row(RecyclerView list, String text) {
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            idle();
            View found = find(list, text);
            if (found != null) {
                while (found.getParent() != list) found = (View) found.getParent();
                return found;
            }
        }
        return null;
    }

    /** The first row of the query, as text. */
    List<String> values(String sql) {
        List<String> out = new ArrayList<>();
        try (Cursor c = db.getSqlDb().rawQuery(sql, null)) {
            if (c.moveToFirst()) for (int i = 0; i < c.getColumnCount(); i++) out.add(c.getString(i));
        }
        return out;
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object o, String name) {
        try {
            java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return (T) f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
