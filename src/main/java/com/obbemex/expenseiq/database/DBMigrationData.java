/*
 * Holds SQL text for a schema migration that moves seven entity tables to "_v2" copies whose
 * cross-table links are text uuids instead of integer row ids. Each DATABASE_CREATE_TABLE_* string
 * creates one new table. Each MIGRATE_* string fills a new table with an INSERT ... SELECT from
 * the matching old table, replacing integer references with the uuid of the row they pointed to
 * through correlated subqueries. A new table must exist before its MIGRATE_* statement runs, and
 * the old tables with their _id and uuid columns must still be present then, because the
 * subqueries read them.
 */
package com.obbemex.expenseiq.database;

public class DBMigrationData {

    public static final String TABLE_TRAN = "tran_v2";
    /**
     * IF NOT EXISTS makes the statement safe to repeat, but it leaves an existing table unchanged.
     * The link columns are text and hold the linked row's uuid, because _id values are reassigned
     * when rows are copied. In SQLite a UNIQUE uuid column accepts several NULLs but rejects a
     * repeated non-null value.
     */
    public static final String DATABASE_CREATE_TABLE_TRAN_2 =
            "CREATE TABLE IF NOT EXISTS " + TABLE_TRAN
                    + " (_id integer primary key autoincrement, "
                    + "account_id text null, "
                    + "title text not null, "
                    + "amount numeric not null, "
                    + "tran_date integer null, "
                    + "remarks text not null, "
                    + "category_id text null, "
                    + "status text null, "
                    + "repeat_id text null, "
                    + "photo_id text null, "
                    + "split_id text null, "
                    + "transfer_account_id text null, "
                    + "uuid text UNIQUE, "
                    + "project_uuid text null, "
                    + "updated integer default 0, "
                    + "deleted integer default 0, "
                    + "sync integer default 0);";


    public static final String TABLE_CATEGORY = "category_v2";
    /**
     * parent_id holds the uuid of another row in this same table and may be null, so top-level
     * categories keep a null parent.
     */
    public static final String DATABASE_CREATE_TABLE_CATEGORY_2 =
            "CREATE TABLE IF NOT EXISTS " + TABLE_CATEGORY + " ("
                    + "_id integer primary key autoincrement, "
                    + "name text not null, "
                    + "description text null, "
                    + "color text not null, "
                    + "icon text, "
                    + "type text null, "
                    + "parent_id text, "
                    + "uuid text UNIQUE, "
                    + "updated integer default 0, "
                    + "deleted integer default 0, "
                    + "sync integer default 0"
                    + ");";

    public static final String TABLE_CATEGORY_COLOR = "category_color_v2";
    public static final String DATABASE_CREATE_TABLE_CATEGORY_COLOR_v2 =
            "CREATE TABLE IF NOT EXISTS " + TABLE_CATEGORY_COLOR + " ("
                    + "_id integer primary key autoincrement, "
                    + "category_id text null, "
                    + "color_code text not null, "
                    + "uuid text UNIQUE, "
                        + "updated integer default 0, "
                    + "deleted integer default 0, "
                    + "sync integer default 0"
                    + ");";


    public static final String TABLE_CATEGORY_TAG = "category_tag_v2";
    /**
     * Both category_id and transfer_account_id take uuids: the first of a category, the second of
     * an account.
     */
    public static final String DATABASE_CREATE_TABLE_CATEGORY_TAG_2 =
            "CREATE TABLE IF NOT EXISTS " + TABLE_CATEGORY_TAG + " "
                    + "(_id integer primary key autoincrement, "
                    + "category_id text, "
                    + "name text not null, "
                    + "amount numeric null, "
                    + "last_amount numeric null, "
                    + "transfer_account_id text, "
                    + "uuid text UNIQUE, "
                    + "updated integer default 0, "
                    + "deleted integer default 0, "
                    + "sync integer default 0);";

    public static final String TABLE_REMINDER = "reminder_v2";
    /**
     * tran_id is NOT NULL, which is why copying reminders needs care when the referenced
     * transaction is missing; see MIGRATE_REMINDER2 and MIGRATE_REMINDER_CLEANUP.
     */
    public static final String DATABASE_CREATE_TABLE_REMINDER_2 =
            "CREATE TABLE IF NOT EXISTS " + TABLE_REMINDER
            + " (_id integer primary key autoincrement, "
            + "tran_id text not null, "
            + "title text not null, "
            + "due_date integer not null, "
            + "reminder_date integer null, "
            + "reminder_days integer null, "
            + "status text null, "
            + "repeat_id text null, "
            + "payment_date integer, "
            + "uuid text UNIQUE, "
            + "updated integer default 0, "
            + "deleted integer default 0, "
            + "sync integer default 0);";

    public static final String TABLE_REPEAT = "repeat_v2";
    /**
     * The last four columns (type, completed, current, max) have no counterpart in MIGRATE_REPEAT,
     * so migrated rows get their default of 0.
     */
    public static final String DATABASE_CREATE_TABLE_REPEAT_2 =
            "CREATE TABLE IF NOT EXISTS " + TABLE_REPEAT
                    + " (_id integer primary key autoincrement, "
                    + "tran_id text null, "
                    + "reminder_id text null, "
                    + "next_date integer null, "
                    + "repeat integer null, "
                    + "repeat_param integer null, "
                    + "uuid text UNIQUE, "
                    + "updated integer default 0, "
                    + "deleted integer default 0, "
                    + "sync integer default 0, "
                    + "type integer default 0, "
                    + "completed integer default 0, "
                    + "current integer default 0, "
                    + "max integer default 0);";

    public static final String TABLE_BUDGET = "budget_v2";
    /**
     * account_id and category_id are nullable, so a budget whose old account or category no longer
     * exists still copies, with a null link.
     */
    public static final String DATABASE_CREATE_TABLE_BUDGET_2 =
            "CREATE TABLE IF NOT EXISTS " + TABLE_BUDGET + " "
                    +"(_id integer primary key autoincrement, "
                    + "account_id text null, "
                    + "category_id text null, "
                    + "amount numeric not null, "
                    + "currency text, "
                    + "uuid text UNIQUE, "
                    + "updated integer default 0, "
                    + "deleted integer default 0, "
                    + "sync integer default 0);";

    /**
     * Copies every old transaction without _id, so new ids are assigned. Each link is translated
     * by a scalar subquery. For example, account_id 3 becomes the uuid of the account whose _id is
     * 3, or NULL if there is none, which the nullable column accepts. split_id is resolved against
     * the old tran table itself through alias a. project_uuid is not filled and stays null.
     */
    public static final String MIGRATE_TRAN="INSERT INTO tran_v2 (account_id, "
            + "title, "
            + "amount, "
            + "tran_date, "
            + "remarks, "
            + "category_id, "
            + "status, "
            + "repeat_id, "
            + "photo_id, "
            + "split_id, "
            + "transfer_account_id, "
            + "uuid, "
            + "updated, "
            + "deleted, "+
            "sync) "
            + "SELECT (SELECT account.uuid FROM account WHERE account._id = tran.account_id),"
            + "title, "
            + "amount, "
            + "tran_date, "
            + "remarks, "
            + "(SELECT category.uuid FROM category WHERE category._id = tran.category_id), "
            + "status, "
            + "(SELECT repeat.uuid FROM repeat where repeat._id = tran.repeat_id), "
            + "photo_id, "
            + "(SELECT a.uuid FROM tran a where a._id = tran.split_id), "
            + "(SELECT account.uuid FROM account WHERE account._id = tran.transfer_account_id) , "
            + "uuid, "
            + "updated, "
            + "deleted, "
            + "sync FROM tran";

    /**
     * Resolves tran_id and reminder_id to uuids the same way; both are nullable in repeat_v2, so
     * dangling links become NULL instead of failing the insert.
     */
    public static final String MIGRATE_REPEAT= "INSERT INTO repeat_v2 "
            + "(tran_id, "
            + "reminder_id, "
            + " next_date, "
            + "repeat, "
            + "repeat_param, "
            + "uuid, "
            + "updated, "
            + "deleted, "
            + "sync) "
            + "SELECT (SELECT tran.uuid FROM tran WHERE tran._id = repeat.tran_id), "
            + "(SELECT reminder.uuid FROM reminder WHERE reminder._id = repeat.reminder_id), "
            + "next_date, "
            + "repeat, "
            + "repeat_param, "
            + "uuid, "
            + "updated, "
            + "deleted, "
            + "sync "
            + "from repeat";

    /**
     * Reads the old table as alias a and looks it up again as alias b, so a category whose
     * parent_id is 5 gets category 5's uuid; a missing or null parent gives NULL.
     */
    public static final String MIGRATE_CATEGORY="insert into category_v2 (" +
            "name, " +
            "description, " +
            "color, " +
            "icon, " +
            "type, " +
            "parent_id, " +
            "uuid, " +
            "updated, " +
            "deleted, " +
            "sync" +
            ") " +
            "select " +
            "name, " +
            "description, " +
            "color, " +
            "icon, " +
            "type, " +
            "(select b.uuid from category b where b._id = a.parent_id" +
            "), " +
            "uuid, " +
            "updated, " +
            "deleted, " +
            "sync " +
            "from category a";

    public static final String MIGRATE_CATEGORY_COLOR=
            "INSERT INTO category_color_v2 (category_id, color_code, uuid, updated, deleted, sync) "
                    +"SELECT (SELECT category.uuid FROM category WHERE category._id = category_color.category_id), "
                    +"color_code, uuid, updated, deleted, sync FROM category_color";

    /**
     * Translates two links: category_id through the category table and transfer_account_id through
     * the account table.
     */
    public static final String MIGRATE_CATEGORY_TAG=
            "INSERT INTO category_tag_v2 (category_id, name, amount, last_amount, "
                    + "transfer_account_id, "
                    + " uuid, updated, deleted, sync) "
                    +"SELECT (SELECT category.uuid FROM category WHERE category._id = category_tag.category_id), "
                    +"name, amount, last_amount, (SELECT account.uuid from account "
                    +"WHERE account._id = category_tag.transfer_account_id), "
                    +" uuid, updated, deleted, sync FROM category_tag ";

    /**
     * Puts the subquery result straight into the NOT NULL tran_id. A reminder whose transaction is
     * absent, or has a null uuid, therefore makes the insert fail on that constraint unless
     * MIGRATE_REMINDER_CLEANUP has removed such rows first.
     */
    public static final String MIGRATE_REMINDER="INSERT INTO reminder_v2 (tran_id, title, due_date, "
            +"reminder_date, reminder_days, status, repeat_id, payment_date, uuid, updated, deleted, sync) "
            +"SELECT (SELECT tran.uuid FROM tran "
            +"WHERE tran._id = reminder.tran_id), title, due_date, reminder_date, "
            +"reminder_days, status, (SELECT repeat.uuid FROM repeat "
            +"WHERE repeat._id = reminder.repeat_id), payment_date, uuid, updated, deleted, sync "
            +"FROM reminder";
    /**
     * Avoids that constraint failure without deleting anything. The CASE runs the transaction
     * lookup and stores an empty string when it yields NULL. For example, a reminder pointing at a
     * transaction 7 that no longer exists is kept with tran_id ''.
     */
    public static final String MIGRATE_REMINDER2="INSERT INTO reminder_v2"
            +" (tran_id, title, due_date, reminder_date, reminder_days, status, repeat_id, "
            + "payment_date, uuid, updated, deleted, sync)"
            +" SELECT CASE"
            +" WHEN ((SELECT tran.uuid FROM tran WHERE tran._id = reminder.tran_id)) is null"
            +" then ''"
            +" else (SELECT tran.uuid FROM tran WHERE tran._id = reminder.tran_id)"
            +" end as tran_id,"
            + " title, due_date, reminder_date, reminder_days, status, (SELECT repeat.uuid FROM repeat WHERE repeat._id = reminder.repeat_id), payment_date, uuid,"
            +" updated, deleted, sync FROM reminder";


    /**
     * Deletes from the old reminder table each reminder whose transaction lookup yields NULL.
     * These are exactly the rows that would break MIGRATE_REMINDER's NOT NULL tran_id.
     */
    public static final String MIGRATE_REMINDER_CLEANUP="DELETE FROM reminder where (SELECT tran.uuid FROM tran "
            +"WHERE tran._id = reminder.tran_id) is null";

    /**
     * Translates both budget links to uuids. The aliases only name the select's columns; each
     * value lands in the insert column at the same position.
     */
    public static final String MIGRATE_BUDGET="INSERT INTO budget_v2(account_id, category_id, amount, currency, uuid, updated, deleted, sync)"
            +" select (select account.uuid from account where account._id = budget.account_id) as account_id, "
            +" (select category.uuid from category where category._id = budget.category_id) as category_id,"
            +" amount, currency, uuid, updated, deleted, sync"
            +" from budget";

    public static final String MIGRATE_BUDGET_CLEANUP="INSERT INTO budget_v2(account_id, category_id, amount, currency, uuid, updated, deleted, sync)"
            +" select (select account.uuid from account where account._id = budget.account_id) as account_id, "
            +" (select category.uuid from category where category._id = budget.category_id) as category_id,"
            +" amount, currency, uuid, updated, deleted, sync"
            +" from budget";


    /**
     * Names for the pre-migration tables. None of the MIGRATE_* statements above read them; those
     * select from the unprefixed old tables.
     */
    public static final String OLD_TABLE_TRAN="old_tran";
    public static final String OLD_TABLE_CATEGORY="old_category";
    public static final String OLD_TABLE_CATEGORY_COLOR="old_category_color";
    public static final String OLD_TABLE_CATEGORY_TAG="old_category_tag";
    public static final String OLD_TABLE_REMINDER="old_reminder";
    public static final String OLD_TABLE_REPEAT="old_repeat_v1";
    public static final String OLD_TABLE_BUDGET="old_budget_v1";
}
