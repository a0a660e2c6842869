/*
 * Moves transactions between the app's database and QIF text. On export, _exportQIF fetches an
 * account's transactions for a date range and writes a "!Type:Cash" header. exportQIF then walks
 * the cursor and exportTranV2 writes one "^"-terminated record per non-void row. On import,
 * importQIF reads lines and gathers fields by their one-letter prefix until a "^" line, building
 * Tran objects: one per split line, or one for the whole record. It then inserts those that fall
 * in the date range inside a single database transaction, resolving category text through
 * processCategoryField and handleCategory, which may create missing accounts and categories.
 * mErrorMsg is reset at the start of each import and appended to while parsing.
 */
package com.obbemex.expenseiq;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Environment;
import android.text.format.DateFormat;

import com.obbemex.expenseiq.constants.Common;
import com.obbemex.expenseiq.dialogs.ColorIconPickerHelper;
import com.obbemex.expenseiq.storage.scopedstorage.utils.IOUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

@SuppressLint("DefaultLocale")
public class QIF {

	/**
	 * Database helper used for every lookup and insert; its mCtx supplies the localized category
	 * names compared against, and its mDb carries the raw updates and the import transaction.
	 */
	protected DbAdapter mDbHelper;
	/**
	 * Set to an empty string when an import starts and extended by buildErrorMsg as fields turn
	 * out missing, so it holds the warnings of the latest import.
	 */
	public String mErrorMsg;

	/**
	 * External-storage root evaluated once at class load; the three folder paths below are built
	 * from it.
	 */
	public static String BASE = Environment.getExternalStorageDirectory().getPath();
	public static String DATA_FOLDER_PATH = BASE + "/ExpenseIQ/";
	public static String QIF_EXPORT_PATH = BASE + "/ExpenseIQ/qif_output/";
	public static String QIF_IMPORT_PATH = BASE + "/ExpenseIQ/qif_input/";

	/**
	 * Relative folder names used only to build the display path returned by the stream-based
	 * export.
	 */
	public static String QIF_EXPORT_PATH_SS = "/qif_output/";
	public static String QIF_IMPORT_PATH_SS = "/qif_input/";

	/**
	 * Creates the export and import folders if absent; the results of mkdirs are not checked.
	 */
	public static void makeDataFolders() {
		File path = new File(QIF_EXPORT_PATH);
		path.mkdirs();
		path = new File(QIF_IMPORT_PATH);
		path.mkdirs();
	}

	public QIF(DbAdapter dbHelper) {
		mDbHelper = dbHelper;
	}

	/**
	 * Messages are concatenated with no separator, so several warnings read as one run-on string.
	 */
	public void buildErrorMsg(String msg) {
		mErrorMsg = mErrorMsg + msg;
	}

	/**
	 * Writes records only, so the caller must have written the type header first. Returns without
	 * output for a null or empty cursor. The "0.00" pattern fixes the T line at two decimals, e.g.
	 * -12.5 becomes "-12.50", using the default locale's decimal separator.
	 */
	public void exportQIF(Cursor cursor, OutputStreamWriter writer, Currency curr, String date_format) throws IOException {
		DecimalFormat df;

		if (cursor == null || cursor.getCount() <= 0)
			return;

		cursor.moveToFirst();
		df = new DecimalFormat();
		df.applyPattern("0.00");

		// The loop runs getCount times and advances only while not on the last row, so each row is
		// visited once.
		for (int i = 0; i < cursor.getCount(); i++) {
			exportTranV2(cursor, writer, curr, date_format, df);

			if (!cursor.isLast())
				cursor.moveToNext();
		}
	}

	/**
	 * Same record layout as exportTranV2, but reads the columns split_id, category_id and
	 * transfer_account_id and writes to a FileWriter.
	 */
	public void exportTran(Cursor cursor, FileWriter writer, Currency curr, String date_format, DecimalFormat df) throws IOException {
		String temp;
		long categoryId, category_id, transfer_account_id;
		String status = cursor.getString(cursor.getColumnIndex("status"));
		long split_id = cursor.getLong(cursor.getColumnIndex("split_id"));

		// Void rows produce no output at all.
		if (status.equals("V")) {
			return;
		}

		temp = "D" + DateFormat.format(date_format, cursor.getLong(cursor.getColumnIndex("tran_date")));
		temp = temp + "\n";
		temp = temp + "T" + df.format(cursor.getDouble(cursor.getColumnIndex("amount")));
		temp = temp + "\n";
		String remarks = cursor.getString(cursor.getColumnIndex("remarks"));
		if (split_id == 0 && !remarks.equals("")) {
			temp = temp + "M" + remarks.replace("\n", " ").replace("\r", "");
			temp = temp + "\n";
		}

		if (status.equals("C"))
			temp = temp + "C*";
		else if (status.equals("R"))
			temp = temp + "CR";

		if (status.equals("C") || status.equals("R"))
			temp = temp + "\n";

		temp = temp + "P" + cursor.getString(cursor.getColumnIndex("title"));
		temp = temp + "\n";
		category_id = cursor.getLong(cursor.getColumnIndex("category_id"));
		transfer_account_id = cursor.getLong(cursor.getColumnIndex("transfer_account_id"));
		categoryId = category_id;
		String categoryName = mDbHelper.getCategoryFullNameById(categoryId);

		if (categoryName.equals(mDbHelper.mCtx.getString(R.string.transfer_inward))
				|| categoryName.equals(mDbHelper.mCtx.getString(R.string.transfer_outward))) {
			temp = temp + "L[" + mDbHelper.getAccountNameById(transfer_account_id) + "]";
		} else {
			temp = temp + "L" + categoryName;
		}
		temp = temp + "\n";

		if (split_id != 0) {
			Cursor split_cursor = mDbHelper.fetchSplitTrans(split_id);
			int i;

			if (split_cursor != null && split_cursor.getCount() > 0) {
				split_cursor.moveToFirst();
				for(i = 0; i < split_cursor.getCount(); i++) {
					if (!split_cursor.getString(split_cursor.getColumnIndex("status")).equals("V")) {
						category_id = split_cursor.getLong(split_cursor.getColumnIndex("category_id"));
						transfer_account_id = split_cursor.getLong(split_cursor.getColumnIndex("transfer_account_id"));
						categoryId = category_id;
						categoryName = mDbHelper.getCategoryFullNameById(categoryId);
						if (categoryName.equals(mDbHelper.mCtx.getString(R.string.transfer_inward))
								|| categoryName.equals(mDbHelper.mCtx.getString(R.string.transfer_outward))) {
							temp = temp + "S[" + mDbHelper.getAccountNameById(transfer_account_id) + "]";
						} else {
							temp = temp + "S" + categoryName;
						}
						temp = temp + "\n";
						temp = temp + "$" + curr.formatAmountWithoutSymbol(split_cursor.getDouble(split_cursor.getColumnIndex("amount")));
						temp = temp + "\n";
						String remarks2 = split_cursor.getString(split_cursor.getColumnIndex("remarks"));
						if (!remarks2.equals("")) {
							temp = temp + "E" + remarks2.replace("\n", " ").replace("\r", "");
							temp = temp + "\n";
						}
					}
					if(!split_cursor.isLast())
						split_cursor.moveToNext();
				}
			}
		}

		temp = temp + "^";
		temp = temp + "\n";
		writer.write(temp);
	}

	/**
	 * Builds one full QIF record in a string and writes it in a single call. It reads the
	 * c-prefixed columns csplit_id, ccategory_id and ctransfer_account_id from the current cursor
	 * row; rows with status "V" are skipped entirely.
	 */
	public void exportTranV2(Cursor cursor, OutputStreamWriter writer, Currency curr, String date_format, DecimalFormat df) throws IOException {
		String temp;
		long categoryId, category_id, transfer_account_id;
		String status = cursor.getString(cursor.getColumnIndex("status"));
		long split_id = cursor.getLong(cursor.getColumnIndex("csplit_id"));

		if (status.equals("V")) {
			return;
		}

		// The date uses Android's DateFormat with the caller's pattern; importQIF must be given a
		// matching pattern to read it back.
		temp = "D" + DateFormat.format(date_format, cursor.getLong(cursor.getColumnIndex("tran_date")));
		temp = temp + "\n";
		temp = temp + "T" + df.format(cursor.getDouble(cursor.getColumnIndex("amount")));
		temp = temp + "\n";
		String remarks = cursor.getString(cursor.getColumnIndex("remarks"));
		// The memo is written only for non-split rows; split rows carry per-split E lines instead.
		if (split_id == 0 && !remarks.equals("")) {
			temp = temp + "M" + remarks.replace("\n", " ").replace("\r", "");
			temp = temp + "\n";
		}

		// Cleared becomes "C*" and reconciled "CR", and other statuses write no C line; importQIF
		// maps "*" back to C and "R" back to R.
		if (status.equals("C"))
			temp = temp + "C*";
		else if (status.equals("R"))
			temp = temp + "CR";

		if (status.equals("C") || status.equals("R"))
			temp = temp + "\n";

		temp = temp + "P" + cursor.getString(cursor.getColumnIndex("title"));
		temp = temp + "\n";
		category_id = cursor.getLong(cursor.getColumnIndex("ccategory_id"));
		transfer_account_id = cursor.getLong(cursor.getColumnIndex("ctransfer_account_id"));
		categoryId = category_id;
		String categoryName = mDbHelper.getCategoryFullNameById(categoryId);

		// Transfer categories are written as the other account's name in brackets, e.g.
		// "L[Savings]", the form getTransferAccountName recognizes on import.
		if (categoryName.equals(mDbHelper.mCtx.getString(R.string.transfer_inward))
				|| categoryName.equals(mDbHelper.mCtx.getString(R.string.transfer_outward))) {
			temp = temp + "L[" + mDbHelper.getAccountNameById(transfer_account_id) + "]";
		} else {
			temp = temp + "L" + categoryName;
		}
		temp = temp + "\n";

		// For a split parent, each non-void child row from fetchSplitTrans adds an S category
		// line, a $ amount line and an optional E memo line. Split amounts go through the currency
		// formatter rather than df.
		if (split_id != 0) {
			Cursor split_cursor = mDbHelper.fetchSplitTrans(split_id);
			int i;

			if (split_cursor != null && split_cursor.getCount() > 0) {
				split_cursor.moveToFirst();
				for(i = 0; i < split_cursor.getCount(); i++) {
					if (!split_cursor.getString(split_cursor.getColumnIndex("status")).equals("V")) {
						category_id = split_cursor.getLong(split_cursor.getColumnIndex("ccategory_id"));
						transfer_account_id = split_cursor.getLong(split_cursor.getColumnIndex("ctransfer_account_id"));
						categoryId = category_id;
						categoryName = mDbHelper.getCategoryFullNameById(categoryId);
						if (categoryName.equals(mDbHelper.mCtx.getString(R.string.transfer_inward))
								|| categoryName.equals(mDbHelper.mCtx.getString(R.string.transfer_outward))) {
							temp = temp + "S[" + mDbHelper.getAccountNameById(transfer_account_id) + "]";
						} else {
							temp = temp + "S" + categoryName;
						}
						temp = temp + "\n";
						temp = temp + "$" + curr.formatAmountWithoutSymbol(split_cursor.getDouble(split_cursor.getColumnIndex("amount")));
						temp = temp + "\n";
						String remarks2 = split_cursor.getString(split_cursor.getColumnIndex("remarks"));
						if (!remarks2.equals("")) {
							temp = temp + "E" + remarks2.replace("\n", " ").replace("\r", "");
							temp = temp + "\n";
						}
					}
					if(!split_cursor.isLast())
						split_cursor.moveToNext();
				}
			}
			// Closes the split cursor once all child rows have been written.
			IOUtils.closeQuietly(split_cursor);
		}

		temp = temp + "^";
		temp = temp + "\n";
		writer.write(temp);
	}

	/**
	 * Writes into a new timestamped file in the legacy export folder and returns its absolute
	 * path.
	 */
	public String exportQIF(long account_id, long from_date, long to_date, String date_format) throws IOException {
		String file_name = getFileName(account_id);
		String full_path = QIF_EXPORT_PATH + file_name;

		FileWriter fw = new FileWriter(full_path);
		return _exportQIF(file_name, account_id, from_date, to_date, date_format, fw, full_path);
	}

	/**
	 * The cursor and the account's currency are fetched before writing. The finally block closes
	 * both the cursor and the writer even when a write throws, so the caller's stream is always
	 * closed by this call.
	 */
	private String _exportQIF(String file_name, long account_id, long from_date, long to_date, String date_format, OutputStreamWriter writer, String full_path) throws IOException {
		Cursor cursor = fetchTransToExport(account_id, from_date, to_date);
		String curr_id = mDbHelper.getCurrencyByAccountId(account_id);
		Currency curr = mDbHelper.fetchCurrencyObj(curr_id);

		try {
			// A single header precedes all records, declaring the whole account as a cash-type
			// register.
			writer.write("!Type:Cash\n");

			exportQIF(cursor, writer, curr, date_format);
		} finally {
			IOUtils.closeQuietly(cursor);

			IOUtils.closeQuietly(writer);
		}
		return full_path;
	}

	/**
	 * Wraps the caller's stream with the platform default charset; _exportQIF closes it. The
	 * returned path is relative and serves only for display.
	 */
	public String exportQIFScopedStorage(OutputStream fileOutputStream, String file_name,
										 long account_id, long from_date, long to_date, String date_format) throws IOException {
		String full_path = QIF_EXPORT_PATH_SS + file_name;
		OutputStreamWriter osw = new OutputStreamWriter(fileOutputStream);
		return _exportQIF(file_name, account_id, from_date, to_date, date_format, osw, full_path);
	}

	/**
	 * Only account and date range are supplied; the other filter arguments are passed as 0, empty
	 * strings and false.
	 */
	public Cursor fetchTransToExport(long account_id, long from_date, long to_date) {
		return mDbHelper.fetchAllTrans(account_id, from_date, to_date, 0, "", "", "", "", "", false, "");
	}

	/**
	 * The match on ".qif" ignores case. File.list returns null when the folder is missing or
	 * unreadable, and that is turned into an empty array here.
	 */
	public String[] getFileList() {
		File f = new File(QIF_IMPORT_PATH);
		String[] fileNames = f.list(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String filename) {
				return filename.toLowerCase().endsWith(".qif");
			}
		});

		if (fileNames == null) {
			return new String[]{};
		} else {
			return fileNames;
		}
	}

	/**
	 * The file name is the account name as stored, plus "_", a timestamp and ".qif".
	 */
	public String getFileName(long account_id) {
		String account_name = mDbHelper.getAccountNameById(account_id);
		String timestamp = Common.getTimestamp();
		return account_name + "_" + timestamp + ".qif";
	}

	/**
	 * Works in two phases: it parses the whole stream into tran_list, then inserts the entries
	 * whose date lies in the range. The result is the number of top-level transactions inserted,
	 * with each split group counted once. When parsing fails, the result starts at -1 before that
	 * count is added.
	 */
	public int importQIF(InputStreamReader isr, long account_id, long from_date, long to_date, String date_format) {
		String oneLine;
		Tran tran;
		SimpleDateFormat sdf;
		Calendar cal = Calendar.getInstance();
		String date_str = "", payee = "", category = "", amount_str = "", remarks = "", cleared = "";
		String prefix;
		ArrayList<String> splits = new ArrayList<String>();
		ArrayList<String> split_amounts = new ArrayList<String>();
		ArrayList<String> split_remarks = new ArrayList<String>();
		double amount;
		int cleared_status;
		long category_id, tran_date, tran_id = 0, split_id, i;
		ArrayList<Tran> tran_list = new ArrayList<Tran>();
		int result;
		BufferedReader br = null;

		mErrorMsg = "";
		try {
			br = new BufferedReader(isr);

			tran = new Tran();
			sdf = new SimpleDateFormat(date_format, Locale.getDefault());

			// Fields accumulate across lines until "^". A repeated D, T, P, M, L or C line
			// overwrites the earlier value, while S and $ lines append.
			while(true) {
				oneLine = br.readLine();
				if (oneLine == null)
					break;

				if (oneLine.startsWith("^")) {
					//Save the transaction...
					if (!date_str.equals("")) {
						// The apostrophe some QIF files put before the year becomes a slash so a
						// slash-based pattern can parse it. A parse failure throws and ends the
						// parse phase with -1.
						date_str = date_str.replace("'", "/");
						cal.setTime(sdf.parse(date_str));
						tran_date = cal.getTimeInMillis();
						tran.setTranDate(tran_date);
					} else {
						buildErrorMsg(mDbHelper.mCtx.getString(R.string.transaction_date_not_found));
						// A record without a date keeps tran_date 0, which passes the insert
						// filter only when from_date is 0 or less.
						tran_date = 0;
					}

					if (!amount_str.equals("")) {
						// parseNumber strips currency signs and grouping separators first; a
						// NumberFormatException from parseCurrency2 lands in the catch below and
						// records an amount error.
						amount_str = parseNumber(amount_str);
						amount = Common.parseCurrency2(amount_str);
						tran.setAmount(amount);
					} else {
						buildErrorMsg(mDbHelper.mCtx.getString(R.string.amount_not_found));
						amount = 0;
					}

					if (!category.equals("")) {
						// When processCategoryField resolves to a transfer category, the bracketed
						// account name is looked up again to attach the other account's id.
						category_id = processCategoryField(category, amount, account_id);
						if (category_id == mDbHelper.getCategoryIdByName(mDbHelper.mCtx.getString(R.string.transfer_outward))
								|| category_id == mDbHelper.getCategoryIdByName(mDbHelper.mCtx.getString(R.string.transfer_inward))) {
							long transfer_account_id = mDbHelper.getAccountIdByName(getTransferAccountName(category));
							tran.setTransferAccountId(transfer_account_id);
						}
						tran.setCategoryId(category_id);
					} else {
						// With no L line, the payee is matched against category tags, falling back
						// to the localized "others" category when no tag matches (id 0).
						category_id = mDbHelper.getCategoryByTag(payee);
						if (category_id == 0)
							category_id = mDbHelper.getCategoryIdByName(mDbHelper.mCtx.getString(R.string.others));
						tran.setCategoryId(category_id);
					}

					if (!payee.equals("")) {
						tran.setPayee(payee);
					} else {
						buildErrorMsg(mDbHelper.mCtx.getString(R.string.payee_not_found_or_invalid));
					}

					// "*" or "c" means cleared and "R" or "X" reconciled; anything else, or no C
					// line, means uncleared.
					if (!cleared.equals("")) {
						if (cleared.equals("*") || cleared.equals("c"))
							cleared_status = 1;
						else if (cleared.equals("R") || cleared.equals("X"))
							cleared_status = 2;
						else
							cleared_status = 0;
					} else {
						cleared_status = 0;
					}

					String status;
					if (cleared_status == 0)
						status = "U";
					else if (cleared_status == 1)
						status = "C";
					else
						status = "R";

					if (!remarks.equals("")) {
						tran.setRemarks(remarks);
					}

					// Each split becomes its own Tran, numbered from 1, with payee, date and
					// status copied from the record. The record's own T amount and memo are not
					// stored in this case. Split amounts skip parseNumber, and fewer $ lines than
					// S lines throws, ending parsing with -1.
					if (splits.size() > 0) {
						for (i = 0; i < splits.size(); i++) {
							Tran tran2 = new Tran();
							tran2.setAccountId(account_id);
							tran2.setPayee(payee);
							amount = Common.parseCurrency2(split_amounts.get((int)i));
							tran2.setAmount(amount);
							category_id = processCategoryField(splits.get((int)i), amount, account_id);
							String transfer_account_name = getTransferAccountName(splits.get((int)i));
							long transfer_account_id = mDbHelper.getAccountIdByName(transfer_account_name);
							tran2.setTransferAccountId(transfer_account_id);
							tran2.setCategoryId(category_id);
							// Split number 1 marks the first child, which starts a new group in
							// the insert phase.
							tran2.setSplitId(i + 1);
							tran2.setRemarks(split_remarks.get((int)i));
							tran2.setTranDate(tran_date);
							tran2.setStatus(status);
							tran_list.add(tran2);
						}
					} else {
						tran.setAccountId(account_id);
						tran.setPayee(payee);
						tran.setAmount(amount);
						tran.setCategoryId(category_id);
						tran.setRemarks(remarks);
						tran.setTranDate(tran_date);
						tran.setStatus(status);
						tran.setSplitId(0);
						tran_list.add(tran);
					}

					tran = new Tran();
					splits.clear();
					split_remarks.clear();
					split_amounts.clear();
					// Clears every field so the next record starts empty; values are never carried
					// across records.
					payee = category = amount_str = remarks = cleared = date_str = "";
				} else {
					if (oneLine.startsWith("D")) { //Date
						prefix = "D";
						date_str = oneLine.substring(prefix.length());
					} else if (oneLine.startsWith("T")) { //Amount
						prefix = "T";
						amount_str = oneLine.substring(prefix.length());
					} else if (oneLine.startsWith("P")) { //Payee
						prefix = "P";
						payee = oneLine.substring(prefix.length());
					} else if (oneLine.startsWith("M")) { //Remarks
						prefix = "M";
						remarks = oneLine.substring(prefix.length());
					} else if (oneLine.startsWith("L")) { //Category
						prefix = "L";
						category = oneLine.substring(prefix.length());
					} else if (oneLine.startsWith("S")) { //Split category
						prefix = "S";
						splits.add(oneLine.substring(prefix.length()));
						// A blank remark is stored per split so a following E line can replace the
						// entry of the most recent S. An E line before any S gives index -1 and
						// ends parsing with -1.
						split_remarks.add("");
					} else if (oneLine.startsWith("$")) { //Split amount
						prefix = "$";
						split_amounts.add(oneLine.substring(prefix.length()));
					} else if (oneLine.startsWith("E")) { //Split remarks
						prefix = "E";
						split_remarks.set(splits.size() - 1, oneLine.substring(prefix.length()));
					} else if (oneLine.startsWith("C")) { //Cleared
						prefix = "C";
						cleared = oneLine.substring(prefix.length());
					}
				}
			}
			// Reached only when the whole stream was read without an exception.
			result = 0;
		} catch (NumberFormatException ex) {
			buildErrorMsg(Text.ERROR_READING_AMOUNT_FIELD);
			result = -1;
		} catch (Exception ex) {
			result = -1;
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (Exception ex) {
					// A failure while closing also marks the parse as failed.
					result = -1;
				}
			}
		}

		// Transactions parsed before a failure are still saved; the count adds to the parse result
		mDbHelper.mDb.beginTransaction();
		// Holds the inserted row id of the current group's first split, reused by the later splits
		// of that group.
		split_id = 0;

		try {
			for (i = 0; i < tran_list.size(); i++) {
				tran = tran_list.get((int)i);
				// Inclusive date range applied at insert time; records outside it were parsed but
				// are dropped here.
				if(tran.getTranDate() >= from_date && tran.getTranDate() <= to_date) {
					tran_id = mDbHelper.createTranWithoutTran(tran.getAccountId(),
							tran.getPayee(), tran.getAmount(),
							tran.getRemarks(), tran.getCategoryId(),
							tran.getTranDate(), tran.getStatus(),
							tran.getRepeatId(), tran.getRepeatParam(), tran.getNextDate(),
							tran.getPhotoId(), tran.getTransferAccountId(),
							tran.getProjectId(),
							tran.getRepeatType(), tran.getMaxRepeats());
					// The first split stores its own new id in split_id and counts once. Every
					// split, the first included, then has its split_id column set to that row's
					// UUID. Three splits therefore insert three rows that all point at the first
					// one, and raise result by 1.
					if (tran.getSplitId() > 0) {
						if (tran.getSplitId() == 1) {
							split_id = tran_id;
							result++;
						}
						String split_id_uuid = mDbHelper.getTranUUID(split_id);
						ContentValues values = new ContentValues();
						values.put("split_id", split_id_uuid);
						mDbHelper.mDb.update("tran", values,
								"_id=" + tran_id, null);
					} else {
						result++;
						split_id = 0;
					}
				}
			}
			// An exception inside the loop skips this call, so endTransaction rolls back every
			// insert while result keeps the counts already added.
			mDbHelper.mDb.setTransactionSuccessful();
		} catch(Exception ex) {
		} finally {
			mDbHelper.mDb.endTransaction();
		}

		return result;
	}

	/**
	 * Same parse and insert as importQIF, but reads from a FileReader and stores a split group's
	 * link as the first row's numeric id instead of its UUID.
	 */
	public int importQIFV2(FileReader fr, long account_id, long from_date, long to_date, String date_format) {
		String oneLine;
		Tran tran;
		SimpleDateFormat sdf;
		Calendar cal = Calendar.getInstance();
		String date_str = "", payee = "", category = "", amount_str = "", remarks = "", cleared = "";
		String prefix;
		ArrayList<String> splits = new ArrayList<String>();
		ArrayList<String> split_amounts = new ArrayList<String>();
		ArrayList<String> split_remarks = new ArrayList<String>();
		double amount;
		int cleared_status;
		long category_id, tran_date, tran_id = 0, split_id, i;
		ArrayList<Tran> tran_list = new ArrayList<Tran>();
		int result;
		BufferedReader br = null;

		mErrorMsg = "";
		try {
			br = new BufferedReader(fr);

			tran = new Tran();
			sdf = new SimpleDateFormat(date_format, Locale.getDefault());

			while(true) {
				oneLine = br.readLine();
				if (oneLine == null)
					break;

				if (oneLine.startsWith("^")) {
					//Save the transaction...
					if (!date_str.equals("")) {
						date_str = date_str.replace("'", "/");
						cal.setTime(sdf.parse(date_str));
						tran_date = cal.getTimeInMillis();
						tran.setTranDate(tran_date);
					} else {
						buildErrorMsg(mDbHelper.mCtx.getString(R.string.transaction_date_not_found));
						tran_date = 0;
					}

					if (!amount_str.equals("")) {
						amount_str = parseNumber(amount_str);
						amount = Common.parseCurrency2(amount_str);
						tran.setAmount(amount);
					} else {
						buildErrorMsg(mDbHelper.mCtx.getString(R.string.amount_not_found));
						amount = 0;
					}

					if (!category.equals("")) {
						category_id = processCategoryField(category, amount, account_id);
						if (category_id == mDbHelper.getCategoryIdByName(mDbHelper.mCtx.getString(R.string.transfer_outward))
								|| category_id == mDbHelper.getCategoryIdByName(mDbHelper.mCtx.getString(R.string.transfer_inward))) {
							long transfer_account_id = mDbHelper.getAccountIdByName(getTransferAccountName(category));
							tran.setTransferAccountId(transfer_account_id);
						}
						tran.setCategoryId(category_id);
					} else {
						category_id = mDbHelper.getCategoryByTag(payee);
						if (category_id == 0)
							category_id = mDbHelper.getCategoryIdByName(mDbHelper.mCtx.getString(R.string.others));
						tran.setCategoryId(category_id);
					}

					if (!payee.equals("")) {
						tran.setPayee(payee);
					} else {
						buildErrorMsg(mDbHelper.mCtx.getString(R.string.payee_not_found_or_invalid));
					}

					if (!cleared.equals("")) {
						if (cleared.equals("*") || cleared.equals("c"))
							cleared_status = 1;
						else if (cleared.equals("R") || cleared.equals("X"))
							cleared_status = 2;
						else
							cleared_status = 0;
					} else {
						cleared_status = 0;
					}

					String status;
					if (cleared_status == 0)
						status = "U";
					else if (cleared_status == 1)
						status = "C";
					else
						status = "R";

					if (!remarks.equals("")) {
						tran.setRemarks(remarks);
					}

					if (splits.size() > 0) {
						for (i = 0; i < splits.size(); i++) {
							Tran tran2 = new Tran();
							tran2.setAccountId(account_id);
							tran2.setPayee(payee);
							amount = Common.parseCurrency2(split_amounts.get((int)i));
							tran2.setAmount(amount);
							category_id = processCategoryField(splits.get((int)i), amount, account_id);
							String transfer_account_name = getTransferAccountName(splits.get((int)i));
							long transfer_account_id = mDbHelper.getAccountIdByName(transfer_account_name);
							tran2.setTransferAccountId(transfer_account_id);
							tran2.setCategoryId(category_id);
							tran2.setSplitId(i + 1);
							tran2.setRemarks(split_remarks.get((int)i));
							tran2.setTranDate(tran_date);
							tran2.setStatus(status);
							tran_list.add(tran2);
						}
					} else {
						tran.setAccountId(account_id);
						tran.setPayee(payee);
						tran.setAmount(amount);
						tran.setCategoryId(category_id);
						tran.setRemarks(remarks);
						tran.setTranDate(tran_date);
						tran.setStatus(status);
						tran.setSplitId(0);
						tran_list.add(tran);
					}

					tran = new Tran();
					splits.clear();
					split_remarks.clear();
					split_amounts.clear();
					payee = category = amount_str = remarks = cleared = date_str = "";
				} else {
					if (oneLine.startsWith("D")) { //Date
						prefix = "D";
						date_str = oneLine.substring(prefix.length());
					} else if (oneLine.startsWith("T")) { //Amount
						prefix = "T";
						amount_str = oneLine.substring(prefix.length());
					} else if (oneLine.startsWith("P")) { //Payee
						prefix = "P";
						payee = oneLine.substring(prefix.length());
					} else if (oneLine.startsWith("M")) { //Remarks
						prefix = "M";
						remarks = oneLine.substring(prefix.length());
					} else if (oneLine.startsWith("L")) { //Category
						prefix = "L";
						category = oneLine.substring(prefix.length());
					} else if (oneLine.startsWith("S")) { //Split category
						prefix = "S";
						splits.add(oneLine.substring(prefix.length()));
						split_remarks.add("");
					} else if (oneLine.startsWith("$")) { //Split amount
						prefix = "$";
						split_amounts.add(oneLine.substring(prefix.length()));
					} else if (oneLine.startsWith("E")) { //Split remarks
						prefix = "E";
						split_remarks.set(splits.size() - 1, oneLine.substring(prefix.length()));
					} else if (oneLine.startsWith("C")) { //Cleared
						prefix = "C";
						cleared = oneLine.substring(prefix.length());
					}
				}
			}
			result = 0;
		} catch (NumberFormatException ex) {
			buildErrorMsg(Text.ERROR_READING_AMOUNT_FIELD);
			result = -1;
		} catch (Exception ex) {
			result = -1;
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (Exception ex) {
					result = -1;
				}
			}
		}

		// Transactions parsed before a failure are still saved; the count adds to the parse result
		mDbHelper.mDb.beginTransaction();
		split_id = 0;

		try {
			for (i = 0; i < tran_list.size(); i++) {
				tran = tran_list.get((int)i);
				if(tran.getTranDate() >= from_date && tran.getTranDate() <= to_date) {
					tran_id = mDbHelper.createTranWithoutTran(tran.getAccountId(),
							tran.getPayee(), tran.getAmount(),
							tran.getRemarks(), tran.getCategoryId(),
							tran.getTranDate(), tran.getStatus(),
							tran.getRepeatId(), tran.getRepeatParam(), tran.getNextDate(),
							tran.getPhotoId(), tran.getTransferAccountId(),
							tran.getProjectId(),
							tran.getRepeatType(), tran.getMaxRepeats());
					if (tran.getSplitId() > 0) {
						if (tran.getSplitId() == 1) {
							split_id = tran_id;
							result++;
						}
						ContentValues values = new ContentValues();
						// Numeric row id here, unlike the UUID stored by importQIF.
						values.put("split_id", split_id);
						mDbHelper.mDb.update("tran", values,
								"_id=" + tran_id, null);
					} else {
						result++;
						split_id = 0;
					}
				}
			}
			mDbHelper.mDb.setTransactionSuccessful();
		} catch(Exception ex) {
		} finally {
			mDbHelper.mDb.endTransaction();
		}

		return result;
	}

	/**
	 * Opens the file from the legacy import folder. Any exception, including a missing file,
	 * leaves the result at -1. The do/while(false) runs once, and the finally refreshes widgets
	 * whether or not the import worked.
	 */
	public int importFromQIF(String file_name, long account_id, long from_date, long to_date, String date_format) {
		int result = -1;

		do {
			try {
				FileReader fr = new FileReader(QIF_IMPORT_PATH + file_name);
				File f = new File(QIF_IMPORT_PATH);
				String[] file_names = f.list();

				result = importQIF(fr, account_id, from_date, to_date, date_format);
				break;
			} catch (Exception ex) {
			} finally {
				Common.updateWidgets(mDbHelper.mCtx);
			}
		} while(false);

		return result;
	}

	/**
	 * Wraps the given stream with the default charset; importQIF closes its reader, which closes
	 * this stream too. Widgets are refreshed in every case.
	 */
	public int importFromQIFScopedStorage(String file_name, long account_id, long from_date,
										  long to_date, String date_format, InputStream fis) {
		int result = -1;

		do {
			try {
				InputStreamReader fr = new InputStreamReader(fis);
				result = importQIF(fr, account_id, from_date, to_date, date_format);
				break;
			} catch (Exception ex) {
			} finally {
				Common.updateWidgets(mDbHelper.mCtx);
			}
		} while(false);

		return result;
	}

	/**
	 * Keeps digits and minus signs, plus only the rightmost comma or period. For example,
	 * "1,234.56" scans back, keeps ".", drops ",", giving "1234.56"; "$-12" gives "-12";
	 * "1.234,56" gives "1234,56". Empty input returns "".
	 */
	protected String parseNumber(String number) {
		String result = "";
		int length = number.length();
		int dot = 0;
		char ch;

		// Scans from the end so only the last separator is kept
		for(int i = 0; i < length; i++) {
			ch = number.charAt(length - i - 1);
			switch (ch) {
				case '0':
				case '1':
				case '2':
				case '3':
				case '4':
				case '5':
				case '6':
				case '7':
				case '8':
				case '9':
				case '-':
					result = ch + result;
					break;

				case ',':
				case '.':
					if (dot <= 0) {
						dot++;
						result = ch + result;
					}
					break;
			}
		}

		return result;
	}

	/**
	 * Only the text before the first "/" is checked. If it is wrapped in brackets, the inner name
	 * is returned; otherwise the result is "". For example, "[Savings]/Rent" gives "Savings" and
	 * "Food" gives "".
	 */
	public String getTransferAccountName(String category) {
		String result = "";
		String categories[] = category.split("/");
		String account;

		category = categories[0];
		if (category.startsWith("[") && category.endsWith("]")) {
			account = category.substring(1, category.length() - 1);
			result = account;
		}

		return result;
	}

	/**
	 * For a bracketed name, the account is created if no account of that name exists, using the
	 * importing account's currency, zero amounts, a random color and "bank" type. The amount's
	 * sign then picks the category: negative gives transfer outward, zero or positive gives
	 * transfer inward. Names without brackets go to handleCategory.
	 */
	public long processCategoryField(String category, double amount, long account_id) {
		String transfer_account_name = getTransferAccountName(category);
		long category_id = 0;
		String currency_id;
		long transfer_account_id;
		String account = "";
		String date = "No";

		if (!transfer_account_name.equals("")) {
			transfer_account_id = mDbHelper.getAccountIdByName(transfer_account_name);
			if(transfer_account_id == 0) { //create new account
				currency_id = mDbHelper.getCurrencyByAccountId(account_id);
				mDbHelper.createAccount(transfer_account_name, account, 0, 0, currency_id,
						"", date, Integer.toHexString(ColorIconPickerHelper.getRandomColorCode()), "bank", false);
			}
			if (amount < 0)
				category_id = mDbHelper.getCategoryIdByName(mDbHelper.mCtx.getString(R.string.transfer_outward));
			else
				category_id = mDbHelper.getCategoryIdByName(mDbHelper.mCtx.getString(R.string.transfer_inward));
		} else {
			category_id = handleCategory(category, amount);
		}

		return category_id;
	}

	/**
	 * Looks up the exact name first; the type is "I" for zero or positive amounts and "E" for
	 * negative ones. An unknown "Parent:Child" name creates the parent if needed, then creates the
	 * child under it, or moves an existing child under that parent by rewriting its parent_id
	 * UUID. Names with other colon counts, like "a:b:c", return 0 and create nothing.
	 */
	public long handleCategory(String category, double amount) {
		long category_id = mDbHelper.getCategoryIdByName(category);
		String type;

		if (amount >= 0)
			type = "I";
		else
			type = "E";

		if (category_id == 0) {
			if (category.contains(":")) {
				String[] categories = category.split(":");
				if (categories.length == 2) {
					long parent_id;

					parent_id = mDbHelper.getCategoryIdByName(categories[0].trim());
					if (parent_id == 0) {
						parent_id = mDbHelper.createCategory(categories[0].trim(), "", mDbHelper.getNewCategoryColor(), type, 0, null);
					}

					category_id = mDbHelper.getCategoryIdByName(categories[1].trim());
					if (category_id == 0) {
						category_id = mDbHelper.createCategory(categories[1].trim(), "", mDbHelper.getNewCategoryColor(), type, parent_id, null);
					} else {
						String parent_id_uuid;

						parent_id_uuid = mDbHelper.getCategoryUUID(parent_id);
						ContentValues values = new ContentValues();
						values.put("parent_id", parent_id_uuid);
						mDbHelper.mDb.update("category", values,
								"_id=" + category_id, null);
					}
				}
			} else {
				category_id = mDbHelper.createCategory(category, "", mDbHelper.getNewCategoryColor(), type, 0, null);
			}
		}

		return category_id;
	}
}
