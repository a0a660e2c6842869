/*
 * Checks RepeatingCalculator both ways: a repeat count from a start date gives an end date, and
 * the span from a start to an end date gives a repeat count. The first argument of each call
 * selects the repeat type and the second its interval.
 */
package com.obbemex.expenseiq.helpers.repeats;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RepeatingCalculatorTest {
	/**
	 * clear() zeroes every field, seconds and milliseconds included, so equal dates give equal
	 * millis and compare exactly; the month is the zero-based Calendar constant and the time is
	 * 10:00 local.
	 */
	private static long date(int y, int m, int d) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(y, m, d, 10, 0);
		return c.getTimeInMillis();
	}

	@Test
	public void completionDateAndRepeatCountAreInverse() {
		RepeatingCalculator calc = new RepeatingCalculator();
		long start = date(2026, Calendar.JANUARY, 31);
		// Three repeats from 31 January must end on 30 April, so a day past the end of the target
		// month falls back to that month's last day.
		Calendar end = calc.getCompletionDateByNumberOfRepeats(11, 1, start, 3);
		assertEquals(Calendar.APRIL, end.get(Calendar.MONTH));
		assertEquals(30, end.get(Calendar.DAY_OF_MONTH));
		// 3 repeats every 2 weeks end 42 days later, and 45 days at every 7 days are 6 repeats
		assertEquals(date(2026, Calendar.MARCH, 14), calc.getCompletionDateByNumberOfRepeats(10, 2, start, 3).getTimeInMillis());
		// 45L keeps the product long: 45 × 86,400,000 is 3,888,000,000, which is past the int
		// maximum and would wrap without the suffix.
		assertEquals(6, calc.getNumberOfRepeatByCompletionDate(9, 7, start, start + 45L * 86400000L));
		// An interval of zero counts no repeats over the same 45 days.
		assertEquals(0, calc.getNumberOfRepeatByCompletionDate(9, 0, start, start + 45L * 86400000L));
	}
}
