/*
 * Lets the user choose a colour theme from a spinner and apply it through ThemeHelper. The chosen
 * spinner position is kept in mSelectedTheme. It starts from the saved instance state, or else
 * from the current theme. The spinner listener updates it, it is stored across recreation, and it
 * is passed to ThemeHelper.changeColorTheme on save. Cancel removes the fragment without applying
 * anything.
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

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.fragments.template.NCVCompatFragment;
import com.obbemex.expenseiq.helpers.ThemeHelper;

public class ThemeSettingsEditFragment extends NCVCompatFragment {    
    /**
     * Bundle key for the pending selection. onSaveInstanceState writes it and onViewCreated reads
     * it.
     */
    private static final String SELECTED_THEME = "selectedTheme";
    
    private Unbinder unbinder;
    
	private Spinner mThemeSpinner;
    /**
     * A spinner position that is also passed unchanged as the theme value to ThemeHelper. For
     * example, picking the third item sends 2.
     */
    private int mSelectedTheme;
    
    public static ThemeSettingsEditFragment newInstance(){
		return new ThemeSettingsEditFragment();
	}
    
    @OnClick({R.id.save, R.id.cancel})    
    public void onButtonClick(View v) {
        switch (v.getId()) {
        case R.id.save:
        	// Unlike cancel, this case does not call removeCurrent.
        	ThemeHelper.changeColorTheme(getActivity(), mSelectedTheme);
            break;
            
        case R.id.cancel:
        	removeCurrent();
            break;
        }
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.new_setting_theme, container, false);
        // ButterKnife binds only the @OnClick handlers here. The spinner is looked up by hand in
        // onViewCreated.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
    
    @Override
    public void onResume() {
        super.onResume();
        setTitle(R.string.theme_settings);
    }
    
    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Keeps a selection that has not been applied yet, so it is not lost if the fragment is
        // recreated, for example on rotation.
        bundle.putInt(SELECTED_THEME, mSelectedTheme);
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        
        mThemeSpinner = (Spinner) view.findViewById(R.id.theme);
        
        // A restored value takes precedence over the theme that is currently applied.
        if(savedInstanceState != null)
            mSelectedTheme = savedInstanceState.getInt(SELECTED_THEME);
        else
            mSelectedTheme = ThemeHelper.getCurrentThemeColors(getActivity());
     
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
                getContext(), R.array.theme_color, R.layout.simple_spinner_item_large);
        adapter.setDropDownViewResource(R.layout.simple_dropdown_item_1line);
        mThemeSpinner.setAdapter(adapter);
        // mSelectedTheme has to be a valid index into the theme_color array for the right item to
        // show.
        mThemeSpinner.setSelection(mSelectedTheme);
        
        // Listener is attached after layout so the initial selection is not reported
        mThemeSpinner.post(new Runnable() {
                @Override
                public void run() {
                        mThemeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> parent,
                                        View view, int pos, long id) {
                                       // The position is used as is; save later passes it to
                                       // ThemeHelper.
                                       mSelectedTheme = pos;
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> parent) {
                                       //do nothing
                                }
                        });
                }
       });
    }

    @Override
    public void reload(Intent data) {

    }

}
