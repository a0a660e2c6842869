/*
 * Runs a two-page setup pager whose fragments report the chosen currency code, language position
 * and two amounts through the page callbacks, which only store them in fields. On the first page a
 * next icon moves to the second page. On the second page a next label returns all four values as
 * result extras with RESULT_OK and finishes. A page-change listener swaps which of the two
 * controls is shown, and the status bar is drawn translucent over the content on Lollipop and
 * later.
 */
package com.obbemex.expenseiq;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.devspark.robototextview.widget.RobotoTextView;
import com.obbemex.expenseiq.activities.LanguageAppCompatActivity;
import com.obbemex.expenseiq.fragments.PreferencePageOne;
import com.obbemex.expenseiq.fragments.PreferencePageTwo;
import com.viewpagerindicator.CirclePageIndicator;

public class PreferenceInitializationActivity extends LanguageAppCompatActivity
        implements PreferencePageOne.PageOneCallback,
        PreferencePageTwo.PageTwoCallbacks {
    /**
     * Extra keys under which onDoneClick hands the collected values back to the caller.
     */
    public static final String EXTRA_CURRENCY = "currency";
    public static final String EXTRA_LANGUAGE_POSITION = "language_position";
    public static final String EXTRA_AMOUNT_ONE = "amount_one";
    public static final String EXTRA_AMOUNT_TWO = "amount_two";

    @BindView(R.id.pager)
    ViewPager pager;
    @BindView(R.id.skip)
    RobotoTextView skip;
    @BindView(R.id.indicator)
    CirclePageIndicator indicator;

    @BindView(R.id.next)
    RobotoTextView next;
    @BindView(R.id.next_icon)
    FrameLayout nextIcon;


    /**
     * Filled only by the fragment callbacks; if a page never calls its setter, the extra carries
     * null, 0 or 0.0.
     */
    private String mCurrencyCode;
    private int lanPosition;
    private double amountOne;
    private double amountTwo;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.preferences_initialization);
        setStatusBackgroundColor();
        // Must follow setContentView, because binding looks the views up in the inflated layout.
        ButterKnife.bind(this);

        // After the call below, skip ends up INVISIBLE: it is hidden but still holds its layout
        // space.
        skip.setVisibility(View.GONE);

        pager.setAdapter(getPagerAdapter());
        indicator.setViewPager(pager);
        setVisibility(skip, View.INVISIBLE);

        // Registered on the indicator, which was attached to the pager just above. onPageSelected
        // fires only on a page change, so the controls shown at start on page 0 come from the
        // layout.
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Page 0 shows only the icon that advances, and page 1 shows only the label that
                // finishes.
                if (position == 0) {
                    setVisibility(next, View.GONE);
                    setVisibility(nextIcon, View.VISIBLE);
                } else {
                    setVisibility(next, View.VISIBLE);
                    setVisibility(nextIcon, View.GONE);
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @OnClick({R.id.next_icon, R.id.next})
    public void onDoneClick(View v) {
        // Both controls come here, and the id of the clicked view picks the branch.
        switch (v.getId()) {
            case R.id.next:
                Intent intent = new Intent();
                intent.putExtra(EXTRA_CURRENCY, mCurrencyCode);
                intent.putExtra(EXTRA_LANGUAGE_POSITION, lanPosition);
                intent.putExtra(EXTRA_AMOUNT_ONE, amountOne);
                intent.putExtra(EXTRA_AMOUNT_TWO, amountTwo);
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
            case R.id.next_icon:
                // Index 1 is the second and last page of the adapter.
                pager.setCurrentItem(1);
                break;
        }
    }

    public PreferenceFragmentAdapter getPagerAdapter() {
        return new PreferenceFragmentAdapter(getSupportFragmentManager());
    }


    @Override
    public void setCurrencyCode(String currencyCode) {
        this.mCurrencyCode = currencyCode;
    }

    @Override
    public void setLanguage(int position) {
        this.lanPosition = position;
    }

    @Override
    public void setAmountOne(double amount) {
        this.amountOne = amount;
    }

    @Override
    public void setAmountTwo(double amount) {
        this.amountTwo = amount;
    }

    private void setStatusBackgroundColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // LAYOUT_FULLSCREEN lets the content extend beneath the status bar, which is then
            // tinted with the black_transparent colour.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.black_transparent));
        }
    }

    public class PreferenceFragmentAdapter extends FragmentStatePagerAdapter {

        public PreferenceFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 gives page one and any other position gives page two; getCount limits
            // positions to 0 and 1.
            switch (position) {
                case 0:
                    return PreferencePageOne.newInstance();
                default:
                    return PreferencePageTwo.newInstance();
            }
        }

        @Override
        public int getCount() {
            return 2;
        }
    }

    private void setVisibility(View view, int visibility) {
        // Calls setVisibility only when the state differs, so repeated page callbacks don't
        // reapply an unchanged value.
        if (view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }
}
