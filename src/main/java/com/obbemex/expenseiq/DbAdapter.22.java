package com.obbemex.expenseiq;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import com.obbemex.expenseiq.activities.ArchiveV2;
import com.obbemex.expenseiq.constants.Common;

public class DbAdapter {

	/**
	 * The nested helper has its own mCtx field, which is a separate field from this one.
	 */
	protected final Context mCtx;

	/**
	 * Holds the version-by-version schema steps used when the database is upgraded.
	 */
	protected static class DatabaseHelper extends SQLiteOpenHelper {

		/**
		 * Must be set before upgradeDb runs, because cases 3 and 27 call mCtx.getString. A null
		 * value throws NullPointerException there.
		 */
		protected Context mCtx;

		/**
		 * Upgrade to next version of database
		 *
		 * @param db
		 * @param toVersion
		 */
		public void upgradeDb(SQLiteDatabase db, int toVersion) {

			// Applies exactly one schema step, the one that brings the database from toVersion - 1
			// to toVersion. To cross several versions it must be called once per version, in
			// ascending order, because later steps use tables and columns made by earlier ones.
			// For example, case 6 alters the budget table from case 4, case 20 sets the
			// autobackup_enabled column from case 8, and case 24 reads the split_id column from
			// case 23. A version with no case, such as 1 or anything above 38, does nothing and
			// raises no error. A step cannot be run twice: SQLite rejects CREATE TABLE for an
			// existing table and ADD COLUMN for an existing column, and the seeding inserts would
			// add duplicate rows.
			switch (toVersion) {
			case 2: // passcode functionality
				db.execSQL("create table passcode (_id integer primary key autoincrement, passcode text null, enabled text null);");
				db.execSQL("INSERT INTO passcode(passcode, enabled) VALUES('', 'No')");
				break;

			case 3: // transfer categories
				// These renames must run before the two inserts below. The new categories take the
				// transfer_inward and transfer_outward names, so if the inserts ran first, these
				// UPDATEs would rename the fresh rows as well. Names are compared with
				// mCtx.getString, so only rows matching the string for the locale active during
				// the upgrade are renamed.
				db.execSQL("UPDATE category SET name = '"
						+ mCtx.getString(R.string.transfer_underscore_inward)
						+ "' WHERE name = '"
						+ mCtx.getString(R.string.transfer_inward) + "'");
				db.execSQL("UPDATE category SET name = '"
						+ mCtx.getString(R.string.transfer_underscore_outward)
						+ "' WHERE name = '"
						+ mCtx.getString(R.string.transfer_outward) + "'");

				db.execSQL("insert into category(name, color, type) values('"
						+ mCtx.getString(R.string.transfer_inward)
						+ "','689C30', 'I')");

				db.execSQL("insert into category(name, color, type) values('"
						+ mCtx.getString(R.string.transfer_outward)
						+ "','FF5934', 'E')");

				break;

			case 4: // budget table, moved from account monthly budgets
				db.execSQL("create table budget (_id integer primary key autoincrement, account_id integer null, category_id integer null, amount numeric not null);");
				// Copies every positive monthly budget before the next statement zeroes it.
				// Swapping the two statements would copy nothing, because both filter on
				// monthly_budget > 0. That filter also skips NULL budgets, which keeps the NOT
				// NULL amount column satisfied. For example, an account with _id 3 and
				// monthly_budget 250 becomes a budget row with account_id 3, category_id 0 and
				// amount 250, and its own budget is set to 0. Accounts with a budget of zero or
				// less get no row.
				db.execSQL("INSERT INTO budget(account_id, category_id, amount) SELECT _id AS account_id, 0 AS category_id, monthly_budget AS amount FROM account WHERE monthly_budget > 0");
				db.execSQL("UPDATE account SET monthly_budget = 0 WHERE monthly_budget > 0");

				break;

			case 5: // Updates repeat_id for transactions without linked repeat
					// records
				db.execSQL("UPDATE tran SET repeat_id = 0 WHERE repeat_id <> 0 AND repeat_id NOT IN (SELECT _id FROM repeat)");

				break;

			case 6: // Currency handling
				db.execSQL("create table currency (_id integer primary key autoincrement, currency_code text null, currency_symbol text null, placement text null, is_default text null, decimal_places integer null, decimal_separator text null, group_separator text null);");
				db.execSQL("create table currency_symbol (_id integer primary key autoincrement, currency_code text null, currency_symbol text null, is_default text null);");

				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('ALL','Lek',2,'Y', 2,'.',',')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('ANG','ƒ',0,'Y', 2,'.',',')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('ARS','$',0,'N', 2,',','.')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('AUD','$',0,'N', 2,'.',',')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('AWG','ƒ',2,'N', 2,',','.')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('AZN','ман',0,'Y', 2,'.',',')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('BAM','KM',0,'Y', 2,'.',',')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('BBD','$',0,'N', 2,'.',',')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('BGN','лв',0,'Y', 2,'.',',')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('BMD','$',0,'N', 2,'.',',')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('BND','$',0,'N', 2,'.',',')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('BOB','Bs',0,'Y', 2,'.',',')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('BRL','R$',0,'Y', 2,'.',',')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('BSD','$',0,'N', 2,'.',',')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('BWP','P',0,'Y', 2,'.',',')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('BYR','p.',2,'Y', 2,',','.')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('BZD','BZ$',0,'Y', 2,'.',',')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('CAD','$',0,'N', 2,'.',',')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('CHF','CHF',1,'Y', 2,',','.')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('CLP','$',0,'N', 2,',','.')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('CNY','元',3,'Y', 2,'.',',')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('COP','$',0,'N', 2,',','.')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('CRC','¢',0,'Y', 2,'.',',')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('CZK','Kč',2,'Y', 2,',','\u00a0')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('DKK','kr',2,'N', 2,',','.')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('DOP','RD$',0,'Y', 2,'.',',')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('EEK','kr',2,'N', 2,',','.')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('EGP','£',0,'N', 2,'.',',')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('EUR','€',2,'Y', 2,',','.')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('FJD','$',0,'N', 2,'.',',')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('FKP','£',0,'N', 2,'.',',')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('GBP','£',0,'Y', 2,'.',',')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('GGP','£',0,'N', 2,'.',',')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('GHC','¢',0,'N', 2,'.',',')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('GIP','£',0,'N', 2,'.',',')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('GTQ','Q',0,'Y', 2,'.',',')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('GYD','$',0,'N', 2,'.',',')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('HKD','$',0,'N', 2,'.',',')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('HNL','L',0,'Y', 2,'.',',')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('HRK','kn',0,'Y', 2,'.',',')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('HUF','Ft',0,'Y', 2,'.',',')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('IDR','Rp',0,'Y', 0,'.',',')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('IMP','£',0,'N', 2,'.',',')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('INR','₨',0,'Y', 2,'.',',')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('ISK','kr',0,'N', 2,'.',',')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('JEP','£',0,'N', 2,'.',',')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('JMD','J$',0,'Y', 2,'.',',')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('JPY','¥',0,'Y', 0,'.',',')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('KGS','лв',0,'N', 2,'.',',')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('KPW','₩',0,'N', 0,'.',',')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('KRW','₩',0,'Y', 0,'.',',')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('KYD','$',0,'N', 2,'.',',')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('KZT','лв',0,'N', 2,'.',',')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('LBP','£',0,'N', 2,'.',',')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('LKR','Rs',0,'N', 2,'.',',')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('LRD','$',0,'N', 2,'.',',')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('LTL','Lt',0,'Y', 2,'.',',')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('LVL','Ls',0,'Y', 2,'.',',')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('MUR','Rs',0,'N', 2,'.',',')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('MXN','$',0,'N', 2,'.',',')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('MYR','RM',0,'Y', 2,'.',',')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('MZN','MT',0,'Y', 2,'.',',')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('NAD','$',0,'N', 2,'.',',')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('NIO','C$',0,'Y', 2,'.',',')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('NOK','kr',2,'Y', 2,',','.')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('NPR','Rs',0,'N', 2,'.',',')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('NZD','$',0,'N', 2,'.',',')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('PAB','B/.',0,'Y', 2,'.',',')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('PEN','S/.',0,'Y', 2,'.',',')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('PHP','₱',0,'Y', 2,'.',',')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('PKR','Rs',0,'N', 2,'.',',')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('PLN','zł',2,'Y', 2,',','\u00a0')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('PYG','Gs',0,'Y', 2,'.',',')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('RON','lei',0,'Y', 2,'.',',')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('RSD','Дин.',2,'Y', 2,',','\u00a0')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('RUB','р.',2,'Y', 2,',','\u00a0')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('SBD','$',0,'N', 2,'.',',')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('SCR','Rs',0,'N', 2,'.',',')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('SEK','kr',2,'Y', 2,',','.')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('SGD','$',0,'N', 2,'.',',')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('SHP','£',0,'N', 2,'.',',')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('SOS','S',0,'Y', 2,'.',',')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('SRD','$',0,'N', 2,'.',',')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('SVC','$',0,'N', 2,'.',',')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('SYP','£',0,'N', 2,'.',',')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('THB','฿',0,'Y', 2,'.',',')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('TRL','£',0,'N', 2,'.',',')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('TRY','TL',0,'Y', 2,'.',',')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('TTD','TT$',0,'Y', 2,'.',',')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('TVD','$',0,'N', 2,'.',',')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('TWD','NT$',0,'Y', 2,'.',',')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('USD','$',0,'Y', 2,'.',',')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('UYU','$U',0,'Y', 2,'.',',')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('UZS','лв',0,'N', 2,'.',',')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('VEF','Bs',0,'Y', 2,'.',',')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('XCD','$',0,'N', 2,'.',',')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('ZAR','R',0,'Y', 2,'.',',')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('ZWD','Z$',0,'Y', 2,'.',',')");

				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('ALL','Lek','Y')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('ANG','ƒ','Y')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('ARS','$','Y')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('AUD','$','Y')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('AWG','ƒ','Y')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('AZN','ман','Y')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('BAM','KM','Y')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('BBD','$','Y')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('BGN','лв','Y')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('BMD','$','Y')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('BND','$','Y')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('BOB','Bs','Y')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('BRL','R$','Y')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('BSD','$','Y')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('BWP','P','Y')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('BYR','p.','Y')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('BZD','BZ$','Y')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('CAD','$','Y')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('CLP','$','Y')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('CNY','元','Y')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('COP','$','Y')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('CRC','¢','Y')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('CZK','Kč','Y')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('DKK','kr','Y')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('DOP','RD$','Y')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('EEK','kr','Y')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('EGP','£','Y')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('EUR','€','Y')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('FJD','$','Y')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('FKP','£','Y')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('GBP','£','Y')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('GGP','£','Y')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('GHC','¢','Y')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('GIP','£','Y')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('GTQ','Q','Y')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('GYD','$','Y')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('HKD','$','Y')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('HNL','L','Y')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('HRK','kn','Y')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('HUF','Ft','Y')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('IDR','Rp','Y')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('IMP','£','Y')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('INR','₨','Y')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('ISK','kr','Y')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('JEP','£','Y')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('JMD','J$','Y')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('JPY','¥','Y')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('KGS','лв','Y')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('KPW','₩','Y')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('KRW','₩','Y')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('KYD','$','Y')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('KZT','лв','Y')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('LBP','£','Y')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('LKR','Rs','Y')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('LRD','$','Y')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('LTL','Lt','Y')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('LVL','Ls','Y')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('MUR','Rs','Y')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('MXN','$','Y')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('MYR','RM','Y')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('MZN','MT','Y')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('NAD','$','Y')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('NIO','C$','Y')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('NOK','kr','Y')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('NPR','Rs','Y')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('NZD','$','Y')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('PAB','B/.','Y')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('PEN','S/.','Y')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('PKR','Rs','Y')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('PLN','zł','Y')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('PYG','Gs','Y')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('RON','lei','Y')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('RSD','Дин.','Y')");
				// In this seed, RUB, SGD and USD each have two symbol rows, and only one row per
				// code is marked 'Y'.
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('RUB','руб','N')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('RUB','р.','Y')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('SBD','$','Y')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('SCR','Rs','Y')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('SEK','kr','Y')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('SGD','$','Y')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('SGD','S$','N')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('SHP','£','Y')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('SOS','S','Y')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('SRD','$','Y')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('SVC','$','Y')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('SYP','£','Y')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('THB','฿','Y')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('TRL','£','Y')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('TRY','TL','Y')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('TTD','TT$','Y')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('TVD','$','Y')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('TWD','NT$','Y')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('USD','$','Y')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('USD','US$','N')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('UYU','$U','Y')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('UZS','лв','Y')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('VEF','Bs','Y')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('XCD','$','Y')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('ZAR','R','Y')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('ZWD','Z$','Y')");

				db.execSQL("ALTER TABLE user_settings ADD COLUMN currency_code text");
				db.execSQL("ALTER TABLE user_settings ADD COLUMN bills_reminder_currency text");
				db.execSQL("UPDATE user_settings SET currency_code = (SELECT currency_code FROM currency WHERE currency_symbol = user_settings.currency_symbol AND is_default = 'Y')");
				db.execSQL("UPDATE user_settings SET bills_reminder_currency = (SELECT currency_code FROM currency WHERE currency_symbol = user_settings.currency_symbol AND is_default = 'Y')");

				// reset with local currency code
				String currencyCode = Common.getLocalCurrencyCode();
				db.execSQL("UPDATE user_settings SET currency_code = '"
						+ currencyCode + "'");
				db.execSQL("UPDATE user_settings SET bills_reminder_currency = '"
						+ currencyCode + "'");

				db.execSQL("ALTER TABLE account ADD COLUMN currency text");
				// Every account gets the same code, which the statements above have just written
				// into user_settings. The scalar subquery uses the first row when user_settings
				// has several, and yields NULL when it is empty.
				db.execSQL("UPDATE account SET currency  = (SELECT currency_code FROM user_settings)");

				db.execSQL("ALTER TABLE budget ADD COLUMN currency text");
				// Only budgets whose account_id is 0 receive a currency here. Rows copied from
				// accounts in case 4 carry the account's _id as account_id, so their currency
				// stays NULL unless that _id is 0.
				db.execSQL("UPDATE budget SET currency  = (SELECT currency_code FROM user_settings) WHERE account_id = 0");

				break;

			case 7: // default reporting period
				db.execSQL("ALTER TABLE user_settings ADD COLUMN default_reporting_period integer");
				db.execSQL("ALTER TABLE user_settings ADD COLUMN default_reporting_chart_period integer");
				// The new columns have no default, so this UPDATE fills only the rows that exist
				// now. A row inserted later without the column stores NULL. The same applies to
				// every ADD COLUMN without a DEFAULT clause in the cases below.
				db.execSQL("UPDATE user_settings SET default_reporting_period = 0");
				db.execSQL("UPDATE user_settings SET default_reporting_chart_period = 7");
				break;

			case 8: // Auto backup
				db.execSQL("ALTER TABLE user_settings ADD COLUMN autobackup_time text");
				db.execSQL("ALTER TABLE user_settings ADD COLUMN autobackup_enabled text");
				db.execSQL("UPDATE user_settings SET autobackup_time = '3:45'");
				db.execSQL("UPDATE user_settings SET autobackup_enabled = 'Yes'");
				break;

			case 9: // Version
				db.execSQL("create table system_settings (_id integer primary key autoincrement, version text null);");
				db.execSQL("INSERT INTO system_settings(version) VALUES('')");
				break;

			case 10: // C -> U
				// Rows already at 'U' are left alone, so a second run changes nothing further.
				db.execSQL("UPDATE tran SET status = 'U' WHERE status = 'C'");
				break;

			case 11: // New user_settings field: account_balance_display
				db.execSQL("ALTER TABLE user_settings ADD COLUMN account_balance_display integer");
				db.execSQL("UPDATE user_settings SET account_balance_display = 1");
				break;

			case 12: // Currency MDL and reminder payment date
				// Currencies added after case 6 are appended, so _id order in currency and
				// currency_symbol does not follow alphabetical code order.
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('MDL','lei',2,'Y', 2,'.',',')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('MDL','lei','Y')");
				// No default is given, so every existing reminder gets NULL for payment_date.
				db.execSQL("ALTER TABLE reminder ADD COLUMN payment_date integer");
				break;

			case 13: // data folders
				// This call acts outside SQLite, so rolling back this upgrade's database changes
				// does not undo it. The same holds for PhotoMgr.createFolders in case 15 and
				// QIF.makeDataFolders in case 23.
				ArchiveV2.makeDataFolders();
				break;

			case 14: // reporting forward period
				db.execSQL("ALTER TABLE user_settings ADD COLUMN forward_period integer");
				db.execSQL("ALTER TABLE user_settings ADD COLUMN forward_period_bills integer");
				db.execSQL("UPDATE user_settings SET forward_period = 0");
				db.execSQL("UPDATE user_settings SET forward_period_bills = 30");
				break;

			case 15: // photos
				db.execSQL("ALTER TABLE tran ADD COLUMN photo_id text null");
				db.execSQL("UPDATE tran SET photo_id = ''");
				PhotoMgr.createFolders();
				break;

			case 16: // XOF, XAF, XAG, XAU, XPD, XPT
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('XOF','CFA',2,'Y', 2,',','.')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('XAF','CFA',2,'Y', 2,',','.')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('XAG','oz',2,'Y', 2,'.',',')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('XAU','oz',2,'Y', 2,'.',',')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('XPD','oz',2,'Y', 2,'.',',')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('XPT','oz',2,'Y', 2,'.',',')");

				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('XOF','CFA','Y')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('XOF','CFA','Y')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('XAG','oz','Y')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('XAU','oz','Y')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('XPD','oz','Y')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('XPT','oz','Y')");
				break;

			case 17: // category parent

				db.execSQL("ALTER TABLE category ADD COLUMN parent_id integer");
				db.execSQL("UPDATE category SET parent_id = 0");

				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('VND','₫',2,'Y', 0,'.',',')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('VND','₫','Y')");
				break;

			case 18: // Handle existing repeats with category others
				// The repeat rows must be deleted before the transactions below, because this
				// subquery reaches them through those transactions. In the reverse order it would
				// match nothing and the repeats would remain. Transactions referenced by a
				// reminder are kept by both statements. If any reminder has a NULL tran_id, NOT IN
				// is never true and neither statement deletes anything.
				db.execSQL("DELETE FROM repeat WHERE _id IN (SELECT repeat_id FROM tran WHERE category_id = 0 AND _id NOT IN (SELECT tran_id FROM reminder))");
				db.execSQL("DELETE FROM tran WHERE category_id = 0 AND _id NOT IN (SELECT tran_id FROM reminder)");
				break;

			case 19: // Handle existing repeats with category others
				// Handles the category 0 transactions that case 18 kept because a reminder points
				// to them. The name 'Others' is matched literally, unlike the locale-dependent
				// names in cases 3 and 27. With no such category, the subquery yields NULL and
				// category_id becomes NULL; with several, SQLite takes the first.
				db.execSQL("UPDATE tran SET category_id = (SELECT _id FROM category WHERE name = 'Others') WHERE category_id = 0 AND _id IN (SELECT tran_id FROM reminder)");
				db.execSQL("DELETE FROM reminder WHERE tran_id NOT IN (SELECT _id FROM tran)");
				break;

			case 20: // Auto delete backup
				db.execSQL("ALTER TABLE user_settings ADD COLUMN auto_delete_backup_days integer");
				db.execSQL("ALTER TABLE user_settings ADD COLUMN auto_delete_backup_enabled text");
				db.execSQL("UPDATE user_settings SET auto_delete_backup_days = 30");
				db.execSQL("UPDATE user_settings SET auto_delete_backup_enabled = 'No'");
				// Switches automatic backup on for every row, whatever was stored before.
				db.execSQL("UPDATE user_settings SET autobackup_enabled = 'Yes'");
				break;

			case 21: // account position
				db.execSQL("ALTER TABLE account ADD COLUMN position integer");
				// The column was just added, so IS NULL matches every row and each account's
				// position equals its _id. For example, accounts with _id 1, 2 and 5 get positions
				// 1, 2 and 5, so the starting order is ascending _id.
				db.execSQL("UPDATE account SET position = _id WHERE position IS NULL");
				break;

			case 22: // More currency
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('AED','Dh',2,'Y', 2,'.',',')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('ILS','₪',0,'Y', 2,'.',',')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('QAR','﷼',0,'Y', 2,'.',',')");
				db.execSQL("INSERT INTO currency(currency_code, currency_symbol,placement,is_default,decimal_places,decimal_separator,group_separator) VALUES('SAR','﷼',0,'Y', 2,'.',',')");

				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('AED','Dh','Y')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('ILS','₪','N')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('QAR','﷼','Y')");
				db.execSQL("INSERT INTO currency_symbol(currency_code, currency_symbol, is_default) VALUES('SAR','﷼','Y')");
				break;

			case 23: // skins, projects, splits and transfer accounts
				db.execSQL("create table skin (_id integer primary key autoincrement, name text null, header_bg_start text null, header_bg_end text null, h1_left text null, h1_right text null, h2_left text null, h2_right text null, divider_background text null, divider_text text null, summary_background text null, summary_text text null, button_background text null);");
				db.execSQL("create table project (_id integer primary key autoincrement, name text not null, description text null);");

				db.execSQL("ALTER TABLE tran ADD COLUMN split_id integer null");
				db.execSQL("UPDATE tran SET split_id = 0");

				db.execSQL("ALTER TABLE tran ADD COLUMN transfer_account_id integer null");
				db.execSQL("UPDATE tran SET transfer_account_id = 0");

				db.execSQL("ALTER TABLE account ADD COLUMN default_tran_status text null");
				db.execSQL("UPDATE account SET default_tran_status = 'Uncleared'");

				db.execSQL("ALTER TABLE account ADD COLUMN exclude_from_total text null");
				db.execSQL("UPDATE account SET exclude_from_total = 'No'");

				db.execSQL("ALTER TABLE category_tag ADD COLUMN amount numeric null");
				db.execSQL("UPDATE category_tag SET amount = 0");

				db.execSQL("ALTER TABLE category_tag ADD COLUMN last_amount numeric null");
				db.execSQL("UPDATE category_tag SET last_amount = 0");

				db.execSQL("ALTER TABLE category_tag ADD COLUMN transfer_account_id numeric null");
				db.execSQL("UPDATE category_tag SET transfer_account_id = 0");

				QIF.makeDataFolders();

				// Skin colours are stored as '#'-prefixed strings, while the category colours in
				// cases 3 and 27 have no '#'.
				db.execSQL("insert into skin(name, header_bg_start, header_bg_end, h1_left, h1_right, h2_left, h2_right, divider_background, divider_text, summary_background, summary_text, button_background) values('Expense','#000000','#0f1007','#ffffff','#ffffff', '#ffffff','#ffffff','#da5449','#ffffff','#f28775','#000000','#643d42')");
				db.execSQL("insert into skin(name, header_bg_start, header_bg_end, h1_left, h1_right, h2_left, h2_right, divider_background, divider_text, summary_background, summary_text, button_background) values('Income','#000000','#0f1007','#d8e282','#d8e282', '#eef1dd','#99ff00','#c5cf00','#2c3134','#f5f6ca','#2c3134','#c5cf00')");
				db.execSQL("insert into skin(name, header_bg_start, header_bg_end, h1_left, h1_right, h2_left, h2_right, divider_background, divider_text, summary_background, summary_text, button_background) values('Mova','#000000','#0f1007','#ffcc38','#ffcc38', '#ffffff', '#ffffff','#c7c7ad','#333333','#f2f2d3','#333333','#76766a')");
				db.execSQL("insert into skin(name, header_bg_start, header_bg_end, h1_left, h1_right, h2_left, h2_right, divider_background, divider_text, summary_background, summary_text, button_background) values('Bullion','#000000','#0f1007','#f8951e','#f8951e', '#b6ada4', '#b6ada4','#f8951e','#1b1610','#fff2df','#2c231a','#c8c8ad')");
				db.execSQL("insert into skin(name, header_bg_start, header_bg_end, h1_left, h1_right, h2_left, h2_right, divider_background, divider_text, summary_background, summary_text, button_background) values('EasyMoney','#000000','#0f1007','#d8e282','#d8e282', '#ffffff', '#ffffff' ,'#232410','#d8e282','#eef1dd','#4e5240','#cccc99')");
				db.execSQL("insert into skin(name, header_bg_start, header_bg_end, h1_left, h1_right, h2_left, h2_right, divider_background, divider_text, summary_background, summary_text, button_background) values('Budget','#000000','#0f1007','#ff9c0b','#ff9c0b', '#ffffff', '#ffffff','#ff9c0b','#212121','#fff2df','#2c231a','#666666')");
				break;

			case 24: // remove split children whose parent no longer exists
				// Removes transactions whose split_id points to a transaction that no longer
				// exists. Rows with split_id 0 or NULL are kept. The step depends on the split_id
				// column added in case 23.
				db.execSQL("DELETE FROM tran WHERE split_id IS NOT NULL AND split_id <> 0 AND split_id NOT IN (SELECT _id FROM tran)");
				break;

			case 25: // sound effects setting
				db.execSQL("ALTER TABLE user_settings ADD COLUMN sound_fx_enabled text");
				db.execSQL("UPDATE user_settings SET sound_fx_enabled = 'Yes'");
				break;

			case 26: // add reminder settings
				db.execSQL("ALTER TABLE user_settings ADD COLUMN add_reminder_time text");
				// Unlike the other added columns, these two declare DEFAULT 0, so rows inserted
				// later without them get 0 rather than NULL.
				db.execSQL("ALTER TABLE user_settings ADD COLUMN add_reminder_days integer default 0");
				db.execSQL("ALTER TABLE user_settings ADD COLUMN last_add_reminder integer default 0");
				db.execSQL("UPDATE user_settings SET add_reminder_time = '20:00'");
				db.execSQL("UPDATE user_settings SET add_reminder_days = 1");
				// The timestamp is spliced in as quoted text. Because the column is declared
				// integer, SQLite's type affinity stores it as an integer. Every existing row then
				// holds the upgrade moment in milliseconds as returned by
				// System.currentTimeMillis.
				db.execSQL("UPDATE user_settings SET last_add_reminder = '"
						+ System.currentTimeMillis() + "'");

				dbUpdate26(db);
				break;

			case 27: // transfer categories color
				// Matches on the name for the locale active during this upgrade, so categories
				// stored under another locale's name are not recoloured. Categories renamed to the
				// underscore names in case 3 also keep their colour.
				db.execSQL("update category set color = '689C30' where name = '"
						+ mCtx.getString(R.string.transfer_inward) + "'");
				db.execSQL("update category set color = 'FF5934' where name = '"
						+ mCtx.getString(R.string.transfer_outward) + "'");
				break;

			case 28:
				fixTransfer(db);
				break;

			case 29:
				DbAdapter.upgrade29(db);
				break;

			case 30:
				fixIssue30(db);
				break;

			case 31:
				fixIssue31(db);
				break;

			case 32:
				fixIssue32(db);
				break;

			case 33:
				fixIssue33(db);
				break;

			case 34:
				fixIssue34(db);
				break;

			case 35:
				fixIssue35(db);
				break;

			case 36:
				upgrade36(db);
				break;

			case 37:
				upgrade37(db);
				break;

			case 38:
				upgrade38(db);
				break;
			}
		}
	}
}
