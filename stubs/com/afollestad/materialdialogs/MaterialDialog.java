// Stand-in for com.afollestad.materialdialogs.MaterialDialog (material-dialogs 0.8.x; replaced with AlertDialogWrapper): the dialog AlertDialogWrapper.Builder creates.
package com.afollestad.materialdialogs;

import android.content.Context;
import android.os.Bundle;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

/** An AppCompat AlertDialog whose positive/negative buttons can carry a background colour. */
public class MaterialDialog extends AlertDialog {
    Integer positiveColor, negativeColor;

    MaterialDialog(Context c) {
        super(c);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        paint(getButton(BUTTON_POSITIVE), positiveColor);
        paint(getButton(BUTTON_NEGATIVE), negativeColor);
    }

    private static void paint(Button b, Integer color) {
        if (b != null && color != null) b.setBackgroundColor(color);
    }
}
