package com.obbemex.expenseiq.helpers;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.nineoldandroids.animation.TypeEvaluator;

/** Animates a RoundCornerProgressBar: each step sets the interpolated whole value as its progress. */
class RCPBIntegerEvaluator implements TypeEvaluator<Number> {
	private final RoundCornerProgressBar mProgressBar;

	RCPBIntegerEvaluator(RoundCornerProgressBar progressBar) {
		mProgressBar = progressBar;
	}

	@Override
	public Number evaluate(float fraction, Number from, Number to) {
		int value = (int) (from.doubleValue() + fraction * (to.doubleValue() - from.doubleValue()));
		mProgressBar.setProgress(value);
		return value;
	}
}
