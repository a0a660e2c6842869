/*
 * Shows an upgrade promo that lists premium features. Start opens SubscriptionStatusActivity, sets
 * RESULT_OK and closes. Close only finishes, which leaves the result at the default
 * RESULT_CANCELED.
 */
package com.obbemex.expenseiq.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.devspark.robototextview.widget.RobotoTextView;
import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.helpers.ThemeHelper;

public class GoPremiumInterstitial extends LanguageAppCompatActivity {

    @BindView(R.id.upgraded_features)
    RobotoTextView upgradedFeatures;

    @OnClick({R.id.start, R.id.close})
    public void onButtonClick(View view){
        int id = view.getId();
        switch (id){
            case R.id.start:
                Intent intent = new Intent(this, SubscriptionStatusActivity.class);
                startActivity(intent);
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.close:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The theme is applied before super.onCreate and setContentView, so the inflated views use
        // it.
        ThemeHelper.onActivityCreateSetTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.promo_interstitial_layout);
        ButterKnife.bind(this);
        // Builds four lines, each ending in a newline. The first line joins two strings with " &
        // ".
        StringBuffer buffer = new StringBuffer();
        buffer
                .append(getString(R.string.unlimited_accounts) + " & " + getString(R.string.budget) + "\n")
                .append(getString(R.string.sync__cloud_synchronization) + "\n")
                .append(getString(R.string.no_advertisment) + "\n")
                .append(getString(R.string.priority_support) + "\n");
        upgradedFeatures.setText(buffer.toString());

    }
}
