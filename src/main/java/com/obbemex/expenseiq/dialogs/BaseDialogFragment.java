/*
 * An abstract base for simple alert dialogs. A subclass names its callback interface, casts hosts
 * to it and fills in the builder. The base class resolves the callback in onAttach and creates the
 * dialog from the prepared builder.
 */
package com.obbemex.expenseiq.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.afollestad.materialdialogs.AlertDialogWrapper;
import com.obbemex.expenseiq.fragments.template.CompatDialogFragment;

public abstract class BaseDialogFragment
        extends CompatDialogFragment {

    /**
     * Set in onAttach from the activity or the target fragment. It stays null when neither matches
     * getInterface().
     */
    protected GeneralCallbacks mCallBacks;

    /**
     * Class.isInstance returns false for null, so no null check is needed here.
     */
    public boolean isInstanceOf (Object callback) {
        return getInterface().isInstance(callback);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The activity wins over the target fragment when both match.
        if ( isInstanceOf(activity) ) {
            mCallBacks = getCallBacks(activity);
        } else {
            Fragment targetFragment = getTargetFragment();
            if ( targetFragment != null ) {
                if ( isInstanceOf(targetFragment) ) {
                    mCallBacks = getCallBacks(targetFragment);
                }
            }
        }
    }

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        AlertDialogWrapper.Builder builder = new AlertDialogWrapper.Builder(getContext());
        // The subclass sets the title, view and buttons here, before create() builds the dialog.
        setupBuilder(builder);
        return builder.create();
    }

    public interface GeneralCallbacks {}

    public abstract Class<? extends GeneralCallbacks> getInterface();

    /**
     * Called only with an object that already passed isInstanceOf, so implementations can cast
     * directly.
     */
    public abstract GeneralCallbacks getCallBacks(Object anyObj);

    public abstract void setupBuilder(AlertDialogWrapper.Builder builder);
}
