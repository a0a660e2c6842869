package com.obbemex.tools.currencyexchange;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads delimited text one record at a time. A field may be quoted; inside quotes delimiters and
 * line breaks are literal, and a quote is escaped by doubling it (ESCAPE_MODE_DOUBLED) or by a
 * backslash (ESCAPE_MODE_BACKSLASH). Blank lines are skipped.
 */
public class CsvReader {
	public static final int ESCAPE_MODE_DOUBLED = 1;
	public static final int ESCAPE_MODE_BACKSLASH = 2;

	private final BufferedReader in;
	private final char delimiter;
	private int escapeMode = ESCAPE_MODE_DOUBLED;
	private String[] values = new String[0];

	public CsvReader(Reader reader, char delimiter) {
		this.in = new BufferedReader(reader);
		this.delimiter = delimiter;
	}

	public void setEscapeMode(int escapeMode) {
		this.escapeMode = escapeMode;
	}

	/** The fields of the record last read. */
	public String[] getValues() {
		return values;
	}

	/** Reads the next record into getValues(); false at the end of the input. */
	public boolean readRecord() throws IOException {
		List<String> fields = new ArrayList<>();
		StringBuilder field = new StringBuilder();
		boolean quoted = false, any = false;
		int c;
		while ((c = in.read()) != -1) {
			if (quoted) {
				if (c == '\\' && escapeMode == ESCAPE_MODE_BACKSLASH) {
					int n = in.read();
					if (n != -1) field.append((char) n);
				} else if (c == '"') {
					in.mark(1);
					if (escapeMode == ESCAPE_MODE_DOUBLED && in.read() == '"') field.append('"');
					else { in.reset(); quoted = false; }
				} else field.append((char) c);
			} else if (c == '"' && field.length() == 0) {
				quoted = any = true;
			} else if (c == delimiter) {
				fields.add(field.toString());
				field.setLength(0);
				any = true;
			} else if (c == '\n') {
				if (any) break;
			} else if (c != '\r') {
				field.append((char) c);
				any = true;
			}
		}
		if (!any) return false;
		fields.add(field.toString());
		values = fields.toArray(new String[0]);
		return true;
	}
}
