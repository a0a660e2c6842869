package com.obbemex.expenseiq.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.fragments.template.CompatDialogFragment;

public class AboutDialog extends CompatDialogFragment {

    public static AboutDialog newInstance() {
        return new AboutDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        ScrollView aboutLayout = (ScrollView) LayoutInflater.from(getContext())
                .inflate(R.layout.about_dialog, null);

        TextView copyrightText = (TextView) aboutLayout.findViewById(R.id.copyright);
        TextView aboutText = (TextView) aboutLayout.findViewById(R.id.text);
        TextView versionText = (TextView) aboutLayout.findViewById(R.id.version);
        TextView productIdText = (TextView) aboutLayout.findViewById(R.id.product_id);

        builder.setTitle(getString(R.string.about_app));
        builder.setView(aboutLayout);

        aboutText.setText(getString(R.string.copyright_warning));
        copyrightText.setText(getString(R.string.copyright_all_rights_reserved));

        // The version falls back to a string resource if the package lookup fails. In that case
        // versionCode stays empty, so the shown value ends in "_".
        String version = getString(R.string.app_version);
        String versionCode = "";
        try {
            PackageInfo pInfo = getContext().
                    getPackageManager()
                    .getPackageInfo(getContext().getPackageName(), 0);
            version = pInfo.versionName;
            versionCode = String.valueOf(pInfo.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // For example, version name "2.1" with code 15 becomes "2.1_15" and is then inserted into
        // the version_code format string.
        versionText.setText(getString(R.string.version_code, (version+"_"+versionCode)));


        // setPadding takes raw pixels, so this spacing does not scale with screen density.
        aboutText.setPadding(0, 10, 0, 10);
        Linkify.addLinks(aboutText, Linkify.ALL);
        Linkify.addLinks(copyrightText, Linkify.WEB_URLS);

        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            // The listener is empty because an AlertDialog button dismisses the dialog on its own.
            public void onClick(DialogInterface dialog, int whichButton) {}
        });

        builder.setNegativeButton(getString(R.string.data_migration_help), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                // The page opens via ACTION_VIEW in whatever app handles the URL. startActivity
                // throws ActivityNotFoundException if no app can handle it.
                Uri uriUrl = Uri.parse("http://blog.vendor.example/faq/data-transfer/");
                Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
                startActivity(launchBrowser);
            }
        });

        return builder.create();
    }
}
