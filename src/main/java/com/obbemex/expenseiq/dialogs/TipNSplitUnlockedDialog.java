/*
 * Shows a one-button notice from the dialog_unlocked_tns layout under the unlocked title; the
 * button only dismisses it and reports nothing back to any caller.
 */
package com.obbemex.expenseiq.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.afollestad.materialdialogs.AlertDialogWrapper;
import com.obbemex.expenseiq.R;

public class TipNSplitUnlockedDialog extends DialogFragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        View v = LayoutInflater.from(getContext()).inflate(R.layout.dialog_unlocked_tns, null);

        AlertDialogWrapper.Builder builder = new AlertDialogWrapper.Builder(getContext());
        builder.setTitle(R.string.tns_unlocked_title);
        builder.setView(v);
        builder.setPositiveButton(R.string.tns_got_it, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Dismissing through the fragment also removes it from the fragment manager, not
                // just the dialog window.
                dismiss();
            }
        });
        return builder.create();
    }
}
