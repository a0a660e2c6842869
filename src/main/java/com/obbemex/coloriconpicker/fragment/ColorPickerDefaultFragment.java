/*
 * A tab showing a grid of preset colors given as hex strings, with a black border around the
 * selected one. initializeDefaultColor finds the grid position whose parsed color equals
 * mInitialColor. A tap stores the tapped color as mInitialColor, broadcasts it and redraws. update
 * takes a new color from its bundle under "color_picker_initial_color", the extra key
 * ColorPickerFragment's receiver forwards, and selects it again. The preset list is written in
 * onSaveInstanceState and read back in restoreInstance.
 */
package com.obbemex.coloriconpicker.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.obbemex.coloriconpicker.R;
import com.obbemex.coloriconpicker.adapter.IReloadableFragment;
import com.obbemex.coloriconpicker.view.CircleImageView;

public class ColorPickerDefaultFragment extends BaseColorPickerFragment implements IReloadableFragment {

    private static final String ARGS_COLOR = "color_picker_initial_color";
    private static final String ARGS_COLOR_LIST = "color_picker_initial_color_list";

    /**
     * Hex strings of the presets, filled in restoreInstance. They must be set before onCreateView
     * builds the adapter.
     */
    private String[] mColors;
    /**
     * -1 means no preset matches, and every cell gets the default border.
     */
    private int mSelectedPosition = -1;
    private ColorAdapter mAdapter;

    /**
     * Every entry is parsed with Color.parseColor, so an unreadable string throws here. The loop
     * does not stop at a match, so with duplicates the last match wins. For example, with
     * {"#FF0000","#00FF00"} and an initial color of 0xFF00FF00, position 1 is chosen. With no
     * match, the selection becomes -1.
     */
    private void initializeDefaultColor() {
        boolean updated = false;
        for (int i = 0; i < mColors.length; i++) {
            if (Color.parseColor(mColors[i]) == mInitialColor) {
                mSelectedPosition = i;
                mAdapter.notifyDataSetChanged();
                updated = true;
            }
        }

        if (!updated) {
            mSelectedPosition = -1;
            mAdapter.notifyDataSetChanged();
        }
    }

    public static ColorPickerDefaultFragment newInstance(@ColorInt int color, String[] colorList) {

        ColorPickerDefaultFragment fragment = new ColorPickerDefaultFragment();
        Bundle args = new Bundle();
        args.putInt(ARGS_COLOR, color);
        args.putStringArray(ARGS_COLOR_LIST, colorList);
        fragment.setArguments(args);
        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        final View view = inflater.inflate(R.layout.color_picker_default, container, false);
        GridView gridView = view.findViewById(R.id.grid);
        // The resource id is passed as -1 because getView below inflates its own item layout.
        mAdapter = new ColorAdapter(getContext(), -1, mColors);
        gridView.setAdapter(mAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (position != -1) {
                    String color = mAdapter.getItem(position);
                    // Storing the tapped color keeps a later initializeDefaultColor on this cell.
                    // The broadcast carries both the int and the original hex string.
                    mInitialColor = Color.parseColor(color);

                    sendBroadcastData(Color.parseColor(color), color);
                }

                mSelectedPosition = position;
                mAdapter.notifyDataSetChanged();
            }
        });
        initializeDefaultColor();
        return view;
    }

    /**
     * Reads the outer mColors and mSelectedPosition directly rather than its own items, so the
     * count and colors always follow the fragment's current list.
     */
    public class ColorAdapter extends ArrayAdapter<String> {

        private final LayoutInflater mInflater;
        private int mDefaultColor = -1;

        public ColorAdapter(@NonNull Context context, int resource, @NonNull String[] objects) {
            super(context, resource, objects);
            mInflater = LayoutInflater.from(context);
            // Border color for cells that are not selected, read once from R.color.color_border.
            mDefaultColor = ContextCompat.getColor(context, R.color.color_border);
        }

        @Override
        public int getCount() {
            return mColors.length;
        }

        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {

            View view = convertView == null ?
                    mInflater.inflate(R.layout.color_picker_color_item, parent, false) :
                    convertView;

            int color = Color.parseColor(mColors[position]);
            // The item layout's root must be a CircleImageView, or this cast throws.
            CircleImageView imageView = (CircleImageView) view;
            imageView.setImageDrawable(new ColorDrawable(color));
            // This draws a black border only where mSelectedPosition equals position, and the
            // default border everywhere else, including when nothing is selected.
            if (mSelectedPosition != -1) {
                if (mSelectedPosition == position) {
                    imageView.setBorderColor(Color.BLACK);
                } else {
                    imageView.setBorderColor(mDefaultColor);
                }
            } else {
                imageView.setBorderColor(mDefaultColor);
            }

            return view;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same key restoreInstance reads, so the list outlives recreation.
        outState.putStringArray(ARGS_COLOR_LIST, mColors);
    }

    @Override
    protected void restoreInstance(Bundle savedBundle) {
        super.restoreInstance(savedBundle);
        mColors = savedBundle.getStringArray(ARGS_COLOR_LIST);
    }

    @Override
    protected void update(Bundle arg) {
        mInitialColor = arg.getInt(ARGS_COLOR);
        initializeDefaultColor();
    }

    @Override
    public int getType() {
        // ColorPickerFragment's receiver maps type 2 to "com.obbemex.broadcast.updatecustomcolor",
        // the action ColorPickerCustomFragment returns.
        return 2;
    }

    @Override
    public String getAction() {
        return "com.obbemex.broadcast.updatecolor";
    }

    @Override
    public void reload(Bundle arg) {

    }
}
