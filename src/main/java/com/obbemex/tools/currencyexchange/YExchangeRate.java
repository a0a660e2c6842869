/*
 * Fetches exchange quotes for one or more currency pairs as CSV over HTTP and parses the response
 * into YCurrency objects keyed by pair. load builds a query of pair codes, each followed by =X,
 * and sends the request through mClient with the handler set by setHandler, so setHandler should
 * come first. The caller passes the response body to toCurrencyObject to get the parsed map. get
 * creates a shared instance on first use.
 */
package com.obbemex.tools.currencyexchange;

import com.loopj.android.http.AsyncHttpResponseHandler;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class YExchangeRate extends IExchangeRate {
	/**
	 * The date and time tokens are parsed in this pattern with the US locale. The "aa" marker
	 * is matched against that locale's AM/PM strings.
	 */
	private SimpleDateFormat mDateFormat = new SimpleDateFormat(
			"MM/dd/yy hh:mmaa", Locale.US);
	/**
	 * Receives the asynchronous response; null until setHandler is called.
	 */
	private AsyncHttpResponseHandler mHandler;
	private static YExchangeRate mYExchangeRate;
	public static final String EXCHANGERATE = "http://download.finance.yahoo.com/d/quotes.csv?s=%s&f=sl1d1t1ba&e=.csv";
	/**
	 * Column positions within one CSV line; the ask rate sits at 4 before the bid rate at 5.
	 */
	public static final int EXCHANGE_TYPE = 0;
	public static final int EXCHANGE_RATE = 1;
	public static final int EXCHANGE_DATE = 2;
	public static final int EXCHANGE_TIME = 3;
	public static final int EXCHANGE_ASK_RATE = 4;
	public static final int EXCHANGE_BID_RATE = 5;

	public static YExchangeRate get() {
		if (mYExchangeRate == null) {
			mYExchangeRate = new YExchangeRate();
		}
		return mYExchangeRate;
	}

	public void setHandler(AsyncHttpResponseHandler aHandler) {
		this.mHandler = aHandler;
	}

	@Override
	public void load(String srcCurrency, String dstCurrency) {
		mClient.get(getURL(concat(srcCurrency, dstCurrency) + "=X"), mHandler);
	}
	
	public String getURL(String queryData){
		return String.format(EXCHANGERATE, queryData);
	}

	@Override
	public void load(String[] srcCurrency, String[] dstCurrency) {
		if (srcCurrency == null || dstCurrency == null) {
			throw new NullPointerException("parameters cannot be null");
		}

		// Lengths are compared first, so the empty check is reached only when both arrays have
		// equal length, which means both are empty.
		if (srcCurrency.length != dstCurrency.length) {
			throw new IllegalArgumentException(
					"Both parameters must have the same children size");
		} else if (srcCurrency.length == 0 || dstCurrency.length == 0) {
			throw new IllegalArgumentException(
					"Both parameters cannot be empty");
		}

		String multipleCurrency = "";
		final int count = srcCurrency.length;
		final int lastItemCount = srcCurrency.length - 1;
		// Pairs are joined with commas and the last gets no trailing comma, e.g. two pairs give
		// concat(a,b)=X,concat(c,d)=X.
		for (int i = 0; i < count; i++) {
			multipleCurrency += concat(srcCurrency[i], dstCurrency[i])
					+ (i != lastItemCount ? "=X," : "=X");
		}
		mClient.get(getURL(multipleCurrency), mHandler);
	}

	@Override
	public HashMap<String, YCurrency> toCurrencyObject(String response) {
		HashMap<String, YCurrency> maps = new HashMap<String, YCurrency>();

		ArrayList<String> lines = getLines(response);

		for (String line : lines) {
			String[] tokens = getTokens(line);
			// Lines with six or more tokens are parsed, since index 5 is read. The first token
			// must have at least six characters, split into three-letter source and target codes,
			// e.g. EURUSD gives EUR and USD.
			if (tokens.length > 5) {
				final String srcCurrency = tokens[0].subSequence(0, 3)
						.toString();
				final String dstCurrency = tokens[0].subSequence(3, 6)
						.toString();
				final float exchangeRate;
				final float bidRate;
				final float askRate;
				try {
					exchangeRate = Float.parseFloat(tokens[EXCHANGE_RATE]);
					bidRate = Float.parseFloat(tokens[EXCHANGE_BID_RATE]);
					askRate = Float.parseFloat(tokens[EXCHANGE_ASK_RATE]);
				} catch (NumberFormatException e) {
					continue;
				}
				final String dateStr = tokens[EXCHANGE_DATE];
				final String timeStr = tokens[EXCHANGE_TIME];

				// Starts as the current time and keeps that value when the date and time tokens
				// fail to parse.
				Date updateTime = new Date();
				try {
					updateTime = mDateFormat.parse(dateStr + " " + timeStr);
				} catch (ParseException e) {
					e.printStackTrace();
				}

				YCurrency currency = new YCurrency(srcCurrency, dstCurrency,
						exchangeRate, askRate, bidRate, updateTime.getTime());
				// A later line for the same pair overwrites the earlier entry.
				maps.put(concat(srcCurrency, dstCurrency), currency);
			}
		}

		return maps;

	}

}
