/*
 * Stores and lists payment orders in the order table through a DBAdapter owned by each instance,
 * opened and closed around every call. saveOrderInfo writes rows with an isread value chosen by
 * the caller. getOrderInfo reads rows back by passing isread "1" and the transaction-time column.
 * upDateInfo sets isread to "2" on rows with a given transaction time. Errors are printed, and the
 * call then returns an empty list or writes nothing.
 */
package com.galdelin.htx.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.galdelin.htx.bean.PayHistory;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单信息的持久化对象
 */
public class OrderDao {
	public final DBAdapter db;

	public OrderDao(Context context) {
		db = new DBAdapter(context);

	}

	// 获得未读订单信息，按交易时间倒序
	public List<PayHistory> getOrderInfo() {
		List<PayHistory> lst = new ArrayList<PayHistory>();
		Cursor mCursor = null;
		try {
			db.open();
			// Passes isread "1", and the transaction-time column as the ordering column.
			mCursor = db.getAllDatasDesc(db.TABLE_ORDER, db.order_isread, "1",
					db.order_trantime);
			if (mCursor != null && mCursor.getCount() >= 1) {
				mCursor.moveToFirst();
				while (!mCursor.isAfterLast()) {
					// Only amount, bank name, status, card number and time are copied; the isread
					// column is not read back into the bean.
					PayHistory payhistory = new PayHistory();
					payhistory.setAmount(mCursor.getString(mCursor
							.getColumnIndex(db.order_amount)));
					payhistory.setBankName(mCursor.getString(mCursor
							.getColumnIndex(db.order_bankname)));
					payhistory.setStatus(mCursor.getString(mCursor
							.getColumnIndex(db.order_status)));
					payhistory.setSztCardNo(mCursor.getString(mCursor
							.getColumnIndex(db.order_sztcardno)));
					payhistory.setTranTime(mCursor.getString(mCursor
							.getColumnIndex(db.order_trantime)));
					lst.add(payhistory);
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
		return lst;
	}

	// 保存订单信息
	public void saveOrderInfo(List<PayHistory> datas, String isread) {
		try {
			db.open();
			ContentValues cv = new ContentValues();
			for (int i = 0; i < datas.size(); i++) {
				cv.put(db.order_amount, datas.get(i).getAmount());
				cv.put(db.order_bankname, datas.get(i).getBankName());
				// The same isread value is stored for every row of one call.
				cv.put(db.order_isread, isread);
				cv.put(db.order_status, datas.get(i).getStatus());
				cv.put(db.order_sztcardno, datas.get(i).getSztCardNo());
				cv.put(db.order_trantime, datas.get(i).getTranTime());
				db.insertData(db.TABLE_ORDER, cv);
				cv.clear();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	// 将订单标记为已读
	public void upDateInfo(List<PayHistory> datas, int pos) {

		try {
			db.open();
			ContentValues values = new ContentValues();
			values.put(db.order_isread, "2");
			// Rows are matched by transaction time, not by an id, so every row with that exact
			// time string is marked.
			String time = datas.get(pos).getTranTime();
			db.update(db.TABLE_ORDER, values, db.order_trantime + "=?",
					new String[] { time });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}
}
