/*
 * Serves a fixed list of fragments to a ViewPager and passes a shared Bundle to reloadable pages
 * whenever the pager re-checks item positions.
 */
package com.obbemex.coloriconpicker.adapter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

public class TabAdapter extends FragmentStatePagerAdapter{

    private Bundle bundle;
    private List<Fragment> fragments;

    public TabAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
        this.bundle = new Bundle();
    }

    public Bundle getBundle() {
        return bundle;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // ViewPager calls this during notifyDataSetChanged, so after putBundle that call pushes
        // the new bundle into each IReloadableFragment page the pager holds; the super result
        // keeps the page where it is.
        if (object instanceof IReloadableFragment) {
            ((IReloadableFragment) object).reload(bundle);
        }
        return super.getItemPosition(object);
    }

    public void putBundle(Bundle bundle) {
        this.bundle = bundle;
    }
}
