package com.obbemex.tools.currencyexchange;

import com.loopj.android.http.AsyncHttpClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Scanner;

/**
 * Base of the quote loaders: an asynchronous HTTP client, the request forms and the text helpers
 * that split a CSV quote response into lines and tokens.
 */
public abstract class IExchangeRate {
	protected AsyncHttpClient mClient = new AsyncHttpClient();

	public abstract void load(String srcCurrency, String dstCurrency);

	public abstract void load(String[] srcCurrency, String[] dstCurrency);

	public abstract HashMap<String, YCurrency> toCurrencyObject(String response);

	protected String concat(String base, String str) {
		return base.concat(str);
	}

	protected ArrayList<String> getLines(String str) {
		ArrayList<String> lines = new ArrayList<String>();
		Scanner s = new Scanner(str);
		while (s.hasNextLine()) {
			lines.add(s.nextLine());
		}
		s.close();
		return lines;
	}

	protected String[] getTokens(String line) {
		String[] tokens = line.split(",");
		for (int i = 0; i < tokens.length; i++) {
			tokens[i] = tokens[i].replace("\"", "");
		}
		return tokens;
	}
}
