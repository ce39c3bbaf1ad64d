/*
 * Keeps phone numbers in the phone table, using a private DBAdapter that each method opens and
 * closes itself.
 */
package com.galdelin.htx.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * 手机号的持久化类
 */
public class PhoneDao {
	private final DBAdapter db;

	public PhoneDao(Context context) {
		db = new DBAdapter(context);

	}

	// 获取所有的手机号
	public List<String> getPhones() {
		List<String> phones = new ArrayList<String>();
		Cursor mCursor = null;
		try {
			db.open();
			// Reads the whole table with no filter or ordering argument.
			mCursor = db.getAllDatas(db.TABLE_PHONE);
			if (mCursor != null && mCursor.getCount() >= 1) {
				mCursor.moveToFirst();
				while (!mCursor.isAfterLast()) {
					String phone = mCursor.getString(mCursor
							.getColumnIndex(db.phone));
					phones.add(phone);
					mCursor.moveToNext();
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return phones;
	}

	// 保存手机号
	public long savePhone(String phone) {
		try {
			db.open();
			ContentValues cv = new ContentValues();
			cv.put(db.phone, phone);
			// The insert result is returned from inside try, but the finally block still closes
			// the adapter first. Any exception falls through to -1.
			return db.insertData(db.TABLE_PHONE, cv);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return -1;
	}
}
