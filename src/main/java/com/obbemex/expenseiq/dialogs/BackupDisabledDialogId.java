/*
 * A warning dialog about a trial-version limit on backups. Its Upgrade button calls OnUpgrade.
 * Cancelling the dialog, with back or a tap outside, calls OnCancelled. The Cancel button only
 * closes it. The listener is the host activity if it implements the interface, otherwise the
 * target fragment if that does.
 */
package com.obbemex.expenseiq.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.afollestad.materialdialogs.AlertDialogWrapper;
import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.fragments.template.CompatDialogFragment;

public class BackupDisabledDialogId extends CompatDialogFragment {

    /**
     * Null when neither the activity nor the target fragment implements the interface. Both
     * callbacks are then skipped.
     */
    private BackupDisabledCallBack mCallbacks;

    /**
     * OnUpgrade follows the positive button. OnCancelled follows only a cancel event, not the
     * negative button.
     */
    public interface BackupDisabledCallBack {
        public void OnUpgrade(DialogInterface dialog);
        public void OnCancelled (DialogInterface dialog);
    }

    public static BackupDisabledDialogId newInstance() {
        return new BackupDisabledDialogId();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Checks the activity first. The target fragment is used only if it also passes an
        // instanceof check.
        if ( activity instanceof BackupDisabledDialogId.BackupDisabledCallBack) {
            mCallbacks = (BackupDisabledDialogId.BackupDisabledCallBack) activity;
        } else {
            Fragment targetFragment = getTargetFragment();
            if ( targetFragment != null && targetFragment instanceof BackupDisabledCallBack ) {
                mCallbacks = (BackupDisabledCallBack)targetFragment;
            }
        }
    }

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        // The info_dialog layout has a ScrollView root that contains a TextView with id text,
        // which receives the message.
        ScrollView scroller = (ScrollView) LayoutInflater.from(getContext()).inflate(R.layout.info_dialog, null);
        AlertDialogWrapper.Builder builder = new AlertDialogWrapper.Builder(getContext());
        builder.setView(scroller);
        builder.setTitle(getString(R.string.trial_version_limitation));
        builder.setIcon(R.drawable.ic_warning);
        TextView text = (TextView) scroller.findViewById(R.id.text);
        text.setText(getString(R.string.trial_version_limitation_msg));
        builder.setPositiveButton(getString(R.string.upgrade), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if ( mCallbacks != null ) {
                    mCallbacks.OnUpgrade(dialog);
                }
            }
        });
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Pressing a button dismisses rather than cancels, so this path does not reach the
                // cancel listener and OnCancelled is not called.
                ;
            }
        });
        // Fires on back press or an outside tap, and forwards the cancel to the listener.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                if ( mCallbacks != null ) {
                    mCallbacks.OnCancelled(dialog);
                }
            }
        });
        return builder.create();
    }

}
