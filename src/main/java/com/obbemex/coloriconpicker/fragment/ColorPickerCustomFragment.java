/*
 * A tab that lets the user pick any color with a picker view, compare it with the starting color
 * in an old and a new panel, and type a six-digit hex code. setInitialColor pushes a color into
 * the views and records the picker's hex string in mHexColor. The picker reports changes to
 * onColorChanged, which refreshes the new panel and the text and broadcasts through the inherited
 * sendBroadcastData. Tapping the hex text opens a dialog whose input is filtered to hex digits.
 * The listener is attached only after the first setInitialColor, and update detaches it while
 * re-applying mInitialColor.
 */
package com.obbemex.coloriconpicker.fragment;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import com.afollestad.materialdialogs.AlertDialogWrapper;
import com.obbemex.coloriconpicker.R;
import com.obbemex.coloriconpicker.adapter.IReloadableFragment;
import com.obbemex.coloriconpicker.view.ColorPanelView;
import com.obbemex.coloriconpicker.view.ColorPickerView;

public class ColorPickerCustomFragment extends BaseColorPickerFragment implements ColorPickerView.OnColorChangedListener, IReloadableFragment {

    /**
     * Bundle key that restoreInstance reads back into mHexColor.
     */
    private static final String HEX_COLOR = "color_picker_custom_hex_color";

    private ColorPanelView mOldColorPanelView;
    private ColorPanelView mNewColorPanelView;
    private EditText mColorValue;
    private ColorPickerView mColorPickerView;
    /**
     * Last hex string taken from the picker; the hex dialog puts it back into the text field when
     * its input does not parse.
     */
    private String mHexColor;

    /**
     * Color.parseColor throws on any format it cannot read, and the catch turns that into false.
     * For example, "#FF8800" returns true.
     */
    private boolean isValidColor(String color) {
        try {
            Color.parseColor(color);
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * The color is stored under "color_picker_initial_color", the same key restoreInstance checks
     * to tell a stored -1 (white) from an unset one.
     */
    public static ColorPickerCustomFragment newInstance(int initialColor) {

        Bundle arguments = new Bundle();
        arguments.putInt("color_picker_initial_color", initialColor);

        ColorPickerCustomFragment fragment = new ColorPickerCustomFragment();
        fragment.setArguments(arguments);
        return fragment;
    }


    /**
     * The picker is updated before getHexColor is read, so the text matches the color just applied
     * rather than the picker's previous one. The new panel is always updated. The old panel
     * changes only when showPicked is true, so it can keep showing the starting color for
     * comparison.
     */
    private void setInitialColor(@ColorInt int initialColor, boolean showPicker, boolean showPicked) {

        if (showPicker) {
            mColorPickerView.setColor(initialColor, true);
        }

        if (showPicked) {
            mOldColorPanelView.setColor(initialColor);
        }
        mNewColorPanelView.setColor(initialColor);
        mColorValue.setText(mHexColor = mColorPickerView.getHexColor());
    }


    @Override
    public void onColorChanged(int color) {

        // The picker already holds this color, so it is not set again, and the old panel keeps the
        // starting color.
        setInitialColor(color, false, false);

        sendBroadcastData(mColorPickerView.getColor(),
                mColorPickerView.getHexColor());
    }
    

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        final View view = inflater.inflate(R.layout.color_picker_custom, container, false);

        mColorPickerView = view.findViewById(R.id.colorpickerview__color_picker_view);
        mOldColorPanelView = view.findViewById(R.id.colorpickerview__color_panel_old);
        mNewColorPanelView = view.findViewById(R.id.colorpickerview__color_panel_new);
        mColorValue = view.findViewById(R.id.color_value);

        // This runs before the listener is attached below, so filling the views on creation cannot
        // reach onColorChanged or send a broadcast from this fragment.
        setInitialColor(mInitialColor, true, true);

        mOldColorPanelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the old panel moves the picker, the new panel and the text back to
                // mInitialColor and leaves the old panel as it is.
                setInitialColor(mInitialColor, true, false);
            }
        });

        mColorPickerView.setOnColorChangedListener(this);

        mColorValue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final AlertDialogWrapper.Builder builder = new AlertDialogWrapper.Builder(getActivity());
                builder.setTitle(R.string.enter_color_code);

                @SuppressLint("InflateParams")
                final EditText editText = (EditText)
                        LayoutInflater.from(getActivity()).inflate(R.layout.input_layout, null).findViewById(R.id.input);
                editText.setHint(R.string.input_color_hint);

                // The filters run in order: strip non-hex characters, uppercase what remains, then
                // cap the field at six characters.
                editText.setFilters(new InputFilter[]{
                        new InputFilter() {
                            @Override
                            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                                // An editable source is changed in place. The loop walks backwards
                                // so that deleting one character does not shift the indexes still
                                // to be visited. For example, "1g2" keeps '2', deletes 'g' and
                                // keeps '1', giving "12".
                                if (source instanceof SpannableStringBuilder) {

                                    SpannableStringBuilder sourceAsSpannableBuilder = (SpannableStringBuilder) source;

                                    for (int i = end - 1; i >= start; i--) {
                                        char currentChar = source.charAt(i);

                                        if (!Character.isDigit(currentChar) && "ABCDEFabcdef".indexOf(currentChar) == -1) {
                                            sourceAsSpannableBuilder.delete(i, i + 1);
                                        }
                                    }
                                    return source;
                                } else {
                                    // Any other source is copied with only its hex characters
                                    // kept. For example, "#ff" becomes "ff".
                                    StringBuilder filteredStringBuilder = new StringBuilder();
                                    for (int i = start; i < end; i++) {
                                        char currentChar = source.charAt(i);
                                        if (Character.isDigit(currentChar) || "ABCDEFabcdef".indexOf(currentChar) != -1) {
                                            filteredStringBuilder.append(currentChar);
                                        }
                                    }
                                    return filteredStringBuilder.toString();
                                }
                            }
                        },
                        new InputFilter.AllCaps(),
                        new InputFilter.LengthFilter(6)
                });

                builder.setView(editText);
                builder.setPositiveButton(R.string.done, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        final String colorValue = editText.getText().toString();

                        // The length filter caps input at six, so only exactly six characters are
                        // applied. Shorter input is ignored, and the text field keeps its value.
                        // For example, "FF8800" becomes "#FF8800".
                        if (colorValue.length() >= 6) {
                            String hexValue = "#" + colorValue.toString();
                            if (isValidColor(hexValue)) {
                                setInitialColor(Color.parseColor(hexValue), true, false);
                            } else {
                                // Input that does not parse restores the last hex string taken
                                // from the picker.
                                mColorValue.setText(mHexColor);
                            }
                        }

                    }
                });
                builder.show();

            }
        });

        return view;
    }

    @Override
    protected void restoreInstance(Bundle savedInstance) {
        super.restoreInstance(savedInstance);
        // -1 without a stored initial color is read as unset and replaced with black. A stored
        // -1 is white and is kept.
        mInitialColor = mInitialColor == -1 && !savedInstance.containsKey("color_picker_initial_color")
                ? Color.BLACK : mInitialColor;
        mHexColor = savedInstance.getString(HEX_COLOR);
    }

    @Override
    protected void update(Bundle arg) {
        // The listener is removed while mInitialColor is re-applied, so any change callback the
        // picker raises during the update does not reach onColorChanged and broadcast. It is
        // reattached afterwards.
        mColorPickerView.removeOnColorChangedListener();
        setInitialColor(mInitialColor, true, true);
        mColorPickerView.setOnColorChangedListener(this);
    }

    @Override
    public int getType() {
        // ColorPickerFragment's receiver forwards a source type other than 2 to
        // "com.obbemex.broadcast.updatecolor", the action ColorPickerDefaultFragment returns.
        return 1;
    }

    @Override
    public String getAction() {
        return "com.obbemex.broadcast.updatecustomcolor";
    }

    @Override
    public void reload(Bundle arg) {

    }
}
