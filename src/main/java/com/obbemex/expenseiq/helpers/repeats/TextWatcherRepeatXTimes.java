package com.obbemex.expenseiq.helpers.repeats;

import android.text.Editable;

import com.obbemex.expenseiq.adapters.common.TextWatcherAdapter;

/** Takes the count typed into the "repeat x times" field into the controller, leaving the field's text as typed. */
class TextWatcherRepeatXTimes extends TextWatcherAdapter {
	private final FixedRepeatingController mController;

	TextWatcherRepeatXTimes(FixedRepeatingController controller) {
		mController = controller;
	}

	@Override
	public void afterTextChanged(Editable s) {
		int times;
		try {
			times = Integer.parseInt(s.toString().trim());
		} catch (NumberFormatException e) {
			times = 0;
		}
		// A blank or unreadable count reaches the controller as 0; the editors refuse to save a count below 1.
		mController.setNumberOfRepeats(times);
		mController.invalidate(false);
	}
}
