/*
 * Shows a promotional dialog with follow and later buttons, whose clicks reach onButtonClick
 * through the binding made in onCreateDialog. launch is the gated entry point. It returns early
 * for non-English locales or once the launch counter reports completion. Otherwise it records a
 * launch and shows the dialog only when the counter allows it. A choice goes to a target fragment
 * if one is set, and otherwise to a host activity that implements FacebookLinkCallback.
 */
package com.obbemex.expenseiq.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.utils.LaunchCounter;

import java.util.Locale;

public class FacebookLinkDialog extends DialogFragment {

    /**
     * Name and limit passed to every LaunchCounter built by getLaunchCounter, so all callers share
     * one counter configuration.
     */
    public static final String SHARED_PREFERENCES_NAME = "SP_FACEBOOK_LINK";
    public static final int MAX_COUNT = 5;

    private Unbinder unbinder;

    /**
     * Stays null unless the host activity implements FacebookLinkCallback, so every use is
     * null-checked.
     */
    private FacebookLinkCallback mCallback;

    public interface FacebookLinkCallback {
        void onFollow();
        void onLater();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.DialogPromo);
        View v = LayoutInflater.from(getContext()).inflate(R.layout.dialog_facebook_link_layout, null);
        // Binding to the inflated view wires both buttons to onButtonClick; the returned Unbinder
        // is released in onDestroyView.
        unbinder = ButterKnife.bind(this, v);
        builder.setView(v);

        return builder.create();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);


        if (activity instanceof FacebookLinkCallback) {
            mCallback = (FacebookLinkCallback) activity;
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (mCallback != null) {
            mCallback.onLater();
        }
    }

    @OnClick({R.id.follow_now, R.id.maybe_later})
    public void onButtonClick(View view) {
        // Either button sends RESULT_OK with no data to a target fragment, so only the activity
        // callback tells follow from later; the dialog dismisses itself in both cases.
        switch (view.getId()) {
            case R.id.follow_now:
                if (this.getTargetFragment() != null) {
                    this.getTargetFragment().onActivityResult(this.getTargetRequestCode(), Activity.RESULT_OK, null);
                } else {
                    if (mCallback != null) {
                        mCallback.onFollow();
                    }
                }
                dismiss();
                break;
            case R.id.maybe_later:
                if (this.getTargetFragment() != null) {
                    this.getTargetFragment().onActivityResult(this.getTargetRequestCode(), Activity.RESULT_OK, null);
                } else {
                    if (mCallback != null) {
                        mCallback.onLater();
                    }
                }
                dismiss();
                break;
        }
    }

    public static LaunchCounter getLaunchCounter(AppCompatActivity activity) {
        LaunchCounter launchCounter = new LaunchCounter(activity, SHARED_PREFERENCES_NAME, MAX_COUNT);
        return launchCounter;
    }

    public static void launch(AppCompatActivity activity) {
        // A null locale also skips the dialog; matching is on the language prefix, so variants
        // such as en_GB qualify.
        Locale current = activity.getResources().getConfiguration().locale;

        // only shown for English locales
        if (current == null || !current.getLanguage().startsWith("en")) {
            return;
        }


        LaunchCounter launchCounter = getLaunchCounter(activity);
        // Once completed, the counter is neither advanced nor consulted again.
        if (launchCounter.isCompleted()) {
            return;
        }

        // The launch is recorded before shouldLaunch is asked, so the current launch counts toward
        // the decision.
        launchCounter.launch();
        if (launchCounter.shouldLaunch()) {
            new FacebookLinkDialog().show(activity.getSupportFragmentManager(), FacebookLinkDialog.class.getName());
        }
    }

    public static void launchTest(AppCompatActivity activity) {
        // Skips the locale and counter checks and shows the dialog unconditionally.
        new FacebookLinkDialog().show(activity.getSupportFragmentManager(), FacebookLinkDialog.class.getName());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog is null when the fragment is not shown as a dialog, and then there is no
        // window to size.
        if (getDialog() == null) {
            return;
        }

        // The window gets a fixed pixel size from dimension resources each time the dialog starts.
        int width = this.getResources().getDimensionPixelSize(R.dimen.facebook_link_dialog_width);
        int height = this.getResources().getDimensionPixelSize(R.dimen.facebook_link_dialog_height);
        getDialog().getWindow().setLayout(width, height);
    }
}
