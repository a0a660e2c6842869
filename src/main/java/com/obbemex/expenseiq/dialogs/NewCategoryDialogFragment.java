/*
 * Asks for a new category name and an income or expense type chosen from a spinner. The factories
 * can pass a type and an initial name as arguments. onAttach picks the activity, or failing that
 * the target fragment, as the NewCategoryCallBack receiver, and Save, Cancel and dialog
 * cancellation each forward to it when one is present. Save picks between two callback overloads
 * depending on whether a type was supplied.
 */
package com.obbemex.expenseiq.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;

import com.afollestad.materialdialogs.AlertDialogWrapper;
import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.fragments.template.CompatDialogFragment;

public class NewCategoryDialogFragment extends CompatDialogFragment{
	
	public static final String EXTRA_TITLE = "title";
	public static final String EXTRA_TYPE = "type";
	
	private NewCategoryCallBack mCallbacks;
	/**
	 * -1 means no type argument was given and selects the two-argument save callback.
	 */
	private int mType = -1;	
	
	public interface NewCategoryCallBack{
		public void OnCreateCategorySave(String name, String type);
		public void OnCreateCategorySave(int type, String name, String val);		
		public void OnCreateCategoryNegativeClick();
		public void OnCreateCategoryCancel();		
	}
	
	public static NewCategoryDialogFragment newInstance() {
		return new NewCategoryDialogFragment();
	}	
	
	public static NewCategoryDialogFragment newInstance(Bundle args){
		NewCategoryDialogFragment f = new NewCategoryDialogFragment();
		f.setArguments(args);
		return f;
	}		
	
	public static NewCategoryDialogFragment newInstance(int type){
		NewCategoryDialogFragment f = new NewCategoryDialogFragment();
		Bundle args = new Bundle();
		args.putInt(EXTRA_TYPE, type);
		f.setArguments(args);
		return f;
	}
	
	/**
	 * If neither the activity nor the target fragment implements NewCategoryCallBack, mCallbacks
	 * stays null and every button only dismisses the dialog.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (activity instanceof NewCategoryCallBack)
			mCallbacks = (NewCategoryCallBack) activity;
		else {
			if (getTargetFragment() != null) {
				if (getTargetFragment() instanceof NewCategoryCallBack)
					mCallbacks = (NewCategoryCallBack) getTargetFragment();
			}
		}
	}	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		super.onCreateDialog(savedInstanceState);
				
		AlertDialogWrapper.Builder alertDialog = new AlertDialogWrapper.Builder(getContext());
		ScrollView Category_Main = (ScrollView) getActivity()
                .getLayoutInflater()
                .inflate(R.layout.dialog_new_category, null);

		alertDialog.setIcon(R.drawable.ic_nav_category);
        alertDialog.setTitle(getString(R.string.new_category_ellipsis));
        alertDialog.setView(Category_Main);     
        final EditText categoryName=(EditText)Category_Main.findViewById(R.id.name);
        final Spinner categoryType=(Spinner) Category_Main.findViewById(R.id.type);        
        
        // The name is taken from the arguments only on first creation; the type on every creation.
        Bundle args = getArguments();
        if (args != null) {
        	// The type is reread on every creation, so it is restored from the arguments after
        	// recreation.
        	mType = args.getInt(EXTRA_TYPE, -1);
        	// The name is only prefilled on first creation, so a recreated dialog does not reset
        	// it from the arguments.
        	if (savedInstanceState == null) {
        		categoryName.setText(args.getString(EXTRA_TITLE));
        	}
        }
        
        ArrayAdapter<CharSequence> incexpSpinnerAdapter=ArrayAdapter.createFromResource(getContext(), R.array.income_expense, R.layout.simple_spinner_dialog_item_inverse);
		incexpSpinnerAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
		categoryType.setAdapter(incexpSpinnerAdapter);

		int spinnerPosition;
		// initialize to "Expense"
		spinnerPosition=1;
		
		// Position 1 assumes the income_expense array has at least two entries.
		categoryType.setSelection(spinnerPosition);
		alertDialog.setPositiveButton(getString(R.string.save), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
            	if (mCallbacks == null) {
            		return;
            	}
            	// With a type given, e.g. newInstance(3), Save calls OnCreateCategorySave(3, name,
            	// label); either way the spinner value passed is its displayed label.
            	if (mType != -1) {
            		mCallbacks.OnCreateCategorySave(mType, categoryName.getText().toString(), categoryType.getSelectedItem().toString());
            	} else {
            		mCallbacks.OnCreateCategorySave(categoryName.getText().toString(), categoryType.getSelectedItem().toString());
            	}
            }
        });
		
		alertDialog.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                // Canceled.
            	if (mCallbacks != null) {
            		mCallbacks.OnCreateCategoryNegativeClick();
            	}
            }
        });
		
		// Cancellation reports OnCreateCategoryCancel, kept apart from
		// OnCreateCategoryNegativeClick for the Cancel button.
		alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            	if (mCallbacks != null) {
            		mCallbacks.OnCreateCategoryCancel();
            	}

            }
		});

		return alertDialog.create();
	}	
}
