/*
 * Runs a six-page introduction carousel on top of PromotionActivity. It supplies title, message
 * and image resource arrays of equal length, drives page navigation through one click listener,
 * and toggles the skip, next and done controls as pages change. Finishing the intro either opens
 * the start page directly or, when a Dropbox account is linked, first shows a migration dialog
 * whose only button opens the start page with a migration redirect extra. Both exits record the
 * intro as finished in the default shared preferences. On a fresh creation it also starts a remote
 * config fetch and activates the fetched values when this activity is told the fetch has
 * completed.
 */
package com.obbemex.expenseiq.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.AlertDialogWrapper;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.obbemex.expenseiq.Main;
import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.constants.Common;
import com.obbemex.expenseiq.helpers.DropBoxManager;
import com.obbemex.expenseiq.helpers.LanguageLibrary;
import com.obbemex.expenseiq.utils.ContextWrapper;
import com.obbemex.libraries.promo.FirebaseRemoteConfigManager;
import com.obbemex.promotionboard.PromotionActivity;

import java.util.Locale;

public class MyPromotionActivity extends PromotionActivity
        implements OnCompleteListener<Void> {
    private FirebaseRemoteConfigManager mFirebaseConfigManager;
    /**
     * Page count, taken from getTitles() in onCreate (6 here) and used to detect the last page.
     */
    private int mItemCount;
    private TextView done;
    private TextView skip;
    private View nextIcon;
    private DropBoxManager mDBoxManager;

    /**
     * Calls setVisibility only when the state actually changes.
     */
    private void setVisibility(final View v, final int visibility) {
        if (v.getVisibility() != visibility) {
            v.setVisibility(visibility);
        }
    }

    private void endActivity() {
        // A linked Dropbox account routes through the migration dialog instead of going straight
        // to the start page, and the dialog path also marks the intro finished.
        if (mDBoxManager.hasLinkedAccount()) {
            showMigrateDialog();
        } else {
            startActivity(new Intent(this, StartPageActivity.class));
            setIntroFinish();
            finish();
        }
    }

    private void setIntroFinish() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // commit() writes synchronously, so the flag is stored before finish() runs.
        prefs.edit().putBoolean(Main.EXTRA_REVAMP_INTRO, true).commit();
    }

    private void showMigrateDialog() {
        // Not cancelable and with only a positive button, so the dialog can be left only by
        // choosing to migrate.
        AlertDialogWrapper.Builder mBuilder = new AlertDialogWrapper.Builder(MyPromotionActivity.this);
        mBuilder.setTitle(getString(R.string.important).toUpperCase())
                .setMessage(R.string.migration_message)
                .setPositiveButton(getString(R.string.migrate_data),
                        (dialog, which) -> {
                            Intent intent = new Intent(MyPromotionActivity.this, StartPageActivity.class);
                            // Carries the FirebaseMigrate value under the key built by
                            // Common.getIntentName from "Main" and "redirect".
                            intent.putExtra(Common.getIntentName("Main", "redirect"), "FirebaseMigrate");
                            startActivity(intent);
                            setIntroFinish();
                            finish();
                        })
                .setCancelable(false)
                .setPositiveDrawable(Color.WHITE)
                .show();
    }

    private View.OnClickListener mOnClickListener  = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Index of the page currently shown, not the one after it.
            int nextItem = mPager.getCurrentItem();
            switch (view.getId()) {
                case R.id.next:
                    endActivity();
                    break;
                case R.id.next_icon:
                    // Advances one page but never past the last; with 6 pages, index 5 stays put.
                    if (nextItem < mItemCount - 1) {
                        mPager.setCurrentItem(nextItem + 1);
                    }
                    break;
                case R.id.skip:
                    // On the first page skip ends the intro, and on any later page it steps back
                    // one page.
                    if (nextItem <= 0) {
                        endActivity();
                    } else {
                        mPager.setCurrentItem(nextItem - 1);
                    }
                    break;
            }
        }
    };

    @Override
    public int[] getDrawables() {
        // Same order and length as getTitles and getMessages, six entries each.
        int images[] = {R.drawable.tutorial_01,
                R.drawable.tutorial_02,
                R.drawable.tutorial_03,
                R.drawable.tutorial_04,
                R.drawable.tutorial_05,
                R.drawable.tutorial_06,};
        return images;
    }

    @Override
    public int[] getMessages() {
        int messages[] = {R.string.tutorial_01_description,
                R.string.tutorial_02_description,
                R.string.tutorial_03_description,
                R.string.tutorial_04_description,
                R.string.tutorial_05_description,
                R.string.tutorial_06_description};
        return messages;
    }

    @Override
    public ViewPager.OnPageChangeListener getOnPageChangedListener() {
        return new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // With 6 pages, index 5 shows only done, indexes 1 to 4 show the next arrow with
                // skip invisible, and index 0 shows both the next arrow and skip.
                if (position == mItemCount - 1) {
                    setVisibility(nextIcon, View.GONE);
                    setVisibility(skip, View.INVISIBLE);
                    setVisibility(done, View.VISIBLE);
                } else if (position > 0) {
                    setVisibility(nextIcon, View.VISIBLE);
                    setVisibility(skip, View.INVISIBLE);
                    setVisibility(done, View.GONE);
                } else {
                    setVisibility(nextIcon, View.VISIBLE);
                    setVisibility(skip, View.VISIBLE);
                    setVisibility(done, View.GONE);
                }
            }

            @Override
            public void onPageScrolled(final int position,
                                       final float positionOffset, final int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(final int state) {
            }
        };
    }

    @Override
    public int[] getTitles() {
        int titles[] = {R.string.tutorial_01,
                R.string.tutorial_02,
                R.string.tutorial_03,
                R.string.tutorial_04,
                R.string.tutorial_05,
                R.string.tutorial_06};
        return titles;
    }


    @Override
    public void onComplete(@NonNull Task<Void> task) {
        // Fetched remote config values are activated once the fetch task reports completion.
        if (task.isComplete()) {
            mFirebaseConfigManager.activateFetched();
        }
    }
    @Override
    protected void attachBaseContext(Context base) {
        // Same locale wrapping as the onboarding activity: the saved language code (default 0) is
        // resolved to a Locale, and the base context is left as it is when none matches.
        String code = String.valueOf(LanguageLibrary.getSelectedLanguage(base, 0));
        Locale locale = LanguageLibrary.getLanguageHelper(base, code);
        if (locale != null) {
            base = ContextWrapper.wrap(base, locale);
        }
        super.attachBaseContext(base);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        done = (TextView) findViewById(R.id.next);
        skip = (TextView) findViewById(R.id.skip);
        nextIcon = findViewById(R.id.next_icon);

        done.setOnClickListener(mOnClickListener);
        skip.setOnClickListener(mOnClickListener);
        nextIcon.setOnClickListener(mOnClickListener);

        // Set here so onPageSelected and the next arrow compare against the real page count.
        mItemCount = getTitles().length;

        mDBoxManager =  new DropBoxManager(getApplicationContext());

        mFirebaseConfigManager = FirebaseRemoteConfigManager.getInstance();
        // Fetches only on first creation, not when state is restored after a configuration change,
        // and the result reaches this activity through onComplete.
        if (savedInstanceState == null) {
            mFirebaseConfigManager.fetch(this);
        }
    }
}
