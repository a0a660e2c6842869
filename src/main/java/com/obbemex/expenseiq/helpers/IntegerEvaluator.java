package com.obbemex.expenseiq.helpers;

import android.widget.ProgressBar;

import com.nineoldandroids.animation.TypeEvaluator;

/** Animates a ProgressBar: each step sets the interpolated whole value as its progress. */
class IntegerEvaluator implements TypeEvaluator<Number> {
	private final ProgressBar mProgressBar;

	IntegerEvaluator(ProgressBar progressBar) {
		mProgressBar = progressBar;
	}

	@Override
	public Number evaluate(float fraction, Number from, Number to) {
		int value = (int) (from.doubleValue() + fraction * (to.doubleValue() - from.doubleValue()));
		mProgressBar.setProgress(value);
		return value;
	}
}
