// Stand-in for com.codemybrainsout.onboarder.OnboardingActivity (a renamed fork of the Ahoy onboarder, not served): pages through onboarding cards.
package com.codemybrainsout.onboarder;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the cards in a ViewPager (views built in code) with a row of page dots; the finish button
 * appears on the last page and calls onFinishButtonPressed(). Subclasses call the setters, then
 * setOnboardPages, in onCreate after super.onCreate.
 */
public abstract class OnboardingActivity extends AppCompatActivity {
    private ViewPager pager;
    private LinearLayout dots;
    private Button finish;
    private final List<OnboardingCard> pages = new ArrayList<>();
    private int activeColor = 0xFF000000;
    private Typeface font;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int pad = dp(16);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        pager = new ViewPager(this);
        pager.setId(0x0f00f101);
        root.addView(pager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        FrameLayout bar = new FrameLayout(this);
        bar.setPadding(pad, pad, pad, pad);
        dots = new LinearLayout(this);
        bar.addView(dots, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL | Gravity.START));
        finish = new Button(this);
        finish.setVisibility(View.GONE);
        finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFinishButtonPressed();
            }
        });
        bar.addView(finish, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL | Gravity.END));
        root.addView(bar);
        setContentView(root);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPosition(position);
            }
        });
    }

    /** Called when the finish button on the last page is tapped. */
    public abstract void onFinishButtonPressed();

    public void setOnboardPages(List<OnboardingCard> list) {
        pages.clear();
        pages.addAll(list);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = pageView(pages.get(position));
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        dots.removeAllViews();
        for (int i = 0; i < pages.size(); i++) {
            View dot = new View(this);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(8), dp(8));
            lp.setMargins(dp(4), 0, dp(4), 0);
            dots.addView(dot, lp);
        }
        showPosition(pager.getCurrentItem());
    }

    /** c is a colour resource. */
    public void setActiveIndicatorColor(int c) {
        activeColor = ContextCompat.getColor(this, c);
        showPosition(pager.getCurrentItem());
    }

    public void setFinishButtonTitle(CharSequence t) {
        finish.setText(t);
    }

    public void setFinishButtonDrawableStyle(Drawable d) {
        finish.setBackground(d);
    }

    public void setFont(Typeface t) {
        font = t;
        finish.setTypeface(t);
    }

    private View pageView(OnboardingCard card) {
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        page.setGravity(Gravity.CENTER);
        page.setPadding(dp(24), dp(24), dp(24), dp(24));
        if (card.backgroundColor != 0) page.setBackgroundColor(ContextCompat.getColor(this, card.backgroundColor));
        ImageView icon = new ImageView(this);
        icon.setImageResource(card.iconId);
        icon.setAdjustViewBounds(true);
        page.addView(icon, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 0, 1f));
        page.addView(text(card.title, card.titleColor, card.titleTextSize, Typeface.BOLD));
        page.addView(text(card.description, card.descriptionColor, card.descriptionTextSize, Typeface.NORMAL));
        return page;
    }

    private TextView text(String s, int colorRes, int sizePx, int style) {
        TextView t = new TextView(this);
        t.setText(s);
        t.setGravity(Gravity.CENTER);
        t.setPadding(0, dp(8), 0, 0);
        if (colorRes != 0) t.setTextColor(ContextCompat.getColor(this, colorRes));
        if (sizePx > 0) t.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizePx);
        t.setTypeface(font, style);
        return t;
    }

    private void showPosition(int position) {
        for (int i = 0; i < dots.getChildCount(); i++) {
            GradientDrawable d = new GradientDrawable();
            d.setShape(GradientDrawable.OVAL);
            d.setColor(i == position ? activeColor : (activeColor & 0x00FFFFFF) | 0x40000000);
            dots.getChildAt(i).setBackground(d);
        }
        finish.setVisibility(position == pages.size() - 1 ? View.VISIBLE : View.GONE);
    }

    private int dp(int v) {
        return (int) (v * getResources().getDisplayMetrics().density);
    }
}
