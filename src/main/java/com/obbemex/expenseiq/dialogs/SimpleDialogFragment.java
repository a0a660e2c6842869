/*
 * Builds a simple alert from Bundle values: a title and message given as resource ids or strings,
 * an icon, optional list items, and positive and negative buttons. newInstance packs the values as
 * arguments, onCreate reads them back (or the saved state after recreation), onCreateDialog builds
 * the dialog, and onSaveInstanceState writes the same keys again. Button, list and cancel events
 * go to a SimpleDialogCallbacks found in onAttach, each tagged with the caller's dialog id so one
 * receiver can serve several dialogs. An int value of -1 leaves that part out.
 */
package com.obbemex.expenseiq.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.afollestad.materialdialogs.AlertDialogWrapper;

/**
 * A generic framework for displaying simple dialogs. Includes notifications when the dialog
 * is cancelled or buttons are pressed.
 */
public class SimpleDialogFragment extends DialogFragment {

    /**
     * Resource ids for the dialog's parts; -1 in any of the five leaves that part off the dialog.
     */
    protected int mMessage;
    protected int mTitle;
    protected int mIconId;
    protected int mNegButton;
    protected int mPosButton;
    /**
     * Caller-chosen id passed back unchanged with every callback.
     */
    protected int mDialogId;
    /**
     * When non-null, these strings replace the resource-id title and message.
     */
    protected String mStrMessage;
    protected String mStrTitle;
    /**
     * Labels for a clickable list; null means the dialog has no list.
     */
    protected String[] mOptions;

    /**
     * The same keys serve the arguments and the saved instance state, so onCreate reads both the
     * same way.
     */
    public static final String EXTRA_MESSAGE_ID = "com.obbemex.expenseiq.dialogs.extra_message_id";
    public static final String EXTRA_TITLE_ID = "com.obbemex.expenseiq.dialogs.extra_title_id";
    public static final String EXTRA_ICON_ID = "com.obbemex.expenseiq.dialogs.extra_icon_id";
    public static final String EXTRA_NEGATIVE_BUTTON = "com.obbemex.expenseiq.dialogs.extra_negative_button";
    public static final String EXTRA_POSITIVE_BUTTON = "com.obbemex.expenseiq.dialogs.extra_positive_button";
    public static final String EXTRA_DIALOG_ID = "com.obbemex.expenseiq.dialogs.extra_dialog_id";
    public static final String EXTRA_TITLE = "com.obbemex.expenseiq.dialogs.extra_title";
    public static final String EXTRA_MESSAGE = "com.obbemex.expenseiq.dialogs.extra_message";
    public static final String EXTRA_OPTION_ARRAY = "com.obbemex.expenseiq.dialogs.extra_array_res_id";

    /**
     * Stays null if neither the activity nor the target fragment implements the interface, so each
     * event is forwarded only after a null check.
     */
    protected SimpleDialogCallbacks mCallbacks;

    /**
     * Callbacks for dialog events, implemented by the host activity or the target fragment.
     */
    public interface SimpleDialogCallbacks {

        public void OnCancelled(int dialog_id, DialogInterface dialog);
        public void OnPositiveButtonClick(int dialog_id, DialogInterface dialog);
        public void OnNegativeButtonClick(int dialog_id, DialogInterface dialog);
        public void OnListItemClick(int dialog_id,DialogInterface dialog, String item);
        public void OnListItemClick(int dialog_id,DialogInterface dialog, int which);

    }

    /**
     * Pass -1 for any id that is not wanted. The title and message strings win over their ids in
     * onCreateDialog.
     */
    public static SimpleDialogFragment newInstance(String title,int title_id,
            String message, int message_id, int pos, int neg, int iconId, int dialogId, String[] array_res_id) {

        SimpleDialogFragment frag = new SimpleDialogFragment();
        Bundle args = new Bundle();
        args.putInt(EXTRA_TITLE_ID, title_id);
        args.putInt(EXTRA_MESSAGE_ID, message_id);
        args.putInt(EXTRA_ICON_ID, iconId);
        args.putInt(EXTRA_NEGATIVE_BUTTON, neg);
        args.putInt(EXTRA_POSITIVE_BUTTON, pos);

        args.putString(EXTRA_TITLE, title);
        args.putString(EXTRA_MESSAGE, message);

        args.putInt(EXTRA_DIALOG_ID, dialogId);
        args.putStringArray(EXTRA_OPTION_ARRAY, array_res_id);

        frag.setArguments(args);

        return frag;
    }
    
    /**
     * The string keys are not set here, so getString returns null in onCreate and only the
     * resource ids are used.
     */
    public static SimpleDialogFragment newInstance(
            int title, int message, int pos, int neg, int iconId, int dialogId, String[] array_res_id) {
        
        SimpleDialogFragment frag = new SimpleDialogFragment();
        Bundle args = new Bundle();
        args.putInt(EXTRA_TITLE_ID, title);
        args.putInt(EXTRA_MESSAGE_ID, message);
        args.putInt(EXTRA_ICON_ID, iconId);
        args.putInt(EXTRA_NEGATIVE_BUTTON, neg);
        args.putInt(EXTRA_POSITIVE_BUTTON, pos);
        args.putInt(EXTRA_DIALOG_ID, dialogId);
        args.putStringArray(EXTRA_OPTION_ARRAY, array_res_id);

        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The host activity is checked first. If it implements the callbacks, the target fragment
        // is ignored even when it implements them too.
        if (activity instanceof SimpleDialogCallbacks) {
            mCallbacks = (SimpleDialogCallbacks) activity;
        } else {
            Fragment fragment = this.getTargetFragment();
            if (fragment != null && fragment instanceof SimpleDialogCallbacks) {
                mCallbacks = (SimpleDialogCallbacks) fragment;
            }
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (mCallbacks != null) {
            mCallbacks.OnCancelled(mDialogId, dialog);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // After recreation the saved state is used instead of the arguments, so values changed
        // through setTitle or setMessage and saved in onSaveInstanceState carry over.
        Bundle bundle = savedInstanceState == null ?
                this.getArguments() : savedInstanceState;

        mMessage = bundle.getInt(EXTRA_MESSAGE_ID);
        mTitle = bundle.getInt(EXTRA_TITLE_ID);
        mIconId = bundle.getInt(EXTRA_ICON_ID);
        mNegButton = bundle.getInt(EXTRA_NEGATIVE_BUTTON);
        mPosButton = bundle.getInt(EXTRA_POSITIVE_BUTTON);
        mDialogId = bundle.getInt(EXTRA_DIALOG_ID);

        mStrMessage = bundle.getString(EXTRA_MESSAGE);
        mStrTitle = bundle.getString(EXTRA_TITLE);
        mOptions = bundle.getStringArray(EXTRA_OPTION_ARRAY);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);

        AlertDialogWrapper.Builder builder =
                new AlertDialogWrapper.Builder(getActivity());

        // The resource title and message are applied first and the strings second, so a string
        // wins. For example, mTitle set to a resource id and mStrTitle set to "Hi" gives a dialog
        // titled "Hi".
        if (mIconId != -1) {
            builder.setIcon(mIconId);
        }

        if (mTitle != -1) {
            builder.setTitle(mTitle);
        }
        
        if (mStrTitle != null) {
            builder.setTitle(mStrTitle);
        }

        if (mMessage != -1) {
            builder.setMessage(mMessage);
        }
        
        if (mStrMessage != null) {
            builder.setMessage(mStrMessage);
        }

        if (mOptions != null) {
            builder.setItems(mOptions, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (mCallbacks != null) {
                        // A list tap calls both overloads in turn: first with the index, then with
                        // mOptions at that index.
                        mCallbacks.OnListItemClick(mDialogId, dialog, which);

                        mCallbacks.OnListItemClick(mDialogId, dialog,
                                mOptions[which]);
                    }
                }

            });
        }

        if (mPosButton != -1) {
            builder.setPositiveButton(mPosButton, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (mCallbacks != null) {
                        mCallbacks.OnPositiveButtonClick(mDialogId, dialog);
                    }
                }
            });
        }
        if (mNegButton != -1) {
            builder.setNegativeButton(mNegButton, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (mCallbacks != null) {
                        mCallbacks.OnNegativeButtonClick(mDialogId, dialog);
                    }
                }
            });
        }

        // Back-press and outside-touch cancels are reported with the same dialog id as the button
        // events.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (mCallbacks != null) {
                    mCallbacks.OnCancelled(mDialogId, dialog);
                }
            }
        });
        return builder.create();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Writes under the same keys onCreate reads, including any strings changed after creation.
        outState.putInt(EXTRA_TITLE_ID, mTitle);
        outState.putInt(EXTRA_MESSAGE_ID, mMessage);
        outState.putInt(EXTRA_ICON_ID, mIconId);
        outState.putInt(EXTRA_NEGATIVE_BUTTON, mNegButton);
        outState.putInt(EXTRA_POSITIVE_BUTTON, mPosButton);
        outState.putInt(EXTRA_DIALOG_ID, mDialogId);

        outState.putString(EXTRA_TITLE, mStrTitle);
        outState.putString(EXTRA_MESSAGE, mStrMessage);
        outState.putStringArray(EXTRA_OPTION_ARRAY, mOptions);
    }

    /**
     * onCreate overwrites this field from the arguments or saved state. A value set before
     * onCreate is therefore replaced, and it shows only if it is set after onCreate and before
     * onCreateDialog builds the dialog.
     */
    public void setMessage(String msg) {
        mStrMessage = msg;
    }

    public void setTitle(String title) {
        mStrTitle = title;
    }

}
