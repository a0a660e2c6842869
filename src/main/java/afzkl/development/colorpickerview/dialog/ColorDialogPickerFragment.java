/*
 * Wraps a color picker dialog in a support DialogFragment so that the starting color survives
 * recreation and the picked color reaches a listener. newInstance puts the color in the arguments.
 * onCreate reads it back from saved state when there is one and from the arguments otherwise, and
 * onSaveInstanceState writes it under the same key. onAttach picks the listener, and
 * onCreateDialog builds the picker with an alpha slider and OK and cancel buttons, of which only
 * OK reports a color.
 */
package afzkl.development.colorpickerview.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public class ColorDialogPickerFragment extends DialogFragment {
	
	public static final String EXTRA_COLOR 	= "com.obbemex.expenseiq.extra.color";
	
	public static interface ColorDialogCallbacks{
		public void OnColorSelected(int aColor);
	}
	
	private ColorDialogCallbacks mCallbacks;
	private int mColor;
	
	public static ColorDialogPickerFragment newInstance(int aColor){
		 
		ColorDialogPickerFragment __instance = new ColorDialogPickerFragment();
		Bundle __bundle = new Bundle();
		__bundle.putInt(EXTRA_COLOR, aColor);
		__instance.setArguments(__bundle);
		
		return __instance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Saved state takes priority, so after recreation mColor comes from onSaveInstanceState
		// rather than from the original arguments.
		Bundle __bundle = ( savedInstanceState == null ? getArguments() : savedInstanceState );
		mColor 			= __bundle.getInt(EXTRA_COLOR);
		
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
    	// The host activity is checked first, so it wins over a target fragment that also
    	// implements the interface; if neither does, mCallbacks keeps its old value, null on a
    	// fresh fragment.
    	if ( activity instanceof ColorDialogCallbacks )
    		mCallbacks = (ColorDialogCallbacks) activity;
    	else {
    		if ( getTargetFragment() != null && getTargetFragment() instanceof ColorDialogCallbacks )
				mCallbacks = (ColorDialogCallbacks) getTargetFragment();
    	}
    	
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(EXTRA_COLOR, mColor);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		super.onCreateDialog(savedInstanceState);
		final ColorPickerDialog mColorDialog = new ColorPickerDialog(getActivity(),mColor);
		mColorDialog.setAlphaSliderVisible(true);
		mColorDialog.setTitle(null);
	    mColorDialog.setButton(Dialog.BUTTON_POSITIVE, getString(android.R.string.ok), new DialogInterface.OnClickListener() {
	        @Override
	        public void onClick(DialogInterface dialog, int which) {
	        	// With no listener, OK only closes the dialog.
	        	if ( mCallbacks != null )
					mCallbacks.OnColorSelected(mColorDialog.getColor());
	        }
	    });
	    mColorDialog.setButton(Dialog.BUTTON_NEGATIVE,  getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
	        @Override
	        public void onClick(DialogInterface dialog, int which) {}
	    });
	    return mColorDialog;
	}

}
