/*
 * Shows a dialog where the user picks another account in the same currency as a given account and
 * a transfer direction, then reports that choice to a listener. The account id is passed in the
 * fragment arguments, read in onCreate (or from saved state after recreation) and saved again in
 * onSaveInstanceState under the same key. onCreateDialog fills the view through initView, which
 * needs mDb and mAccountId already set by onCreate. On OK the selected name is turned back into an
 * id and sent with the direction to the listener found in onAttach.
 */
package com.obbemex.expenseiq.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.afollestad.materialdialogs.AlertDialogWrapper;
import com.obbemex.expenseiq.DbAdapter;
import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.constants.Common;
import com.obbemex.expenseiq.fragments.template.CompatDialogFragment;

public class SplitTransferDialog extends CompatDialogFragment {
	public enum TRANSFER_TYPE {
		INWARD,
		OUTWARD
	}
	private String IntentName;
	private RadioGroup mGroup;
	private Spinner mAccount;
	private long mAccountId;
	private DbAdapter mDb;
	private SplitTransferCallbacks mCallbacks;

    public interface SplitTransferCallbacks {
        void OnTransferConfirmed(long accountId, TRANSFER_TYPE type);
    }

    /**
     * The key comes from Common.getIntentName("SplitTransfer", "account_id") and must match the
     * key onCreate builds from IntentName, or the id reads back as 0.
     */
    public static SplitTransferDialog newInstance(long accountId) {
    	SplitTransferDialog frag = new SplitTransferDialog();
    	final Bundle args = new Bundle();
    	String intentName = "SplitTransfer";
    	String key = Common.getIntentName(intentName, "account_id");
    	args.putLong(key, accountId);
    	frag.setArguments(args);
    	return frag;
    }

    public void initView(View v) {
        mGroup = (RadioGroup) v.findViewById(R.id.group);
        mAccount = (Spinner) v.findViewById(R.id.account);

        // With "to" preselected, pressing OK without touching the radio group reports OUTWARD.
        mGroup.check(R.id.to);
        String currency = mDb.getCurrencyByAccountId(mAccountId);
        // The spinner holds only names, so the OK handler has to look the id up again by name.
        String[] accountList = mDb.getOtherAccountNameListByCurrency(mAccountId, currency);
        ArrayAdapter<String> adapter = 
           new ArrayAdapter<String>(getContext(), R.layout.simple_spinner_dialog_item_inverse, accountList);
        adapter.setDropDownViewResource(R.layout.simple_dropdown_item_1line);
        mAccount.setAdapter(adapter);
    };

    @Override
    public void onAttach(Activity activity) {
    	super.onAttach(activity);
    	// The activity takes precedence over the target fragment; if neither implements the
    	// interface, mCallbacks stays null and OK reports nothing.
    	if (activity instanceof SplitTransferCallbacks) {
    		mCallbacks = (SplitTransferCallbacks) activity;
    	} else if (getTargetFragment() != null &&
    			getTargetFragment() instanceof SplitTransferCallbacks) {
    		mCallbacks = (SplitTransferCallbacks) getTargetFragment();
    	}
    };
  
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	// Set before the argument lookup below and before onSaveInstanceState, because both build
    	// their key from it.
    	IntentName = "SplitTransfer";
    	super.onCreate(savedInstanceState);
    	
    	mDb = DbAdapter.get(getContext());
    	
    	// After recreation the saved state replaces the arguments; onSaveInstanceState wrote the
    	// id there under the same key.
    	final Bundle args = savedInstanceState == null ? getArguments() : savedInstanceState;
    	mAccountId = args.getLong(Common.getIntentName(IntentName, "account_id"), 0);
    };
  
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
    	View v = LayoutInflater.from(getContext()).inflate(R.layout.split_transfer, null);

    	AlertDialogWrapper.Builder builder = new AlertDialogWrapper.Builder(getContext());
    	builder.setTitle(R.string.transfer_transaction);
    	initView(v);
    	builder.setView(v);
    	builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
    		public void onClick(DialogInterface dialog, int whichButton) {
    			
    			long accountId;
    			TRANSFER_TYPE type = TRANSFER_TYPE.INWARD;
    			int id = mGroup.getCheckedRadioButtonId();
    			// With no other account in that currency the spinner is empty, so OK just closes
    			// the dialog.
    			if (mAccount.getSelectedItem() == null)
    				return;
    			accountId = mDb.getAccountIdByName(mAccount.getSelectedItem().toString());
    			// The "to" button maps to OUTWARD; any other checked button keeps the INWARD
    			// default.
    			if (id == R.id.to) {
    				type = TRANSFER_TYPE.OUTWARD;
    			}
    			
    			if (mCallbacks != null)
    				mCallbacks.OnTransferConfirmed(accountId, type);
    		}
    	});
    	builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
    		public void onClick(DialogInterface dialog, int whichButton) {
    		}
    	});
    	return builder.create();
    };
  
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(Common.getIntentName(IntentName, "account_id"), mAccountId);
    }

}
