/*
 * Lets the user pick a font size from the font_size array and applies it through ThemeHelper. The
 * spinner position serves as the font value. It starts from saved instance state or from
 * ThemeHelper.getCurrentThemeFontSize, and onItemSelected keeps it current. It survives recreation
 * under the key "selected" and is passed to ThemeHelper.changeFontTheme on save. Cancel pops the
 * fragment with removeCurrent.
 */
package com.obbemex.expenseiq.fragments.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.fragments.template.NCVCompatFragment;
import com.obbemex.expenseiq.helpers.ThemeHelper;

public class FontSettingsEditFragment extends NCVCompatFragment implements AdapterView.OnItemSelectedListener {

    @BindView(R.id.language) Spinner mSpinner;
    private Unbinder unbinder;

    /**
     * Spinner position of the chosen size; the same number is read from ThemeHelper and sent back
     * to it.
     */
    private int mSelectedFont;

    public static FontSettingsEditFragment newInstance() {

        return new FontSettingsEditFragment();
    }

    @Override
    public void reload(Intent data) {

    }

    @OnClick({R.id.save, R.id.cancel})
    public void onButtonClick(View view) {

        // Save hands the position to ThemeHelper and does not call removeCurrent here; only the
        // cancel branch pops the fragment.
        if (view.getId() == R.id.save) {
            ThemeHelper.changeFontTheme(getActivity(), mSelectedFont);
        }
        else {
            removeCurrent();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.new_setting_font, container, false);
        unbinder = ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        mSelectedFont = position;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onResume() {
        super.onResume();
        setTitle(R.string.font_settings);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Stores the possibly unsaved choice so onViewCreated can restore it after recreation.
        outState.putInt("selected", mSelectedFont);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mSpinner = (Spinner)view.findViewById(R.id.language);

        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getContext(),
                R.array.font_size, R.layout.simple_spinner_item_large);
        adapter.setDropDownViewResource(R.layout.simple_dropdown_item_1line);
        mSpinner.setAdapter(adapter);

        // Saved state takes precedence, so a recreation keeps the unsaved choice instead of
        // reverting to the current theme's size.
        if (savedInstanceState != null) {
            mSelectedFont = savedInstanceState.getInt("selected");
        }
        else {
            mSelectedFont = ThemeHelper.getCurrentThemeFontSize(getActivity());
        }

        mSpinner.setSelection(mSelectedFont);
        // Attach the listener after the initial selection has been applied
        mSpinner.post(new Runnable() {
            // The runnable runs on a later pass of the UI thread's queue, after the setup in this
            // method has finished.
            public void run() {
                mSpinner.setOnItemSelectedListener(FontSettingsEditFragment.this);
            }
        });
    }
}
