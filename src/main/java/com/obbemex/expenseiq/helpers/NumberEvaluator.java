package com.obbemex.expenseiq.helpers;

import android.widget.TextView;

import com.nineoldandroids.animation.TypeEvaluator;
import com.obbemex.expenseiq.Currency;

/** Counts an amount up in a TextView: each step shows the interpolated value in the currency's format. */
class NumberEvaluator implements TypeEvaluator<Number> {
	private final TextView mTextView;
	private final Currency mCurrency;

	NumberEvaluator(TextView textView, Currency currency) {
		mTextView = textView;
		mCurrency = currency;
	}

	@Override
	public Number evaluate(float fraction, Number from, Number to) {
		double value = fraction >= 1 ? to.doubleValue() : from.doubleValue() + fraction * (to.doubleValue() - from.doubleValue());
		mTextView.setText(mCurrency.formatAmount(value));
		return value;
	}
}
