/*
 * Static helpers that map repeating and reminder types to the app's income, expense and transfer
 * colors, and parse stored hex colors for the card renderers.
 */
package com.obbemex.expenseiq.viewholder.renderer;

import android.content.Context;
import android.graphics.Color;

import androidx.core.content.ContextCompat;

import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.fragments.repeating.ReminderType;
import com.obbemex.expenseiq.fragments.repeating.RepeatingType;

public class RepeatingTools {

    /**
     * Maps INCOME, EXPENSE and TRANSFER to the matching color resources; any other value falls
     * through to black.
     */
    public static int getColorByExpenseType(Context context, RepeatingType type){

        switch (type){
            case INCOME:
                return ContextCompat.getColor(context, R.color.fab_income);
            case EXPENSE:
                return ContextCompat.getColor(context, R.color.fab_expense);
            case TRANSFER:
                return ContextCompat.getColor(context, R.color.fab_transfer);

            default:
                return Color.BLACK;
        }
    }

    /**
     * RECEIVABLE shares the income color and PAYEABLE the expense color, keeping reminder cards
     * consistent with repeating cards.
     */
    public static int getColorByReminderType(Context context, ReminderType type){

        switch (type){
            case RECEIVABLE:
                return ContextCompat.getColor(context, R.color.fab_income);
            case PAYEABLE:
                return ContextCompat.getColor(context, R.color.fab_expense);
            case TRANSFER:
                return ContextCompat.getColor(context, R.color.fab_transfer);
            default:
                return Color.BLACK;
        }
    }

    /**
     * Takes a hex string without '#', so "FF0000" gives opaque red. Any string that
     * Color.parseColor rejects yields white instead of an exception.
     */
    public static int getHexColor(String hexColor){
        int color;
        try {
            color = Color.parseColor("#" + hexColor);
        } catch (IllegalArgumentException e) {
            color = Color.parseColor("#FFFFFF");
        }
        return color;
    }

}
