/*
 * Serves pages straight from the list passed in, so the list's order is the page order and its
 * size the page count.
 */
package com.obbemex.promotionboard;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pager adapter over a fixed list of showcase pages.
 */
public class ShowCaseFragmentAdapter extends FragmentPagerAdapter {
    private final List<Fragment> mFragments;

    public ShowCaseFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
        // Only the visible page is resumed; the others are held at started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }
}
