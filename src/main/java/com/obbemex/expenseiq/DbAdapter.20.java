package com.obbemex.expenseiq;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import com.obbemex.expenseiq.constants.Common;

public class DbAdapter
{
	protected final Context mCtx;

	protected static class DatabaseHelper extends SQLiteOpenHelper
	{
		/**
		 * Used in onCreate to look up the localized default names, so it must be set before the
		 * database is first created.
		 */
		protected Context mCtx;

		/**
		 * Creates the schema, seeds the default categories, tags, colors, license and
		 * settings rows, then applies every upgrade step up to the current version.
		 */
		@Override
		public void onCreate(SQLiteDatabase db)
		{
			// SQLiteOpenHelper runs onCreate inside a transaction, so if any statement here
			// throws, the whole schema and seed data are rolled back and creation is attempted
			// again on the next open. No table declares foreign keys, so the id columns linking
			// transactions, accounts, categories, reminders and repeats are kept consistent only
			// by application code.
			db.execSQL("create table tran (_id integer primary key autoincrement, "
					+ "account_id integer null, title text not null, amount"
					+ " numeric not null, tran_date integer null, remarks"
					+ " text not null, category_id integer null, status"
					+ " text null, repeat_id integer null)");
			// start_balance and create_date are required, while monthly_budget may be left null.
			db.execSQL("create table account (_id integer primary key autoincrement, "
					+ "name text not null, description text not null, start_balance"
					+ " numeric not null, create_date integer not null, "
					+ "monthly_budget numeric null);");
			// type is nullable here and is filled in for every seeded category by the updates
			// further down.
			db.execSQL("create table category (_id integer primary key autoincrement, "
					+ "name text not null, description text null, color text not null,"
							+ "type text null);");
			db.execSQL("create table category_tag (_id integer primary key autoincrement, "
					+ "category_id integer not null, name text not null);");
			db.execSQL("create table category_color (_id integer primary key autoincrement, "
					+ "category_id integer null, color_code text not null);");
			// tran_id is the only required link; reminder_date, reminder_days and repeat_id may be
			// null.
			db.execSQL("create table reminder (_id integer primary key autoincrement, "
					+ "tran_id integer not null, title text not null, "
					+ "due_date integer not null, reminder_date integer null, "
					+ "reminder_days integer null, status text null, "
					+ "repeat_id integer null);");
			db.execSQL("create table repeat (_id integer primary key autoincrement, "
					+ "tran_id integer null, reminder_id integer null, "
					+ "next_date integer null, repeat integer null, "
					+ "repeat_param integer null)");

			db.execSQL("create table user_settings (_id integer primary key autoincrement, "
					+ "default_reminder_days integer null, reminder_time text null, "
					+ "currency_symbol text null);");
			
			db.execSQL("create table license (_id integer primary key autoincrement, "
					+ "eula_agreed text null, "
					+ "install_date integer null, "
					+ "license_key text null);");
			
			// Insertion order fixes the category ids: accommodation gets 1, entertainment 2, and
			// so on down to others at 25. The tag and color rows below refer to these numbers, so
			// this order must be kept. Each name comes from esc and is spliced in where a SQL
			// literal belongs, so its result has to be a complete literal on its own.
			db.execSQL("insert into category(name, color) values("
					+ esc(mCtx.getString(R.string.accommodation)) + ",'FF9900')");

			db.execSQL("insert into category(name, color) values("
					+ esc(mCtx.getString(R.string.entertainment)) + ",'CC0000')");

			db.execSQL("insert into category(name, color) values("
					+ esc(mCtx.getString(R.string.food)) + ",'703E92')");

			db.execSQL("insert into category(name, color) values("
					+ esc(mCtx.getString(R.string.household)) + ",'336699')");

			db.execSQL("insert into category(name, color) values("
					+ esc(mCtx.getString(R.string.investment)) + ",'009900')");

			db.execSQL("insert into category(name, color) values("
					+ esc(mCtx.getString(R.string.shopping)) + ",'666666')");

			db.execSQL("insert into category(name, color"
					+ ") values(" + esc(mCtx.getString(R.string.transportation)) + ",'FFCC00')");

			db.execSQL("insert into category(name, color) values("
					+ esc(mCtx.getString(R.string.vacation)) + ",'FF7171')");

			db.execSQL("insert into category(name, color) values("
					+ esc(mCtx.getString(R.string.gifts_given)) + ",'C39DDC')");
			
			db.execSQL("insert into category(name, color) values("
					+ esc(mCtx.getString(R.string.gifts_received)) + ",'55CCEE')");
			
			db.execSQL("insert into category(name, color) values("
					+ esc(mCtx.getString(R.string.automobile)) + ",'AED0AB')");
			
			db.execSQL("insert into category(name, color) values("
					+ esc(mCtx.getString(R.string.em_income)) + ",'CCCCCC')");
			
			db.execSQL("insert into category(name, color) values("
					+ esc(mCtx.getString(R.string.donations)) + ",'FF6600')");
			
			db.execSQL("insert into category(name, color) values("
					+ esc(mCtx.getString(R.string.credit_cards)) + ",'A40039')");
			
			db.execSQL("insert into category(name, color) values("
					+ esc(mCtx.getString(R.string.tax)) + ",'003ED0')");
			
			db.execSQL("insert into category(name, color) values("
					+ esc(mCtx.getString(R.string.insurance)) + ",'008DAC')");
			
			db.execSQL("insert into category(name, color) values("
					+ esc(mCtx.getString(R.string.groceries)) + ",'336600')");
			
			db.execSQL("insert into category(name, color) values("
					+ esc(mCtx.getString(R.string.utilities)) + ",'6D829B')");
			
			db.execSQL("insert into category(name, color) values("
					+ esc(mCtx.getString(R.string.medicare)) + ",'FFCC66')");
			
			db.execSQL("insert into category(name, color) values("
					+ esc(mCtx.getString(R.string.personal_care)) + ",'FF6699')");
			
			db.execSQL("insert into category(name, color) values("
					+ esc(mCtx.getString(R.string.self_improvement)) + ",'9999CC')");
			
			db.execSQL("insert into category(name, color) values("
					+ esc(mCtx.getString(R.string.child_support)) + ",'70D2EE')");
			
			db.execSQL("insert into category(name, color) values("
					+ esc(mCtx.getString(R.string.pets)) + ",'C3F548')");
			
			db.execSQL("insert into category(name, color) values("
					+ esc(mCtx.getString(R.string.sports_and_recreation)) + ",'B4C1D1')");
			
			db.execSQL("insert into category(name, color) values("
					+ esc(mCtx.getString(R.string.others)) + ",'D74F0F')");

			// Tag category ids are hard-coded and rely on the category rows above getting ids 1 to
			// 25, in insertion order, from a freshly created autoincrement table. For example, 7
			// is transportation, 11 automobile, 3 food, 12 the income category and 23 pets.
			// Reordering, adding or removing a category insert above shifts every later id and
			// attaches tags to the wrong category. The ids are written as quoted text, but the
			// integer affinity of category_id stores them as integers.
			db.execSQL("insert into category_tag(category_id, name) values('7',"
					+ esc(mCtx.getString(R.string.train)) + ")");
			
			db.execSQL("insert into category_tag(category_id, name) values('7',"
					+ esc(mCtx.getString(R.string.car)) + ")");
			
			db.execSQL("insert into category_tag(category_id, name) values('7',"
					+ esc(mCtx.getString(R.string.subway)) + ")");
		
			db.execSQL("insert into category_tag(category_id, name) values('11',"
					+ esc(mCtx.getString(R.string.petrol)) + ")");
			
			db.execSQL("insert into category_tag(category_id, name) values('11',"
					+ esc(mCtx.getString(R.string.fuel)) + ")");
			
			db.execSQL("insert into category_tag(category_id, name) values('11',"
					+ esc(mCtx.getString(R.string.parking)) + ")");
		
			db.execSQL("insert into category_tag(category_id, name) values('3',"
					+ esc(mCtx.getString(R.string.breakfast)) + ")");
			
			db.execSQL("insert into category_tag(category_id, name) values('3',"
					+ esc(mCtx.getString(R.string.lunch)) + ")");
			
			db.execSQL("insert into category_tag(category_id, name) values('3',"
					+ esc(mCtx.getString(R.string.dinner)) + ")");
	
			db.execSQL("insert into category_tag(category_id, name) values('3',"
					+ esc(mCtx.getString(R.string.supper)) + ")");
			
			db.execSQL("insert into category_tag(category_id, name) values('3',"
					+ esc(mCtx.getString(R.string.coffee)) + ")");
	
			db.execSQL("insert into category_tag(category_id, name) values('3',"
					+ esc(mCtx.getString(R.string.tea)) + ")");
	
			db.execSQL("insert into category_tag(category_id, name) values('2',"
					+ esc(mCtx.getString(R.string.movies)) + ")");
			
			db.execSQL("insert into category_tag(category_id, name) values('6',"
					+ esc(mCtx.getString(R.string.clothing)) + ")");
			
			db.execSQL("insert into category_tag(category_id, name) values('4',"
					+ esc(mCtx.getString(R.string.appliance)) + ")");
			
			db.execSQL("insert into category_tag(category_id, name) values('4',"
					+ esc(mCtx.getString(R.string.furniture)) + ")");
			
			db.execSQL("insert into category_tag(category_id, name) values('4',"
					+ esc(mCtx.getString(R.string.home_improvement)) + ")");
			
			db.execSQL("insert into category_tag(category_id, name) values('4',"
					+ esc(mCtx.getString(R.string.renovation)) + ")");
			
			db.execSQL("insert into category_tag(category_id, name) values('20',"
					+ esc(mCtx.getString(R.string.soap)) + ")");
			
			db.execSQL("insert into category_tag(category_id, name) values('11',"
					+ esc(mCtx.getString(R.string.auto_loan)) + ")");
			
			db.execSQL("insert into category_tag(category_id, name) values('11',"
					+ esc(mCtx.getString(R.string.car_loan)) + ")");
			
			db.execSQL("insert into category_tag(category_id, name) values('8',"
					+ esc(mCtx.getString(R.string.cruise)) + ")");
			
			db.execSQL("insert into category_tag(category_id, name) values('7',"
					+ esc(mCtx.getString(R.string.train)) + ")");
			
			db.execSQL("insert into category_tag(category_id, name) values('5',"
					+ esc(mCtx.getString(R.string.stocks)) + ")");
			
			db.execSQL("insert into category_tag(category_id, name) values('2',"
					+ esc(mCtx.getString(R.string.concert)) + ")");
			
			db.execSQL("insert into category_tag(category_id, name) values('2',"
					+ esc(mCtx.getString(R.string.party)) + ")");
			
			db.execSQL("insert into category_tag(category_id, name) values('1',"
					+ esc(mCtx.getString(R.string.rent)) + ")");
			
			db.execSQL("insert into category_tag(category_id, name) values('1',"
					+ esc(mCtx.getString(R.string.mortgage)) + ")");
			
			db.execSQL("insert into category_tag(category_id, name) values('1',"
					+ esc(mCtx.getString(R.string.hotel)) + ")");
	
			db.execSQL("insert into category_tag(category_id, name) values('1',"
					+ esc(mCtx.getString(R.string.lodging)) + ")");
			
			db.execSQL("insert into category_tag(category_id, name) values('5',"
					+ esc(mCtx.getString(R.string.mutual_fund)) + ")");
			
			db.execSQL("insert into category_tag(category_id, name) values('18',"
					+ esc(mCtx.getString(R.string.internet)) + ")");
			
			db.execSQL("insert into category_tag(category_id, name) values('18',"
					+ esc(mCtx.getString(R.string.cable_tv)) + ")");
			
			db.execSQL("insert into category_tag(category_id, name) values('18',"
					+ esc(mCtx.getString(R.string.phone)) + ")");
			
			db.execSQL("insert into category_tag(category_id, name) values('16',"
					+ esc(mCtx.getString(R.string.auto_insurance)) + ")");
			
			db.execSQL("insert into category_tag(category_id, name) values('18',"
					+ esc(mCtx.getString(R.string.cell_phone)) + ")");
			
			db.execSQL("insert into category_tag(category_id, name) values('18',"
					+ esc(mCtx.getString(R.string.mobile_phone)) + ")");
	
			db.execSQL("insert into category_tag(category_id, name) values('18',"
					+ esc(mCtx.getString(R.string.electricity)) + ")");
			
			db.execSQL("insert into category_tag(category_id, name) values('11',"
					+ esc(mCtx.getString(R.string.gas)) + ")");
			
			db.execSQL("insert into category_tag(category_id, name) values('18',"
					+ esc(mCtx.getString(R.string.water)) + ")");
	
			db.execSQL("insert into category_tag(category_id, name) values('23',"
					+ esc(mCtx.getString(R.string.pet_food)) + ")");
			
			db.execSQL("insert into category_tag(category_id, name) values('4',"
					+ esc(mCtx.getString(R.string.trash_service)) + ")");
			
			db.execSQL("insert into category_tag(category_id, name) values('21',"
					+ esc(mCtx.getString(R.string.books)) + ")");
			
			db.execSQL("insert into category_tag(category_id, name) values('21',"
					+ esc(mCtx.getString(R.string.magazines)) + ")");
			
			db.execSQL("insert into category_tag(category_id, name) values('21',"
					+ esc(mCtx.getString(R.string.courses)) + ")");
			
			db.execSQL("insert into category_tag(category_id, name) values('4',"
					+ esc(mCtx.getString(R.string.household_repairs)) + ")");
	
			db.execSQL("insert into category_tag(category_id, name) values('8',"
					+ esc(mCtx.getString(R.string.tour)) + ")");
			
			db.execSQL("insert into category_tag(category_id, name) values('20',"
					+ esc(mCtx.getString(R.string.haircut)) + ")");
			
			db.execSQL("insert into category_tag(category_id, name) values('19',"
					+ esc(mCtx.getString(R.string.surgery)) + ")");
			
			db.execSQL("insert into category_tag(category_id, name) values('19',"
					+ esc(mCtx.getString(R.string.medicine)) + ")");
	
			db.execSQL("insert into category_tag(category_id, name) values('19',"
					+ esc(mCtx.getString(R.string.hospital_stay)) + ")");
			
			db.execSQL("insert into category_tag(category_id, name) values('19',"
					+ esc(mCtx.getString(R.string.vaccination)) + ")");
			
			db.execSQL("insert into category_tag(category_id, name) values('11',"
					+ esc(mCtx.getString(R.string.car_maintenance)) + ")");
	
			db.execSQL("insert into category_tag(category_id, name) values('11',"
					+ esc(mCtx.getString(R.string.auto_maintenance)) + ")");
	
			db.execSQL("insert into category_tag(category_id, name) values('7',"
					+ esc(mCtx.getString(R.string.airfare)) + ")");
			
			db.execSQL("insert into category_tag(category_id, name) values('23',"
					+ esc(mCtx.getString(R.string.pet_grooming)) + ")");
	
			db.execSQL("insert into category_tag(category_id, name) values('19',"
					+ esc(mCtx.getString(R.string.dental_care)) + ")");
	
			db.execSQL("insert into category_tag(category_id, name) values('20',"
					+ esc(mCtx.getString(R.string.spa)) + ")");
			
			db.execSQL("insert into category_tag(category_id, name) values('20',"
					+ esc(mCtx.getString(R.string.massage)) + ")");
			
			db.execSQL("insert into category_tag(category_id, name) values('12',"
					+ esc(mCtx.getString(R.string.salary)) + ")");
			
			db.execSQL("insert into category_tag(category_id, name) values('12',"
					+ esc(mCtx.getString(R.string.allowance)) + ")");
	
			db.execSQL("insert into category_tag(category_id, name) values('12',"
					+ esc(mCtx.getString(R.string.dividends)) + ")");
			
			db.execSQL("insert into category_tag(category_id, name) values('12',"
					+ esc(mCtx.getString(R.string.investment_income)) + ")");

			db.execSQL("insert into category_tag(category_id, name) values('12',"
					+ esc(mCtx.getString(R.string.interest_income)) + ")");

			db.execSQL("insert into category_tag(category_id, name) values('12',"
					+ esc(mCtx.getString(R.string.profit)) + ")");

			db.execSQL("insert into category_tag(category_id, name) values('12',"
					+ esc(mCtx.getString(R.string.bonus)) + ")");

			db.execSQL("insert into category_tag(category_id, name) values('12',"
					+ esc(mCtx.getString(R.string.paycheck)) + ")");
			
			db.execSQL("insert into category_tag(category_id, name) values('15',"
					+ esc(mCtx.getString(R.string.income_tax)) + ")");
			
			db.execSQL("insert into category_tag(category_id, name) values('15',"
					+ esc(mCtx.getString(R.string.property_tax)) + ")");
			
			db.execSQL("insert into category_tag(category_id, name) values('6',"
					+ esc(mCtx.getString(R.string.shoes)) + ")");

			db.execSQL("insert into category_tag(category_id, name) values('6',"
					+ esc(mCtx.getString(R.string.pants)) + ")");

			db.execSQL("insert into category_tag(category_id, name) values('6',"
					+ esc(mCtx.getString(R.string.dress)) + ")");

			db.execSQL("insert into category_tag(category_id, name) values('6',"
					+ esc(mCtx.getString(R.string.handbag)) + ")");

			db.execSQL("insert into category_tag(category_id, name) values('6',"
					+ esc(mCtx.getString(R.string.watch)) + ")");

			db.execSQL("insert into category_tag(category_id, name) values('16',"
					+ esc(mCtx.getString(R.string.life_insurance)) + ")");
			
			// The first eight color rows are bound to categories 1 to 8 and carry the same colors
			// those categories were given above.
			db.execSQL("insert into category_color(category_id, "
					+ "color_code) values(1,'FF9900')");
			db.execSQL("insert into category_color(category_id, "
					+ "color_code) values(2,'CC0000')");
			db.execSQL("insert into category_color(category_id, "
					+ "color_code) values(3,'703E92')");
			db.execSQL("insert into category_color(category_id, "
					+ "color_code) values(4,'336699')");
			db.execSQL("insert into category_color(category_id, "
					+ "color_code) values(5,'009900')");
			db.execSQL("insert into category_color(category_id, "
					+ "color_code) values(6,'666666')");
			db.execSQL("insert into category_color(category_id, "
					+ "color_code) values(7,'FFCC00')");
			db.execSQL("insert into category_color(category_id, "
					+ "color_code) values(8,'FF7171')");
			// From here on category_id is 0, which matches no category because autoincrement ids
			// start at 1. The next seventeen rows repeat the colors of categories 9 to 25 in
			// order, and the last twelve are colors no seeded category uses.
			db.execSQL("insert into category_color(category_id, "
					+ "color_code) values(0,'C39DDC')");
			db.execSQL("insert into category_color(category_id, "
					+ "color_code) values(0,'55CCEE')");
			db.execSQL("insert into category_color(category_id, "
					+ "color_code) values(0,'AED0AB')");
			db.execSQL("insert into category_color(category_id, "
					+ "color_code) values(0,'CCCCCC')");
			db.execSQL("insert into category_color(category_id, "
					+ "color_code) values(0,'FF6600')");
			db.execSQL("insert into category_color(category_id, "
					+ "color_code) values(0,'A40039')");
			db.execSQL("insert into category_color(category_id, "
					+ "color_code) values(0,'003ED0')");
			db.execSQL("insert into category_color(category_id, "
					+ "color_code) values(0,'008DAC')");
			db.execSQL("insert into category_color(category_id, "
					+ "color_code) values(0,'336600')");
			db.execSQL("insert into category_color(category_id, "
					+ "color_code) values(0,'6D829B')");
			db.execSQL("insert into category_color(category_id, "
					+ "color_code) values(0,'FFCC66')");
			db.execSQL("insert into category_color(category_id, "
					+ "color_code) values(0,'FF6699')");
			db.execSQL("insert into category_color(category_id, "
					+ "color_code) values(0,'9999CC')");
			db.execSQL("insert into category_color(category_id, "
					+ "color_code) values(0,'70D2EE')");
			db.execSQL("insert into category_color(category_id, "
					+ "color_code) values(0,'C3F548')");
			db.execSQL("insert into category_color(category_id, "
					+ "color_code) values(0,'B4C1D1')");
			db.execSQL("insert into category_color(category_id, "
					+ "color_code) values(0,'D74F0F')");
			db.execSQL("insert into category_color(category_id, "
					+ "color_code) values(0,'990099')");
			db.execSQL("insert into category_color(category_id, "
					+ "color_code) values(0,'007171')");
			db.execSQL("insert into category_color(category_id, "
					+ "color_code) values(0,'999900')");
			db.execSQL("insert into category_color(category_id, "
					+ "color_code) values(0,'FF9865')");
			db.execSQL("insert into category_color(category_id, "
					+ "color_code) values(0,'D79AD7')");
			db.execSQL("insert into category_color(category_id, "
					+ "color_code) values(0,'8DB4FF')");
			db.execSQL("insert into category_color(category_id, "
					+ "color_code) values(0,'66DDBB')");
			db.execSQL("insert into category_color(category_id, "
					+ "color_code) values(0,'E6E677')");
			db.execSQL("insert into category_color(category_id, "
					+ "color_code) values(0,'994D00')");
			db.execSQL("insert into category_color(category_id, "
					+ "color_code) values(0,'660022')");
			db.execSQL("insert into category_color(category_id, "
					+ "color_code) values(0,'4A1F61')");
			
			// A single license row starts with the EULA marked 'No' and the install date taken
			// from Common.getTodayStart(). That value is concatenated unquoted into the statement,
			// so it must render as a numeric literal.
			db.execSQL("INSERT INTO license(eula_agreed, install_date) VALUES('No',"
					+ Common.getTodayStart() + ")");
			
			// Every category starts as 'E', then the two income categories are switched to 'I'.
			// They are matched by name using the same localized strings inserted above, so this
			// works in whatever language was active at creation time. Any category inserted after
			// these statements keeps a null type.
			db.execSQL("UPDATE category SET type = 'E'");
			db.execSQL("UPDATE category SET type = 'I' WHERE "
					+ "name IN (" + esc(mCtx.getString(R.string.em_income)) + ", "
					+ esc(mCtx.getString(R.string.gifts_received)) + ")");

			// A single settings row holds the defaults: 5 reminder days, a reminder time of '8:00'
			// and '$' as the currency symbol.
			db.execSQL("insert into user_settings("
					+ "default_reminder_days, reminder_time, "
					+ "currency_symbol) values(5,'8:00', '$')");

			// Upgrade steps run in ascending order so a new database goes through the same schema
			// changes as one upgraded from version 1. Each step may depend on the state left by
			// the one before it. A new schema version needs its call appended here too, or fresh
			// installs will not get it.
			upgradeDb(db, 2);
			upgradeDb(db, 3);
			upgradeDb(db, 4);
			upgradeDb(db, 5);
			upgradeDb(db, 6);
			upgradeDb(db, 7);
			upgradeDb(db, 8);
			upgradeDb(db, 9);
			upgradeDb(db, 10);
			upgradeDb(db, 11);
			upgradeDb(db, 12);
			upgradeDb(db, 13);
			upgradeDb(db, 14);
			upgradeDb(db, 15);
			upgradeDb(db, 16);
			upgradeDb(db, 17);
			upgradeDb(db, 18);
			upgradeDb(db, 19);
			upgradeDb(db, 20);
			upgradeDb(db, 21);
			upgradeDb(db, 22);
			upgradeDb(db, 23);
			upgradeDb(db, 24);
			upgradeDb(db, 25);
			upgradeDb(db, 26);
			upgradeDb(db, 27);
			upgradeDb(db, 28);
			upgradeDb(db, 29);
			upgradeDb(db, 30);
			upgradeDb(db, 31);
			upgradeDb(db, 32);
			upgradeDb(db, 33);
			upgradeDb(db, 34);
			upgradeDb(db, 35);
			upgradeDb(db, 36);
			upgradeDb(db, 37);
			upgradeDb(db, 38);
			
			// Both versions are 38 here because the calls above have already applied every step up
			// to 38.
			onUpgrade(db, 38, 38);
		}

	}

}
