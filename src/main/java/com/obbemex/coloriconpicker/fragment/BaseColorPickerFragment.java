/*
 * Base class for the pager's color tabs. mInitialColor is restored from saved state or from the
 * arguments under ARGS_COLOR. Between onStart and onStop it listens for the subclass's action,
 * stores the color carried by that broadcast, and calls update. sendBroadcastData reports a picked
 * color to the enclosing dialog, tagged with getType so the dialog can route it to the other tab.
 */
package com.obbemex.coloriconpicker.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public abstract class BaseColorPickerFragment extends Fragment {
    public static final String ACTION_UPDATE_COLOR = "com.obbemex.broadcast.updatecolor";
    public static final String ACTION_UPDATE_CUSTOM_COLOR = "com.obbemex.broadcast.updatecustomcolor";

    public BaseColorPickerFragment() { }

    public static final String ARGS_COLOR             = "color_picker_initial_color";

    /**
     * The dialog compares the source type with TYPE_DEFAULT to decide which action to send the
     * color on to.
     */
    static final int TYPE_CUSTOM           = 1;    public static final int TYPE_DEFAULT = 2;
    static final int INVALID               = -1;
    
    int mInitialColor;

    /**
     * Prefers saved state and falls back to the arguments. If neither exists the result is null,
     * and restoreInstance then throws.
     */
    private Bundle getSavedBundle(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            savedInstanceState = getArguments();
        }
        return savedInstanceState;
    }

    private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            // A broadcast without ARGS_COLOR yields 0.
            mInitialColor = bundle.getInt(ARGS_COLOR);

            update(bundle);
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        restoreInstance(getSavedBundle(savedInstanceState));
        // With the no-argument constructor, Fragment's own onCreateView returns null. Subclasses
        // that build views override this, and calling it first sets mInitialColor.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(ARGS_COLOR, mInitialColor);
    }

    @Override
    public void onStart() {
        super.onStart();
        IntentFilter intentFilter = new IntentFilter(getAction());
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mBroadcastReceiver, intentFilter);
    }

    @Override
    public void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mBroadcastReceiver);
    }

    void restoreInstance(Bundle savedInstanceState) {
        mInitialColor = savedInstanceState.getInt(ARGS_COLOR);
    }

    protected abstract String getAction();

    protected abstract void update(Bundle bundle);

    protected abstract int getType();

    /**
     * Received by the dialog's receiver, which stores the color and sends it on to the other
     * picker tab.
     */
    void sendBroadcastData(int color, String colorHex) {
        Intent intent = new Intent(ColorIconPickerFragment.ACTION_UPDATE_SELECTED_COLOR);
        intent.putExtra(ColorIconPickerFragment.SOURCE_TYPE, getType());
        intent.putExtra(ColorIconPickerFragment.SELECTED_INT_COLOR, color);
        intent.putExtra(ColorIconPickerFragment.SELECTED_HEX_COLOR, colorHex);
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    }
}
