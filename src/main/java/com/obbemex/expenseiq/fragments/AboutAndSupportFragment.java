/*
 * Shows an about-and-support screen. onCreateView inflates the layout, binds its views with
 * ButterKnife and fills a version label from the package manager; onDestroyView releases that
 * binding. Clicks on the share, FAQ and feedback views arrive at onClick through the binding,
 * which sends them to shareApp, viewUrl or sendMail. Each of those builds an implicit Intent and
 * starts it. The email and link paths catch a missing handler, and only the email path tells the
 * user with an alert.
 */
package com.obbemex.expenseiq.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.devspark.robototextview.widget.RobotoTextView;
import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.fragments.template.NCVCompatFragment;
import com.obbemex.expenseiq.utils.CroutonUtils;

public class AboutAndSupportFragment extends NCVCompatFragment {

    public static final String FAQ_URL = "http://www.app-faq.example/faq/";
    public static final String SUPPORT_URL = "support@app-support.example";
    public static final String EXPENSEIQ_URL = "https://play.google.com/store/apps/details?id=com.obbemex.expenseiq";

    @BindView(R.id.version) RobotoTextView versionText;
    @BindView(R.id.company_url) RobotoTextView companyUrl;

    private Unbinder unbinder;

    public static AboutAndSupportFragment newInstance() {
        Bundle b = new Bundle();

        AboutAndSupportFragment fragment = new AboutAndSupportFragment();
        fragment.setArguments(b);

        return fragment;
    }

    /**
     * Marks the content as an email message and sets the subject to the feedback title with the
     * app name filled in. If no activity can take the chooser, it shows the no-email-clients alert
     * in the coordinator layout instead of letting the exception escape.
     */
    private void sendMail(String email, String text) {
        Intent mail = new Intent(Intent.ACTION_SEND);
        mail.setType("message/rfc822");
        mail.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
        mail.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.feedback_email_title, getString(R.string.app_name)));
        mail.putExtra(Intent.EXTRA_TEXT, text);

        try {
            startActivity(Intent.createChooser(mail, getString(R.string.send_mail)));
        } catch (android.content.ActivityNotFoundException ex) {
            CroutonUtils.showAlert(getCoordinatorLayout(), R.string.error_no_email_clients);
        }
    }

    /**
     * Parses the address into a Uri for ACTION_VIEW. When no installed activity can open it, the
     * exception is swallowed and the tap has no visible effect.
     */
    private void viewUrl(String url) {
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        try {
            startActivity(i);
        } catch (ActivityNotFoundException e) {
            // no app can open the link; ignore
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.about_dialog, container, false);
        unbinder = ButterKnife.bind(this, root);

        // The resource string is the fallback when the package lookup fails; in that case
        // versionCode stays empty.
        String version = getString(R.string.app_version);
        String versionCode = "";
        try {
            PackageInfo pInfo = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0);
            version = pInfo.versionName;
            versionCode = String.valueOf(pInfo.versionCode);
        }
        catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Joins name and code with an underscore before formatting. For example, versionName "2.1"
        // with versionCode 42 becomes "2.1_42", which is then placed into the version_code format
        // string. If the lookup fails, the result is the resource version followed by a bare "_".
        String versionString = versionCode;
        versionString = version + "_" + versionString;
        versionString = getString(R.string.version_code, versionString);

        versionText.setText(versionString);
        // Detects link patterns in the company text using the given mask, so matching text becomes
        // clickable.
        Linkify.addLinks(companyUrl, 1);

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on every resume, so the title comes back when the user returns to this screen.
        setTitle(R.string.about_and_support);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields and click listeners. A second unbind on the same binding
        // throws, so this must run once per onCreateView.
        unbinder.unbind();
    }

    /**
     * One handler serves all three bound views and chooses the action by view id; any other id
     * does nothing.
     */
    @OnClick({R.id.share_app,R.id.faq,R.id.send_feedback})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.send_feedback:
                // The feedback mail starts with an empty body, and only the address and subject
                // are filled.
                sendMail(SUPPORT_URL,"");
                break;
            case R.id.faq:
                viewUrl(FAQ_URL);
                break;
            case R.id.share_app:
                shareApp();
                break;
        }
    }

    @Override
    public void reload(Intent upIntent) {

    }

    /**
     * Shares plain text made from the checkout_this_app string with the store link inserted,
     * offered through a chooser.
     */
    private void shareApp() {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.checkout_this_app, EXPENSEIQ_URL));
        sendIntent.setType("text/plain");
        startActivity(Intent.createChooser(sendIntent, getString(R.string.share_this_app)));
    }

}
