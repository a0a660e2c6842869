/*
 * Shows a success dialog after a purchase, with one restart button that forwards to
 * PostPurchasedCallbacks.onRestartInitiated. The callback is the host activity if it implements
 * the interface, otherwise the target fragment, or whatever setCallbacks supplies.
 */
package com.obbemex.expenseiq.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.afollestad.materialdialogs.AlertDialogWrapper;
import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.fragments.template.CompatDialogFragment;

public class PostPurchasedDialog extends CompatDialogFragment {
    private PostPurchasedCallbacks mCallbacks;

    public static PostPurchasedDialog newInstance() {
        return new PostPurchasedDialog();
    }

    public interface PostPurchasedCallbacks {
        void onRestartInitiated();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The activity takes precedence; the target fragment is used only when the activity does
        // not implement the callbacks and a target is set.
        if (activity instanceof  PostPurchasedCallbacks) {
            mCallbacks = (PostPurchasedCallbacks) activity;
        } else {
            Fragment fragment = getTargetFragment();
            if (fragment != null)
                mCallbacks = (PostPurchasedCallbacks) fragment;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final AlertDialogWrapper.Builder builder = new AlertDialogWrapper.Builder(getContext());
        builder.setIcon(R.drawable.ic_success)
                .setTitle(R.string.post_purchasing_product_title)
                .setMessage(R.string.post_purchasing_product_message)
                .setPositiveButton(R.string.restart, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Without a callback, pressing restart just closes the dialog.
                        if (mCallbacks != null) {
                            mCallbacks.onRestartInitiated();
                        }
                    }
                });

        return builder.create();
    }

    /**
     * Lets a caller supply the callback directly; a later onAttach can replace it.
     */
    public void setCallbacks(PostPurchasedCallbacks callbacks) {
        this.mCallbacks = callbacks;
    }
}
