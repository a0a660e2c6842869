/*
 * Shows an upgrade prompt whose layout button forwards taps to an OnUpgradeCallbacks listener. The
 * listener can be set with setCallbacks before showing, or picked up in onAttach from the host
 * activity or target fragment. The static upgrade helper builds the dialog, wires a callback that
 * starts a purchase on the start-page activity, and shows it.
 */
package com.obbemex.expenseiq.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.activities.StartPageActivity;
import com.obbemex.expenseiq.fragments.template.CompatDialogFragment;

public class UpgradeDialogFragment extends CompatDialogFragment {

    private Button mUpgrade;
    private OnUpgradeCallbacks mCallbacks;

    public static UpgradeDialogFragment newInstance() {
        return new UpgradeDialogFragment();
    }

    public interface OnUpgradeCallbacks {
        void OnUpgradeCalled();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * This must be called before show. onAttach runs after show and replaces the value if the host
     * activity or target fragment implements the interface.
     */
    public void setCallbacks(OnUpgradeCallbacks mCallbacks) {
        this.mCallbacks = mCallbacks;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof OnUpgradeCallbacks) {
            mCallbacks = (OnUpgradeCallbacks) activity;
        } else if (getTargetFragment() != null && getTargetFragment() instanceof OnUpgradeCallbacks) {
            mCallbacks = (OnUpgradeCallbacks) getTargetFragment();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        View view = LayoutInflater.from(getContext()).inflate(R.layout.upgrade, null);
        mUpgrade = (Button) view.findViewById(R.id.upgrade);

        final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(R.string.upgrade_message_title);
        builder.setIcon(R.drawable.ic_icon);
        builder.setView(view);

        // Tapping the button only notifies the listener and does not dismiss the dialog.
        mUpgrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallbacks != null) {
                    mCallbacks.OnUpgradeCalled();
                }
            }
        });

        return builder.create();
    }

    /**
     * Precondition: the activity must be an AppCompatActivity, cast immediately for the fragment
     * manager. It must also be a StartPageActivity, cast only when the upgrade button is tapped,
     * or a ClassCastException is thrown.
     */
    public static void upgrade(final Activity activity) {

        UpgradeDialogFragment fragment = newInstance();
        fragment.setCallbacks(new UpgradeDialogFragment.OnUpgradeCallbacks() {

            @Override
            public void OnUpgradeCalled() {
                ((StartPageActivity) activity).purchase();
            }
        });
        // The dialog is shown under an empty tag, so findFragmentByTag cannot easily tell it apart
        // from other untagged fragments.
        fragment.show(((AppCompatActivity)activity).getSupportFragmentManager(), "");
    }
}
