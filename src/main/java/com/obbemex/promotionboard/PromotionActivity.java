/*
 * Base screen for a swipeable showcase. A subclass supplies parallel arrays of title strings,
 * message strings and drawables, and each index becomes one ImageFragment page in a ViewPager with
 * a circle indicator. The page-change listener also comes from the subclass and is attached
 * through the indicator.
 */
package com.obbemex.promotionboard;

import android.os.Bundle;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.obbemex.fragments.ImageFragment;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

public abstract class PromotionActivity extends AppCompatActivity {

    protected CirclePageIndicator mIndicator;

    protected ViewPager mPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.promotion);

        // The pager gets its adapter before the indicator attaches to it, so the indicator can
        // read the page count.
        mPager = (ViewPager) findViewById(R.id.pager);
        mPager.setAdapter(getAdapter());

        mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
        mIndicator.setViewPager(mPager);
        mIndicator.setOnPageChangeListener(getOnPageChangedListener());
    }

    @StringRes
    public abstract int[] getTitles();

    @StringRes
    public abstract int[] getMessages();

    @DrawableRes
    public abstract int[] getDrawables();


    public abstract ViewPager.OnPageChangeListener getOnPageChangedListener();

    private Bundle getStandardBundle(int drawableId, String title,
                                     String message) {
        Bundle b = new Bundle();
        // These three keys carry the drawable id and the already resolved title and message
        // strings into the fragment's arguments.
        b.putInt("resource_id", drawableId);
        b.putString("resource_title", title);
        b.putString("resource_feature_text", message);
        return b;
    }

    public ShowCaseFragmentAdapter getAdapter() {
        List<Fragment> fragments = new ArrayList<>();


        final int[] titles = getTitles();

        final int[] messages = getMessages();

        final int[] drawables = getDrawables();

        // Page count follows titles. Messages and drawables must each be at least as long, or
        // indexing throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < titles.length; i++) {
            fragments.add(ImageFragment.newInstance(getStandardBundle(drawables[i], getString(titles[i]), getString(messages[i]))));
        }

        return new ShowCaseFragmentAdapter(getSupportFragmentManager(), fragments);
    }

}
