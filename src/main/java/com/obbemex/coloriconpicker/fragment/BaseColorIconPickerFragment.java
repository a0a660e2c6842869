/*
 * A dialog that pairs a grid of icons with a two-tab pager of color pickers. The arguments, or the
 * saved state, supply the icon and color lists, the selected and default icon identifiers, and a
 * color. restoreInstance turns these into the selected grid position before any view is built. The
 * child pickers report colors through a local broadcast. The receiver stores the color, sends it
 * on to a child picker's action, and redraws the grid so the selected cell shows it. Done passes
 * the color and identifier to the callback and dismisses. Subclasses supply the grid adapter.
 */
package com.obbemex.coloriconpicker.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.obbemex.coloriconpicker.R;
import com.obbemex.coloriconpicker.model.Icon;
import com.obbemex.coloriconpicker.utils.ScreenUtils;

import java.util.Random;

public abstract class BaseColorIconPickerFragment extends DialogFragment {
    /**
     * These broadcast actions and bundle keys are shared with
     * BaseColorPickerFragment.sendBroadcastData and with the newInstance argument bundle.
     */
    public static final String ACTION_UPDATE_SELECTED_COLOR = "color_picker_action_update_selected_color";
    public static final String SOURCE_TYPE = "color_picker_source_type";
    public static final String SELECTED_INT_COLOR = "color_picker_action_selected_color_int";
    public static final String SELECTED_HEX_COLOR = "color_picker_action_selected_color_hex";
    public static final String SELECTED_ICON_IDENTIFIER = "color_picker_selected_icon_id";
    public static final String DEFAULT_ICON_IDENTIFIER = "color_picker_default_icon_id";
    public static final String DEFAULT_ICONS_LIST = "color_picker_icon_list";
    public static final String DEFAULT_COLOR_LIST = "color_picker_default_color_list";
    public static final String DEFAULT_COLOR = "color_picker_default_color";
    private static final int INVALID = -1;
    /**
     * The first grid cell is used when neither the selected nor the default identifier is in the
     * icon list.
     */
    private static final int DEFAULT_ICON_POSITION_WHEN_NOTHING_FOUND = 0;
    private String mDefaultIconIdentifier;
    /**
     * This is what Done reports. It changes only on a grid click. Until then it holds the argument
     * value, even when the highlighted position fell back to the default identifier or to 0.
     */
    private String mSelectionIconIdentifier;

    /**
     * Protected so that subclass adapters can read both fields in getView to fill the selected
     * cell.
     */
    protected int mSelectedColor = Color.BLACK;
    protected int mSelectedIconPosition = INVALID;

    private String[] mColorList;
    private String[] mIconList;
    
    private ArrayAdapter<Icon> mIconAdapter;
    
    private ColorIconCallbacks mCallback;

    private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            int type = bundle.getInt(SOURCE_TYPE);
            int color = bundle.getInt(SELECTED_INT_COLOR);
            bundle.getString(SELECTED_HEX_COLOR);

            mSelectedColor = color;

            // A color from the TYPE_DEFAULT tab is sent on as ACTION_UPDATE_CUSTOM_COLOR. Any
            // other source type is sent on as ACTION_UPDATE_COLOR.
            String action = type == BaseColorPickerFragment.TYPE_DEFAULT
                    ? BaseColorPickerFragment.ACTION_UPDATE_CUSTOM_COLOR
                    : BaseColorPickerFragment.ACTION_UPDATE_COLOR;

            Intent intentAction = new Intent(action);
            intentAction.putExtra(BaseColorPickerFragment.ARGS_COLOR, mSelectedColor);
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intentAction);

            // Redraws the grid so the selected cell picks up the new mSelectedColor.
            mIconAdapter.notifyDataSetChanged();
        }
    };

    /**
     * Returns INVALID for a null or empty identifier, or when there is no match. Entries in
     * iconList must be non-null.
     */
    private int getIconIdentifierPosition(String[] iconList, String iconIdentifier) {
        if (TextUtils.isEmpty(iconIdentifier)) return INVALID;
 
        final int length = iconList.length;
        for (int index = 0; index < length; index++) {
            String iconId = iconList[index];
            if (iconId.equals(iconIdentifier)) {
                return index;
            }
        }
        return INVALID;
    }

    /**
     * Saved state takes priority over the arguments. When both are null, getString throws, so the
     * fragment needs its arguments set, as newInstance does.
     */
    private void restoreInstance(Bundle bundle) {
        final boolean fromSavedState = bundle != null;
        if (bundle == null) bundle = getArguments();

        mSelectionIconIdentifier = bundle.getString(SELECTED_ICON_IDENTIFIER);
        mDefaultIconIdentifier = bundle.getString(DEFAULT_ICON_IDENTIFIER);
        mIconList = bundle.getStringArray(DEFAULT_ICONS_LIST);
        mColorList = bundle.getStringArray(DEFAULT_COLOR_LIST);
        mSelectedColor = bundle.getInt(DEFAULT_COLOR, Color.WHITE);

        if (mIconList == null || mColorList == null) {
            throw new NullPointerException("Icon and color List cannot be empty");
        }

        // Falls back in order: the selected identifier, then the default identifier, then position
        // 0. For example, if selected is absent and default is "bank" at index 3, the position is
        // 3.
        mSelectedIconPosition =  getIconIdentifierPosition(mIconList, mSelectionIconIdentifier);
        if (mSelectedIconPosition == INVALID) {
            mSelectedIconPosition = getIconIdentifierPosition(mIconList, mDefaultIconIdentifier);
            if (mSelectedIconPosition == INVALID) mSelectedIconPosition = DEFAULT_ICON_POSITION_WHEN_NOTHING_FOUND;
        }

        // INVALID (-1) is the same int as opaque white, 0xFFFFFFFF. So a white color from the
        // arguments, including the WHITE fallback when DEFAULT_COLOR is absent, is replaced by a
        // random entry; a color restored from saved state is kept. An empty
        // mColorList makes nextInt throw, and entries must be accepted by Color.parseColor.
        if (!fromSavedState && mSelectedColor == INVALID) {
            int randomPosition = new Random().nextInt(mColorList.length);
            mSelectedColor = Color.parseColor(mColorList[randomPosition]);
        }
    }
    
    /**
     * Tablets get a full-width dialog that wraps its height, and phones get a full-screen one.
     * getDialog() must be non-null here, which holds when the fragment is shown as a dialog.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        boolean tabletMode = ScreenUtils.isTabletMode(getActivity());
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, tabletMode ? WindowManager.LayoutParams.WRAP_CONTENT : WindowManager.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        // The activity is checked before the target fragment. If either one implements the
        // interface, it replaces any callback set earlier through setCallback.
        if (getActivity() instanceof ColorIconCallbacks) {
            mCallback = (ColorIconCallbacks) activity;
        } else {
            Fragment targetFragment = getTargetFragment();
            if (targetFragment instanceof ColorIconCallbacks) {
                mCallback = (ColorIconCallbacks) targetFragment;
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The title feature is requested here, before the dialog's content view is set, which
        // requestFeature requires.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // This must run before the pager and grid are built, because both read the restored lists
        // and selection.
        restoreInstance(savedInstanceState);

        View inflate = inflater.inflate(R.layout.color_picker_main, container, false);

        final GridView gridView = inflate.findViewById(R.id.grid);

        TabLayout tabLayout = inflate.findViewById(R.id.tab_layout);
        ViewPager viewPager = inflate.findViewById(R.id.pager);
        Button done = inflate.findViewById(R.id.done);

        MyPagerAdapter pagerAdapter = new MyPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);

        int contentColor = ColorPickerFragment.resolveThemeColor(getContext(), R.attr.md_content_color);
        
        // The pager supplies two tabs, which matches the two entries in imageResId. Adding a tab
        // without adding an icon would index past the array.
        for (int index = 0; index < tabLayout.getTabCount(); index++) {

            Drawable drawable = ContextCompat.getDrawable(getContext(), imageResId[index]);
            DrawableCompat.setTint(drawable, contentColor);
            tabLayout.getTabAt(index).setIcon(drawable);
        }

        mIconAdapter = getAdapter(getContext(), mIconList);
        gridView.setAdapter(mIconAdapter);
        // Scrolls the grid to the restored selection.
        gridView.setSelection(mSelectedIconPosition);
        // The click listener is attached only once the posted runnable runs on the UI thread.
        // Clicks before then do nothing.
        gridView.post(new Runnable() {
            @Override
            public void run() {
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Position and identifier are updated together so the highlight and the
                        // reported identifier match. The redraw recolors both the old and the new
                        // cell.
                        mSelectedIconPosition = position;
                        mSelectionIconIdentifier = mIconAdapter.getItem(position).getIconIdentifier();
                        mIconAdapter.notifyDataSetChanged();
                    }
                });
            }
        });

        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no callback, Done only dismisses.
                if (mCallback!= null)
                    mCallback.onPicked(mSelectedColor, mSelectionIconIdentifier);

                dismiss();
            }
        });

        return inflate;
    }

    /**
     * Saves under the same keys the arguments use, so restoreInstance reads either source. A
     * restored white color is kept rather than randomized.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt(DEFAULT_COLOR, mSelectedColor);
        outState.putString(SELECTED_ICON_IDENTIFIER, mSelectionIconIdentifier);
        outState.putString(DEFAULT_ICON_IDENTIFIER, mDefaultIconIdentifier);
        outState.putStringArray(DEFAULT_ICONS_LIST, mIconList);
        outState.putStringArray(DEFAULT_COLOR_LIST, mColorList);
    }

    /**
     * Tab icons, indexed by tab position: 0 is the palette tab and 1 is the custom tab.
     * onCreateView reads this array.
     */
    public final int[] imageResId = new int[]{
            R.drawable.ic_color_lens,
            R.drawable.ic_colorize,
    };

    /**
     * getItem reads mSelectedColor and mColorList at the moment a page fragment is created. Each
     * tab therefore starts from the color current at that point.
     */
    public class MyPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * The tab loop in onCreateView reads the outer imageResId, not this copy.
         */
        public final int[] imageResId = new int[]{
                R.drawable.ic_color_lens,
                R.drawable.ic_colorize,
        };

        public MyPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return ColorPickerDefaultFragment.newInstance(mSelectedColor, mColorList);
                case 1:
                    return ColorPickerCustomFragment.newInstance(mSelectedColor);
                default:
                    throw new IllegalArgumentException("Not implemented yet");
            }
        }

        @Override
        public int getCount() {
            // Must match the cases in getItem. Any other position throws.
            return 2;
        }
    }

    /**
     * The receiver is registered only between onStart and onStop. Color broadcasts sent while the
     * dialog is stopped are not received.
     */
    @Override
    public void onStart() {
        super.onStart();
        IntentFilter intentFilter = new IntentFilter(ACTION_UPDATE_SELECTED_COLOR);
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mBroadcastReceiver, intentFilter);
    }

    @Override
    public void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mBroadcastReceiver);
    }
    
    public void setCallback(ColorIconCallbacks callback) {
        this.mCallback = callback;
    }

    /**
     * The adapter's items must have identifiers, because a grid click reads
     * getItem(position).getIconIdentifier().
     */
    public abstract ArrayAdapter<Icon> getAdapter(Context context, String[] iconList);

    public interface ColorIconCallbacks {
        void onPicked(int color, String iconIdentifier);
    }
}
