package com.obbemex.expenseiq.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.obbemex.expenseiq.R;

/** Explains how a photo is attached to an item (capture or pick from the gallery, view, remove). */
public class PhotoHelpDialogFragment extends DialogFragment {

    public static PhotoHelpDialogFragment newInstance() {
        return new PhotoHelpDialogFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.photo_help_title)
                .setMessage(R.string.photo_help_message)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
