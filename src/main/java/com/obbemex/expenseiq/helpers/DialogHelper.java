/*
 * Builds and shows material-dialogs alerts. Every overload resolves its string resources and ends
 * in the String-based alert, which adds each button only when its label is non-null. The
 * resource-based overloads turn a zero button id into a null label, so passing 0 drops that
 * button. The overloads differ only in which buttons they pass and whether the dialog is
 * cancelable.
 */
package com.obbemex.expenseiq.helpers;

import android.content.Context;
import android.content.DialogInterface.OnClickListener;

import androidx.annotation.StringRes;

import com.afollestad.materialdialogs.AlertDialogWrapper;
import com.obbemex.expenseiq.R;

public class DialogHelper {

    /**
     * Shows a cancelable dialog with a single OK button and no click listener.
     */
    public static void alert(final Context context,
                             @StringRes int title,
                             @StringRes int message){

        alert(context,
                context.getString(title),
                context.getString(message),
                context.getString(R.string.ok),
                null,
                true,
                null,
                null);
    }

    /**
     * Works like the resource-based alert below but is not cancelable, so the user leaves through
     * a button. If yes and no are both 0, the dialog has no buttons.
     */
    public static void alertNonCancellable(final Context context,
                                           @StringRes int title,
                                           @StringRes int message,
                                           @StringRes int yes,
                                           @StringRes int no,
                                           OnClickListener positiveListener,
                                           OnClickListener negativeListener) {

        alert(context,
                context.getString(title),
                context.getString(message),
                yes == 0 ? null : context.getString(yes),
                no == 0 ? null : context.getString(no),
                false,
                positiveListener,
                negativeListener);
    }

    public static void alert(final Context context,
                                    @StringRes int title,
                                    @StringRes int message,
                                    @StringRes int yes,
                                    @StringRes int no,
                                    OnClickListener positiveListener,
                                    OnClickListener negativeListener){

        alert(context,
                context.getString(title),
                context.getString(message),
                yes == 0 ? null : context.getString(yes),
                no == 0 ? null : context.getString(no),
                true,
                positiveListener,
                negativeListener);

    }

    public static void alert(final Context context,
                             String title,
                             String message,
                             String yes,
                             String no,
                             boolean isCancellable,
                             OnClickListener positiveListener,
                             OnClickListener negativeListener) {


        AlertDialogWrapper.Builder builder = new AlertDialogWrapper.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(isCancellable);
        if(yes != null) {
            builder.setPositiveButton(yes, positiveListener);
        }

        if(no != null) {
            builder.setNegativeButton(no, negativeListener);
        }

        // show builds and displays the dialog at once; nothing is returned, so callers keep no
        // handle to dismiss it later.
        builder.show();
    }

}
