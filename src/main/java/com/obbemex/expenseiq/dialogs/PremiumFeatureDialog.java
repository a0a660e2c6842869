/*
 * Shows a promotional dialog with a "not now" and an "unlock" button in a fixed-size window. The
 * factory stores whether the user is a former subscriber in the arguments, and onCreate reads it
 * back, or from saved state after recreation. When the flag is set, onCreateDialog swaps in
 * different title and message texts. ButterKnife binds the buttons in onCreateDialog and routes
 * both clicks to onButtonClick, and the binding is released in onDestroyView. An unlock click goes
 * to the target fragment if one is set, otherwise to the host activity when it implements the
 * callback interface.
 */
package com.obbemex.expenseiq.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.devspark.robototextview.widget.RobotoButton;
import com.obbemex.expenseiq.R;

public class PremiumFeatureDialog extends DialogFragment {

    private Unbinder unbinder;

    /**
     * Bundle key shared by the factory arguments and the saved instance state, so onCreate reads
     * either bundle the same way.
     */
    private static final String PREFS_EX_SUBSCRIBER = "ex_subscriber";
    private boolean isExSubscriber;

    @BindView(R.id.not_now_button) RobotoButton notNowButton;
    @BindView(R.id.unlock_button) RobotoButton unlockButton;

    /**
     * Stays null when the host activity does not implement the interface; then an unlock click
     * with no target fragment neither reports nor dismisses.
     */
    private PremiumFeatureDialogCallback mCallback;

    public static PremiumFeatureDialog newInstance(boolean isExSubscriber) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(PREFS_EX_SUBSCRIBER, isExSubscriber);
        PremiumFeatureDialog fragment = new PremiumFeatureDialog();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if(activity instanceof PremiumFeatureDialogCallback) {
            mCallback = (PremiumFeatureDialogCallback)activity;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the saved bundle wins over the arguments; both carry the same key, and
        // a missing key reads as false.
        Bundle bundle = (savedInstanceState == null) ? getArguments() : savedInstanceState;
        isExSubscriber = bundle.getBoolean(PREFS_EX_SUBSCRIBER, false);
    }


    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.DialogPromo);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflated without a parent because the AlertDialog, not a container, hosts this view.
        View mView = inflater.inflate(R.layout.dialog_premium_feature_layout, null);
        // Binding happens here rather than in onCreateView because the content belongs to the
        // dialog; the Unbinder is released in onDestroyView.
        unbinder = ButterKnife.bind(this, mView);
        builder.setView(mView);
        if (isExSubscriber) {
            TextView title = (TextView) mView.findViewById(R.id.title);
            TextView message = (TextView) mView.findViewById(R.id.message);

            // The null checks let the layout omit either text view; the former-subscriber texts
            // then go only to the views that exist.
            if (title != null) {
                title.setText(R.string.miss_our_premium_features);
            }
            if (message != null) {
                message.setText(R.string.miss_our_premium_message);
            }
        }
        return builder.create();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(PREFS_EX_SUBSCRIBER, isExSubscriber);
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog returns null when the fragment is not shown as a dialog, and then there is no
        // window to size.
        if(getDialog() == null) {
            return;
        }
        // Both dimensions are converted to pixels and applied as the exact window width and
        // height.
        int width = getResources().getDimensionPixelSize(R.dimen.premium_dialog_width);
        int height = getResources().getDimensionPixelSize(R.dimen.premium_dialog_height);
        getDialog().getWindow().setLayout(width, height);
    }

    @OnClick({ R.id.not_now_button, R.id.unlock_button })
    public void onButtonClick(View view) {
        switch (view.getId()) {
            case R.id.not_now_button:
            {
                dismiss();
            break; }
            case R.id.unlock_button:
            {
                // A target fragment takes priority: it gets the stored request code, RESULT_OK and
                // a null intent, and the activity callback is skipped.
                if(getTargetFragment() != null) {
                    getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, null);
                    dismiss();
                } else if(mCallback != null) {
                    mCallback.onUnlockPremium();
                    dismiss();
                }
            break; }
        }
    }

    /**
     * Implemented by a host activity that handles unlock clicks when no target fragment is set.
     */
    public interface PremiumFeatureDialogCallback {
        void onUnlockPremium();
    }

}
