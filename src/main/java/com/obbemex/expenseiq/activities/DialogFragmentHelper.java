/*
 * Provides a dialog fragment that carries four int resource IDs for title, message, positive and
 * negative buttons in its arguments bundle, filled by the static factory. When it attaches, it
 * keeps the host activity as its confirm/cancel listener if that activity implements the nested
 * interface. Building the dialog itself is left to the base class.
 */
package com.obbemex.expenseiq.activities;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public class DialogFragmentHelper extends DialogFragment {

    /**
     * These keys are where newInstance stores each resource ID, so reading them back means calling
     * getArguments().getInt with the same key.
     */
    public static final String EXTRA_TITLE = "com.obbemex.fragment.extra.title";
    public static final String EXTRA_MESSAGE = "com.obbemex.fragment.extra.message";
    public static final String EXTRA_POSITIVE = "com.obbemex.fragment.extra.positive";
    public static final String EXTRA_NEGATIVE = "com.obbemex.fragment.extra.negative";

    private int mTitle;
    private int mMessage;
    private int mPositiveButton;
    private int mNegativeButton;
    private Callbacks mCallbacks;

    public interface Callbacks {
        void OnConfirm();
        void OnCancel();
    }

    /**
     * The four ints go into the bundle unchanged. Using setArguments lets the values survive the
     * fragment being recreated by the system.
     */
    public static DialogFragmentHelper newInstance(int aTitle, int aMessage, int aPositiveButton, int aNegativeButon) {
        DialogFragmentHelper mFragment = new DialogFragmentHelper();

        Bundle args = new Bundle();
        args.putInt(EXTRA_TITLE, aTitle);
        args.putInt(EXTRA_MESSAGE, aMessage);
        args.putInt(EXTRA_POSITIVE, aPositiveButton);
        args.putInt(EXTRA_NEGATIVE, aNegativeButon);
        mFragment.setArguments(args);
        return mFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host activity that does not implement Callbacks leaves mCallbacks null.
        if (activity instanceof Callbacks) {
            mCallbacks = (Callbacks) activity;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }
}
