/*
 * A dialog holding two tabs in a ViewPager: a preset grid first, then the custom picker, both
 * seeded with mSelectedColor. A local broadcast receiver, registered in onStart and removed in
 * onStop, takes each selected color from "color_picker_action_update_selected_color" broadcasts.
 * It stores the color and rebroadcasts it to the other tab's action. Done passes mSelectedColor to
 * the target fragment's onActivityResult under DEFAULT_COLOR, then dismisses. The color and list
 * are saved and reread under the same keys in onCreate.
 */
package com.obbemex.coloriconpicker.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import androidx.annotation.AttrRes;
import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.obbemex.coloriconpicker.R;
import com.obbemex.coloriconpicker.adapter.TabAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ColorPickerFragment extends DialogFragment {

    public static final String DEFAULT_COLOR = "color_picker_default_color";
    private static final String DEFAULT_COLOR_LIST = "color_picker_default_color_list";

    /**
     * Fallback for a missing DEFAULT_COLOR, which onCreate then replaces with a random preset. As
     * a color int, -1 is opaque white.
     */
    public static final int INVALID = -1;

    /**
     * Tab icons in tab order. The icon loop indexes this array by tab count, so it needs an entry
     * for each tab.
     */
    public final int[] imageResId = new int[]{
            R.drawable.ic_color_lens, R.drawable.ic_colorize
    };

    private TabAdapter mAdapter;
    private String[] mColorList;
    private int mSelectedColor;


    public static ColorPickerFragment newInstance(@ColorInt int defaultColor, String[] colorList) {

        ColorPickerFragment fragment = new ColorPickerFragment();
        Bundle args = new Bundle();
        args.putInt(DEFAULT_COLOR, defaultColor);
        args.putStringArray(DEFAULT_COLOR_LIST, colorList);
        fragment.setArguments(args);
        return fragment;
    }

    private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each broadcast on this action must carry extras, because they are read without a
            // null check.
            final Bundle extra = intent.getExtras();

            int sourceType = extra.getInt("color_picker_source_type");
            int selectedColorInt = extra.getInt("color_picker_action_selected_color_int");
            extra.getString("color_picker_action_selected_color_hex");

            mSelectedColor = selectedColorInt;
            // Forward the selection to the other tab so both stay in sync
            String broadcastAction = "com.obbemex.broadcast.updatecolor";
            // A pick from the preset grid (type 2) goes to the custom picker's action. Any other
            // type goes to the grid's action.
            if (sourceType == 2) {
                broadcastAction = "com.obbemex.broadcast.updatecustomcolor";
            }

            Intent broadcastIntent = new Intent(broadcastAction);
            // Uses the same key the tabs use for their initial color.
            broadcastIntent.putExtra("color_picker_initial_color", mSelectedColor);

            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(broadcastIntent);
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Saved state takes priority over the arguments. onSaveInstanceState writes both keys
        // under the same names, so a recreated dialog keeps the last selection.
        Bundle arguments = savedInstanceState == null ? getArguments() : savedInstanceState;
        mColorList = arguments.getStringArray(DEFAULT_COLOR_LIST);
        mSelectedColor = arguments.getInt(DEFAULT_COLOR, INVALID);

        // A null list is rejected at once.
        if (mColorList == null) {
            throw new NullPointerException("Color List cannot be empty");
        }

        // An empty list with no default color makes nextInt(0) throw IllegalArgumentException.
        if (!arguments.containsKey(DEFAULT_COLOR)) {
            // Without a default color, a random preset is chosen. A given -1 is white and is kept.
            int randomIndex = new Random().nextInt(mColorList.length);
            mSelectedColor = Color.parseColor(mColorList[randomIndex]);
        }
    }

    /**
     * resolveAttribute follows references to the final value. Its boolean result is ignored, so
     * whatever typedValue.data holds is returned.
     */
    public static int resolveThemeColor(Context context, @AttrRes int attr) {
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = context.getTheme();
        theme.resolveAttribute(attr, typedValue, true);
        return typedValue.data;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Removes the dialog's title bar. requestFeature has to run before the window's content is
        // set, which is why it comes before inflating.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        final View view = inflater.inflate(R.layout.color_picker, container, false);
        TabLayout tabLayout = view.findViewById(R.id.tab_layout);
        ViewPager viewPager = view.findViewById(R.id.pager);
        Button done = view.findViewById(R.id.done);

        List<Fragment> baseColorPickerFragment = new ArrayList<>();
        // The order here fixes the tab order, which imageResId must match: the preset grid first,
        // then the custom picker.
        baseColorPickerFragment.add(ColorPickerDefaultFragment.newInstance(mSelectedColor, mColorList));
        baseColorPickerFragment.add(ColorPickerCustomFragment.newInstance(mSelectedColor));

        // The child fragment manager makes the tabs belong to this dialog rather than to the host
        // activity.
        viewPager.setAdapter(mAdapter = new TabAdapter(getChildFragmentManager(), baseColorPickerFragment));
        tabLayout.setupWithViewPager(viewPager);

        @ColorInt int color = resolveThemeColor(getContext(), R.attr.md_content_color);
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            Drawable drawable = ContextCompat.getDrawable(getContext(), imageResId[i]);
            DrawableCompat.setTint(drawable, color);
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            tab.setIcon(drawable);
        }

        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a target fragment the selection is not delivered anywhere, and the
                // dialog only closes.
                if (getTargetFragment() != null) {
                    Intent intent = new Intent();
                    intent.putExtra(DEFAULT_COLOR, mSelectedColor);
                    getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
                }
                dismiss();
            }
        });

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(DEFAULT_COLOR, mSelectedColor);
        outState.putStringArray(DEFAULT_COLOR_LIST, mColorList);
    }

    @Override
    public void onStart() {
        super.onStart();
        IntentFilter intentFilter = new IntentFilter("color_picker_action_update_selected_color");
        // Registered only while the dialog is started and removed in onStop, so broadcasts sent
        // while it is stopped are not recorded.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mBroadcastReceiver, intentFilter);
    }

    @Override
    public void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mBroadcastReceiver);
    }
}
