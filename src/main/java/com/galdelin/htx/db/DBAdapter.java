/*
 * Owns the app's single SQLite database file and offers thin wrappers over its query, insert,
 * update, delete and transaction calls. The nested helper creates the schema the first time the
 * file is opened. open() must run before any other method, because every wrapper uses the db field
 * it sets; close() releases the file again. initDataBase seeds the home grid table with ten local
 * entries, and the primary key on that table keeps those entries from being duplicated on later
 * calls.
 */
package com.galdelin.htx.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dorneto.phone.R;

/**
 * 本地数据库：广告、已读活动、消息、订单、手机号、系统参数、首页图标
 */
public class DBAdapter {
	/**
	 * File name of the database, stored in the app's private database directory.
	 */
	private static final String DB_NAME = "hcx.db";
	/**
	 * onCreate runs only when no database file exists yet; with an existing file, a higher number
	 * routes to onUpgrade instead.
	 */
	private static final int DB_VERSION = 1;

	// 消息表
	public static final String TABLE_MSG = "tb_message";
	/**
	 * Column names are public so callers can build queries and ContentValues with the same strings
	 * the schema uses.
	 */
	public static final String msg_id = "msg_id";
	public static final String msg_name = "msg_name";
	public static final String msg_image_link = "msg_image_link";
	public static final String msg_image_url = "msg_image_url";
	public static final String msg_text_title = "msg_text_title";
	public static final String msg_type = "msg_type";
	public static final String msg_isread = "msg_isread";

	// 订单表
	public static final String TABLE_ORDER = "tb_order";
	public static final String order_amount = "order_amount";
	public static final String order_bankname = "order_bankname";
	public static final String order_isread = "order_isread";
	public static final String order_status = "order_status";
	public static final String order_sztcardno = "order_sztcardno";
	public static final String order_trantime = "order_trantime";

	// 手机号表
	public static final String TABLE_PHONE = "tb_phone";
	public static final String phone = "phone";

	// 系统参数表
	public static final String TABLE_SYS = "tb_sys";
	/**
	 * These mirror SysParmsConfigBean's fields; status is stored as an integer while the other two
	 * are text.
	 */
	public static final String name = "name";
	public static final String version = "version";
	public static final String status = "status";

	/**
	 * Built once per adapter; the helper does not open the file until the first open() call.
	 */
	private final DBHelper helper;
	/**
	 * Null until open() runs, and every wrapper below dereferences it.
	 */
	private SQLiteDatabase db;

	public DBAdapter(Context context) {
		helper = new DBHelper(context);
	}

	/**
	 * Static, so it keeps no reference to the outer adapter; it creates all tables in one onCreate
	 * pass.
	 */
	private static class DBHelper extends SQLiteOpenHelper {
		DBHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// ad and tb_id_action have no name constants here, so their names exist only as
			// literals. tb_id_action's composite key rejects a second row with the same id and
			// type.
			db.execSQL("create table ad (ad_name text, image_url text, text_title text, image_link text, type text)");
			db.execSQL("create table tb_id_action (action_id_id integer, action_id_type text, action_id_flag text, primary key (action_id_id, action_id_type))");
			// msg_id is the primary key, so inserting a message id that already exists fails
			// instead of adding a duplicate.
			db.execSQL("create table " + TABLE_MSG + " (" + msg_id + " integer primary key, " + msg_name + " text, " + msg_image_link + " text, "
					+ msg_image_url + " text, " + msg_text_title + " text, " + msg_type + " text, " + msg_isread + " text)");
			// tb_order and tb_phone have no key, so the same row can be stored more than once.
			db.execSQL("create table " + TABLE_ORDER + " (" + order_amount + " text, " + order_bankname + " text, " + order_isread + " text, "
					+ order_status + " text, " + order_sztcardno + " text, " + order_trantime + " text)");
			db.execSQL("create table " + TABLE_PHONE + " (" + phone + " text)");
			db.execSQL("create table " + TABLE_SYS + " (" + name + " text, " + version + " text, " + status + " integer)");
			// initDataBase relies on the home_id primary key to skip entries already present;
			// home_circle and home_icon hold drawable resource ids.
			db.execSQL("create table tb_home (home_id integer primary key, home_position integer, home_circle integer, home_name text, "
					+ "home_icon_type text, home_icon integer, home_url text, home_iconurl text, home_type text)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	public void open() {
		// On first use getWritableDatabase creates the file and calls onCreate; it throws if the
		// database cannot be opened for writing.
		db = helper.getWritableDatabase();
	}

	public void close() {
		// The helper closes the database it opened, but db still points to it afterwards, so
		// open() must run again before further use.
		helper.close();
	}

	/**
	 * args bind to the ? placeholders in order; this method splices no values into sql.
	 */
	public Cursor select(String sql, String[] args) {
		return db.rawQuery(sql, args);
	}

	public void deleteOrUpdate(String sql, String[] args) {
		// Runs any single statement that returns no rows, not only deletes and updates, and
		// reports no row count.
		db.execSQL(sql, args);
	}

	public void beginTran() {
		// Starts an exclusive transaction; each beginTran needs a matching endTran or rollbackTran
		// on the same thread, or the lock stays held.
		db.beginTransaction();
	}

	public void endTran() {
		// Marks success before ending, so endTran always commits; with no open transaction it
		// throws IllegalStateException.
		db.setTransactionSuccessful();
		db.endTransaction();
	}

	/** 撤销未提交的事务，释放它占着的写锁；没有事务时什么也不做 */
	public void rollbackTran() {
		// The checks let this be called from a finally block even after endTran has committed,
		// since inTransaction is then false.
		if (db != null && db.isOpen() && db.inTransaction())
			db.endTransaction();
	}

	public int delete(String table, String where, String[] args) {
		// Returns how many rows were removed; where uses ? placeholders that are filled from args.
		return db.delete(table, where, args);
	}

	public int delete(String table) {
		// A null where clause removes every row and still returns the count.
		return db.delete(table, null, null);
	}

	public long insertData(String table, ContentValues values) {
		// Returns the new rowid, or -1 when the insert fails, for example on a primary key clash;
		// the failure is logged, not thrown.
		return db.insert(table, null, values);
	}

	public int update(String table, ContentValues values, String where, String[] args) {
		// Returns how many rows changed, or 0 when where matches nothing.
		return db.update(table, values, where, args);
	}

	public Cursor getAllDatas(String table) {
		// Selects every row and column with no ordering; the caller must close the cursor.
		return db.query(table, null, null, null, null, null, null);
	}

	public Cursor getAllDatas(String table, String col, String val) {
		// col is placed into the clause as a column name while val is bound: col phone and val 138
		// give phone=? with args {138}.
		return db.query(table, null, col + "=?", new String[] { val }, null, null, null);
	}

	// 按 orderCol 升序
	public Cursor getAllDatas(String table, String col, String val, String orderCol) {
		// orderCol becomes the ORDER BY text as is, so it must name a column.
		return db.query(table, null, col + "=?", new String[] { val }, null, null, orderCol);
	}

	public Cursor getAllDatas(String table, String col1, String val1, String col2, String val2) {
		// Both conditions must hold, and each value binds to its own placeholder in the order
		// given.
		return db.query(table, null, col1 + "=? and " + col2 + "=?", new String[] { val1, val2 }, null, null, null);
	}

	// 按 orderCol 降序
	public Cursor getAllDatasDesc(String table, String col, String val, String orderCol) {
		// desc is appended to the whole string, so if orderCol lists several columns, only the
		// last one is sorted descending.
		return db.query(table, null, col + "=?", new String[] { val }, null, null, orderCol + " desc");
	}

	// 首页本地图标：ID 与首页点击对应，9 卡片信息默认放在“更多”里
	private static final String[] HOME_NAMES = { "充值", "充值记录", "出行优惠", "账单查询", "便民服务", "余额查询", "消费记录", "消息中心", "卡片信息", "更多" };
	/**
	 * HOME_NAMES and HOME_ICONS are parallel: entry i of each becomes home_id i+1, so the two
	 * arrays must keep the same length and order.
	 */
	private static final int[] HOME_ICONS = { R.drawable.icon_person_cz, R.drawable.icon_person_query, R.drawable.icon_consume_bus,
			R.drawable.hcx_search_blue_month, R.drawable.icon_consume_shopping, R.drawable.icon_person_ye, R.drawable.icon_person_consume,
			R.drawable.icon_person_news, R.drawable.head_person_unlogo, R.drawable.grid_item_add };

	// 写入首页本地图标（已存在的 ID 不重复写入）
	public void initDataBase() {
		// Walks all ten names, giving ids and positions 1 to 10.
		for (int i = 0; i < HOME_NAMES.length; i++) {
			// Ids start at 1, so array index 8 becomes id 9.
			int id = i + 1;
			ContentValues cv = new ContentValues();
			cv.put("home_id", id);
			cv.put("home_position", id);
			// Every entry gets the same circle background drawable.
			cv.put("home_circle", R.drawable.griditem_circle_bg3);
			cv.put("home_name", HOME_NAMES[i]);
			cv.put("home_icon_type", "local");
			cv.put("home_icon", HOME_ICONS[i]);
			// Only id 9 gets type homemore; the other nine get home.
			cv.put("home_type", id == 9 ? "homemore" : "home");
			// insert, not insertOrThrow: a row whose home_id already exists fails on the key and
			// returns -1, so a repeat call leaves the old rows unchanged. No transaction wraps the
			// loop, so each row is written on its own.
			db.insert("tb_home", null, cv);
		}
	}
}
