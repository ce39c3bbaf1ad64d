/*
 * Reads and writes rows of the message table through a DBAdapter that each instance creates and
 * keeps. Every method opens the adapter, works on it and closes it in a finally block, so calls
 * need no set order. Exceptions are printed and yield an empty list, a zero count or a skipped
 * write. Saved rows get isread "1"; the two update methods write "2" into the type or isread
 * column, while both queries pass "1" for those columns.
 */
package com.galdelin.htx.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.galdelin.htx.bean.MessageBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息处理类持久化对象
 */
public class MessageDao {
	public final DBAdapter db;

	public MessageDao(Context context) {
		db = new DBAdapter(context);

	}

	// 获得所有的消息
	public List<MessageBean> getMessageInfo() {
		// Stays empty when the cursor is null, has no rows or an exception occurs, so callers get
		// a list, never null.
		List<MessageBean> lst = new ArrayList<MessageBean>();
		Cursor mCursor = null;
		try {
			db.open();
			// Passes the type column with "1", and the id column as the ordering column.
			mCursor = db.getAllDatasDesc(db.TABLE_MSG, db.msg_type, "1",
					db.msg_id);
			if (mCursor != null && mCursor.getCount() >= 1) {
				mCursor.moveToFirst();
				while (!mCursor.isAfterLast()) {
					MessageBean msg = new MessageBean();
					// Column indexes are looked up by name on each row; if one throws, the loop
					// ends and the rows read so far are returned.
					msg.setId(mCursor.getInt(mCursor.getColumnIndex(db.msg_id)));
					msg.setAd_name(mCursor.getString(mCursor
							.getColumnIndex(db.msg_name)));
					msg.setImage_link(mCursor.getString(mCursor
							.getColumnIndex(db.msg_image_link)));
					msg.setImage_url(mCursor.getString(mCursor
							.getColumnIndex(db.msg_image_url)));
					msg.setText_title(mCursor.getString(mCursor
							.getColumnIndex(db.msg_text_title)));
					msg.setIsread(mCursor.getString(mCursor
							.getColumnIndex(db.msg_isread)));
					lst.add(msg);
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

	// 获取未读消息数量
	public int getIsreadCount() {
		// Full beans are built only so that the list size can serve as the count.
		List<MessageBean> lst = new ArrayList<MessageBean>();
		Cursor mCursor = null;
		try {
			db.open();
			// Passes type "1" and isread "1", the isread value that saveMessageInfo writes for
			// each new row.
			mCursor = db.getAllDatas(db.TABLE_MSG, db.msg_type, "1",
					db.msg_isread, "1");
			if (mCursor != null && mCursor.getCount() >= 1) {
				mCursor.moveToFirst();
				while (!mCursor.isAfterLast()) {
					MessageBean msg = new MessageBean();
					msg.setId(mCursor.getInt(mCursor.getColumnIndex(db.msg_id)));
					msg.setAd_name(mCursor.getString(mCursor
							.getColumnIndex(db.msg_name)));
					msg.setImage_link(mCursor.getString(mCursor
							.getColumnIndex(db.msg_image_link)));
					msg.setImage_url(mCursor.getString(mCursor
							.getColumnIndex(db.msg_image_url)));
					msg.setText_title(mCursor.getString(mCursor
							.getColumnIndex(db.msg_text_title)));
					msg.setIsread(mCursor.getString(mCursor
							.getColumnIndex(db.msg_isread)));
					lst.add(msg);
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
		return lst.size();
	}

	// 保存消息信息
	public void saveMessageInfo(List<MessageBean> datas, String type) {
		try {
			db.open();
			ContentValues cv = new ContentValues();
			// One ContentValues is refilled per item and cleared after each insert; the type comes
			// from the caller, and isread is always "1".
			for (int i = 0; i < datas.size(); i++) {
				cv.put(db.msg_id, datas.get(i).getId());
				cv.put(db.msg_image_link, datas.get(i).getImage_link());
				cv.put(db.msg_image_url, datas.get(i).getImage_url());
				cv.put(db.msg_name, datas.get(i).getAd_name());
				cv.put(db.msg_text_title, datas.get(i).getText_title());
				cv.put(db.msg_type, type);
				cv.put(db.msg_isread, "1");
				db.insertData(db.TABLE_MSG, cv);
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

	// 更新消息信息
	public void upDateMsgInfo(List<MessageBean> datas, int pos) {

		try {
			db.open();
			ContentValues values = new ContentValues();
			values.put(db.msg_type, "2");
			// pos indexes the caller's list; an out-of-range index throws, is printed, and no row
			// is updated.
			int id = datas.get(pos).getId();
			// Matches on the id as text, e.g. id 42 becomes the argument "42".
			db.update(db.TABLE_MSG, values, db.msg_id + "=?",
					new String[] { id + "" });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	// 更新消息isread状态
	public void upDateMsgIsreadInfo(List<MessageBean> datas, int pos) {

		try {
			db.open();
			ContentValues values = new ContentValues();
			values.put(db.msg_isread, "2");
			// Same lookup as upDateMsgInfo, but only the isread column is set, to "2".
			int id = datas.get(pos).getId();
			db.update(db.TABLE_MSG, values, db.msg_id + "=?",
					new String[] { id + "" });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}
}
