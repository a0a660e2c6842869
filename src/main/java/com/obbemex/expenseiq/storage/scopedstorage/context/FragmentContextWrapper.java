/*
 * Adapts a Fragment to ContextWrapper. Launches go through the fragment, so their results return
 * to the fragment's own onActivityResult rather than its host activity's.
 */
package com.obbemex.expenseiq.storage.scopedstorage.context;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

public class FragmentContextWrapper implements ContextWrapper<Fragment>{

    private final Fragment fragment;

    public FragmentContextWrapper(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public ContentResolver getContentResolver() {
        // Goes through Fragment.getContext(), which is null while the fragment is not attached, so
        // call this only between attach and detach.
        return getContext().getContentResolver();
    }

    @Override
    public Context getContext() {
        return fragment.getContext();
    }

    @Override
    public void startActivityForResult(Intent i, int requestCode) {
        fragment.startActivityForResult(i, requestCode);
    }

    @Override
    public Fragment getRealContext() {
        return fragment;
    }
}
