/*
 * Shows one house-ad app in an alert dialog built from a custom layout, and reports download taps
 * and dismissals to an optional callback. newInstance stores the App in the arguments under the
 * "app" key. onCreate reads it back from those arguments on first creation, or from the state
 * written by onSaveInstanceState after recreation. onCreateDialog then inflates the view, applies
 * the two asset fonts, fills the title, image and description, and wires both buttons to onClick.
 * The callback is set only through setAppCallbacks and is not saved in the bundle, so a recreated
 * dialog has none until it is set again.
 */
package com.obbemex.houseads2.fragment.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.obbemex.houseads2.R;
import com.obbemex.houseads2.model.ads.App;
import com.norbsoft.typefacehelper.TypefaceCollection;
import com.norbsoft.typefacehelper.TypefaceHelper;

/**
 * Dialog showing a single house-ad app with a download button.
 */
public class AppDialog extends DialogFragment implements View.OnClickListener {
    /**
     * The app shown; it must be non-null by the time onCreateDialog runs, since its getters are
     * called there without a check.
     */
    private App app;
    ImageView image, close;
    TextView title, featureText;
    Button download;
    private AppCallback mCallbacks;
    private RelativeLayout container;
    private TypefaceCollection typeface;


    public static AppDialog newInstance(App app) {
        AppDialog dialog = new AppDialog();
        Bundle data = new Bundle();
        data.putParcelable("app", app);
        dialog.setArguments(data);
        return dialog;
    }

    @Override
    public void onClick(View v) {
        int closeId = R.id.close;
        int downloadId = R.id.download;
        if (v.getId() == closeId) {
            dismiss();
        } else if (v.getId() == downloadId) {
            // A download tap only forwards the view and app to the callback and does not dismiss
            // the dialog, so closing it is left to the callback.
            if (mCallbacks != null) {
                mCallbacks.onDownloadClick(v, app);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null saved state means first creation, so the arguments from newInstance are the
        // source; after recreation the copy written by onSaveInstanceState is used instead.
        if (savedInstanceState == null) {
            app = getArguments().getParcelable("app");
        } else {
            app = savedInstanceState.getParcelable("app");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.ha_dialog, null);
        // Slot 0 holds thin Roboto and slot 1 bold Roboto, both loaded from assets; init must run
        // before typeface(v) applies them to the inflated view tree.
        typeface = new TypefaceCollection.Builder()
                .set(0, Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Thin.ttf"))
                .set(1, Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Bold.ttf"))
                .create();
        TypefaceHelper.init(typeface);
        TypefaceHelper.typeface(v);
        title = (TextView) v.findViewById(R.id.title);
        image = (ImageView) v.findViewById(R.id.image);
        featureText = (TextView) v.findViewById(R.id.feature_text);
        download = (Button) v.findViewById(R.id.download);
        close = (ImageView) v.findViewById(R.id.close);
        download.setOnClickListener(this);
        close.setOnClickListener(this);
        title.setText(app.getName());
        // -1 marks a missing image, and the feature image wins over the logo: logo 5 with feature
        // -1 shows 5, feature 7 with any logo shows 7, and both -1 hide the image view.
        if (app.getLogo() == -1 && app.getFeatureImage() == -1) {
            image.setVisibility(View.GONE);
        } else {
            int logo = app.getFeatureImage() != -1 ? app.getFeatureImage() : app.getLogo();
            image.setImageResource(logo);
        }
        featureText.setText(app.getDescription());

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(null);
        builder.setView(v);

        return builder.create();
    }

    /**
     * Runs on every dismissal, whether it comes from the close button or from anything else that
     * dismisses the dialog.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mCallbacks != null) {
            mCallbacks.onDismiss();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("app", app);
    }

    public void setAppCallbacks(AppCallback callbacks) {
        mCallbacks = callbacks;
    }

    public interface AppCallback {
        /**
         * @param v view
         */
        void onDownloadClick(View v, App app);

        /**
         * Callback for onDismiss
         */
        void onDismiss();
    }

}
