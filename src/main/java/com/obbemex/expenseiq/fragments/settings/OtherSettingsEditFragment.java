/*
 * Lets the user turn sound effects on or off and store that choice in the user settings. onCreate
 * loads a UserSettings object from the database helper, and onViewCreated shows its value in a
 * two-item spinner. The save button writes the spinner choice back, saves it, refreshes Common and
 * closes the fragment. Cancel closes the fragment with a cancelled result and writes nothing.
 */
package com.obbemex.expenseiq.fragments.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.obbemex.expenseiq.DbAdapter;
import com.obbemex.expenseiq.Messages;
import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.UserSettings;
import com.obbemex.expenseiq.constants.Common;
import com.obbemex.expenseiq.fragments.template.NCVCompatFragment;

public class OtherSettingsEditFragment extends NCVCompatFragment {
       
    @BindView(R.id.sound_fx_enable_disable) Spinner mSoundFxEnableDisable;

    private Unbinder unbinder;
    
	private DbAdapter mDbHelper;
	private UserSettings mSettings;
    
    public static OtherSettingsEditFragment newInstance() {
		return new OtherSettingsEditFragment();
	}
    
    private void saveState(){
    	// Position 0 means enabled and any other position means disabled, the same mapping
    	// onViewCreated uses when it sets the selection. The enable_disable array has to keep that
    	// order.
    	if(mSoundFxEnableDisable.getSelectedItemPosition() == 0){
    		mSettings.setSoundFxEnabled(true);
    	}else{
    		mSettings.setSoundFxEnabled(false);
    	}
    			
    	boolean isSaved = mSettings.save(mDbHelper); 
    	
		if(isSaved){
			Messages.showMsg(getContext(), getString(R.string.msg_settings_saved));
			// Common is reinitialised only after a successful save, so its shared values are
			// reloaded from the database only when they may have changed.
			Common.init(mDbHelper);
		}
    }
    
    @OnClick({R.id.cancel, R.id.save})    
    public void onButtonClick(View v) {
        switch (v.getId()) {
        case R.id.save:
        	// saveState runs before the fragment is removed, while the spinner is still bound and
        	// can be read.
        	saveState();
        	setActivityResult(Activity.RESULT_OK);
        	removeCurrent();
            break;
            
        case R.id.cancel:
        	setActivityResult(Activity.RESULT_CANCELED);
        	removeCurrent();
            break;
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDbHelper = DbAdapter.get(getContext());
        mSettings = new UserSettings();
        // Settings are loaded in onCreate, before any view exists, so onViewCreated can read them
        // as soon as it fills the spinner.
        mSettings.load(mDbHelper);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.new_setting_others, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After unbind the bound spinner field is null, so nothing may read it once the view is
        // destroyed.
        unbinder.unbind();
    }
    
    @Override
    public void onResume() {
        super.onResume();
        setTitle(R.string.other_settings);
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
                getContext(), R.array.enable_disable, R.layout.simple_spinner_item_large);
        adapter.setDropDownViewResource(R.layout.simple_dropdown_item_1line);
        mSoundFxEnableDisable.setAdapter(adapter);
        
        // Uses the same mapping that saveState reads back: enabled selects position 0 and disabled
        // selects position 1.
        if(mSettings.isSoundFxEnabled()){
    		mSoundFxEnableDisable.setSelection(0);
    	}else{
    		mSoundFxEnableDisable.setSelection(1);
    	}
    }

    @Override
    public void reload(Intent data) {

    }

}
