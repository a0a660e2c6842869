package com.obbemex.expenseiq;

import android.content.Context;
import android.widget.EditText;

public class ValidateMgr {

	/**
	 * Returns false and focuses the field when its trimmed text is empty.
	 */
	public static boolean checkRequiredField(Context aActivity,
			EditText aEditTxt, String aFieldName) {

		// Despite its name, this flag ends up true when the field holds non-blank text.
		boolean empty = false;

		if (aEditTxt.getText().toString().trim().equals("")) {
			empty = false;
			aEditTxt.requestFocus();
		} else {
			empty = true;
		}

		return empty;
	}

}
