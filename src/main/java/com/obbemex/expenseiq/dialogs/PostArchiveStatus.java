/*
 * Shows a dialog reporting that an archive finished, with a message in a scrollable text view.
 * newInstance puts the message into the fragment arguments. onCreate reads it back, from saved
 * state when recreated, and build writes it into the inflated view while onCreateDialog assembles
 * the dialog.
 */
package com.obbemex.expenseiq.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.AlertDialogWrapper;
import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.fragments.template.CompatDialogFragment;

public class PostArchiveStatus extends CompatDialogFragment {
    private String message;
    private TextView mInfo;

    private void build(View view) {
        mInfo = view.findViewById(R.id.archive_info);
        // Lets a long message scroll inside the TextView instead of growing the dialog.
        mInfo.setMovementMethod(new ScrollingMovementMethod());
        mInfo.setText(message);
    }

    public static PostArchiveStatus newInstance(String message){
        PostArchiveStatus dialog = new PostArchiveStatus();
        Bundle args = new Bundle();
        args.putString("message", message);
        dialog.setArguments(args);
        return  dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the message comes from the state saved by onSaveInstanceState under the
        // same "message" key. On a first creation it comes from the arguments.
        Bundle bundle = savedInstanceState == null ? getArguments() : savedInstanceState;
        message = bundle.getString("message");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final AlertDialogWrapper.Builder builder;
        View view = LayoutInflater.from(getContext()).inflate(R.layout.archive_status, null);
        build(view);
        builder = new AlertDialogWrapper.Builder(getContext());
        builder.setTitle(R.string.archive_completed).setIcon(R.drawable.ic_success);
        // With a null listener the OK button only closes the dialog.
        builder.setView(view).setPositiveButton(R.string.ok, null);
        return  builder.create();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("message", message);
    }
}
