/*
 * Shows a change-log list inside a titled dialog and, when OK is pressed, tells the host activity
 * through onConfirmed if that activity implements ChangeLogCallback.
 */
package com.obbemex.expenseiq.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.afollestad.materialdialogs.AlertDialogWrapper;
import com.obbemex.expenseiq.R;

import it.gmariotti.changelibs.library.view.ChangeLogRecyclerView;

public class ChangeLogDialogFragment extends DialogFragment {
    private ChangeLogCallback mCallback;

    public static ChangeLogDialogFragment newInstance() {
        Bundle args = new Bundle();
        ChangeLogDialogFragment fragment = new ChangeLogDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Only the activity is checked; when the host does not implement the callback, mCallback
        // stays null and pressing OK reports nothing.
        if (activity instanceof ChangeLogCallback) {
            mCallback = (ChangeLogCallback) activity;
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        LayoutInflater li = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The layout's root must be a ChangeLogRecyclerView, because the inflated view is cast to
        // it directly.
        ChangeLogRecyclerView chgList = (ChangeLogRecyclerView) li.inflate(R.layout.change_log_fragment_dialogmaterial, null);
        AlertDialogWrapper.Builder builder = new AlertDialogWrapper.Builder(getActivity());
        builder.setTitle(R.string.whats_new);
        builder.setView(chgList);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (mCallback != null)
                    mCallback.onConfirmed();
            }
        });

        return builder.create();
    }

    public interface ChangeLogCallback {
        void onConfirmed();
    }
}
