/*
 * Base for a screen of tabbed pages. onCreateView inflates the subclass's layout and binds its
 * views; onViewCreated then builds a TabPagerAdapter over the subclass's pages and titles, links
 * the tabs and FAB when the layout has them, and calls load. The pages are child fragments, so
 * they live and die with this fragment. onDestroyView releases the bindings, and
 * notifyDataSetChanged on mAdapter refreshes the pages without rebuilding them.
 */
package com.obbemex.expenseiq.fragments.template;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import java.util.List;

/**
 * Pager of TabFragment pages (child fragments) with sliding tabs and an optional FAB. Subclasses
 * give the pages, their titles and the layout holding fab_add, pager and sliding_tabs.
 */
public abstract class TabGroupFragment extends CompatFragment {

    protected FloatingActionButton fabButton;
    protected ViewPager pager;
    protected TabLayout slidingTabs;
    protected TabPagerAdapter mAdapter;

    /**
     * Set in onCreateView and cleared in onDestroyView, so it is null whenever the view does not
     * exist.
     */
    private Unbinder unbinder;

    public abstract List<TabFragment> getTabFragments();

    public abstract String[] getTabTitles();

    @LayoutRes
    protected abstract int getLayoutId();

    protected abstract void load();

    /**
     * Called when the FAB is tapped; subclasses start the add action of the current page.
     */
    public void onFabClick(View v) {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        // ButterKnife picks the binding by the runtime class of this, so the fields of a subclass
        // are filled here.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter keeps the list and array as given, so getTabTitles needs an entry for every
        // page from getTabFragments.
        mAdapter = new TabPagerAdapter(getChildFragmentManager(), getTabFragments(), getTabTitles());
        pager.setAdapter(mAdapter);
        // Tabs and FAB are optional in the layout and skipped when unbound; pager is used without
        // a check and must be bound.
        if (slidingTabs != null) {
            slidingTabs.setupWithViewPager(pager);
        }
        if (fabButton != null) {
            fabButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onFabClick(v);
                }
            });
        }
        // Called last, so the pager and adapter already exist when the subclass loads its data.
        load();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulled after unbinding because a second unbind on the same binding throws.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    /**
     * notifyDataSetChanged refreshes every page that can refresh itself and keeps it in place.
     */
    protected static class TabPagerAdapter extends FragmentStatePagerAdapter {
        private final List<TabFragment> fragments;
        private final String[] titles;

        TabPagerAdapter(FragmentManager fm, List<TabFragment> fragments, String[] titles) {
            super(fm);
            this.fragments = fragments;
            this.titles = titles;
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            // Hands back the listed instance itself, so list order is page order.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // During notifyDataSetChanged the pager asks this for each page it holds; only pages
            // currently added refresh, and POSITION_UNCHANGED stops the pager from destroying and
            // recreating them.
            if (object instanceof IRefreshableFragment && ((Fragment) object).isAdded()) {
                ((IRefreshableFragment) object).refresh();
            }
            return POSITION_UNCHANGED;
        }
    }
}
