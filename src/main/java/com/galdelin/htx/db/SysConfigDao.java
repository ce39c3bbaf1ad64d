/*
 * Keeps one row per system configuration key, holding its version and a status flag where 0 marks
 * the key as changed and 1 as unchanged. updateSysConfig rebuilds the whole table inside a
 * transaction from a JSON object of key-to-version pairs, and derives each status from the
 * previous rows. isChange and getVersion read a single key, and setChange sets a key's status to
 * 1. Every method except getpSysParmsConfig opens and closes the shared adapter itself.
 */
package com.galdelin.htx.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.galdelin.htx.bean.SysParmsConfigBean;
import com.galdelin.util.mobile.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class SysConfigDao {
	public final DBAdapter db;

	public SysConfigDao(Context context) {
		db = new DBAdapter(context);
	}

	/**
	 * Neither opens nor closes the adapter, so it runs while the adapter is already open, as in
	 * updateSysConfig. Exceptions are swallowed, and the rows read so far are returned.
	 */
	public List<SysParmsConfigBean> getpSysParmsConfig() {
		List<SysParmsConfigBean> items = new ArrayList<SysParmsConfigBean>();
		Cursor mCursor = null;
		try {
			mCursor = db.getAllDatas(db.TABLE_SYS);
			if (mCursor != null && mCursor.getCount() >= 1) {
				mCursor.moveToFirst();
				while (!mCursor.isAfterLast()) {
					SysParmsConfigBean item = new SysParmsConfigBean();
					item.setName(mCursor.getString(mCursor
							.getColumnIndex(db.name)));
					item.setVersion(mCursor.getString(mCursor
							.getColumnIndex(db.version)));
					item.setStatus(mCursor.getInt(mCursor
							.getColumnIndex(db.status)));
					items.add(item);
					mCursor.moveToNext();
				}
			}
		} catch (Exception e) {
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return items;
	}

	/**
	 * 以前已有的，版本不变，还是当成未改变来处理
	 * 
	 * @param jData
	 */
	public void updateSysConfig(String jData) {
		try {
			db.open();
			db.beginTran();
			// The old rows are read before the delete below, since they are the only record of
			// earlier versions.
			List<SysParmsConfigBean> oldItems = getpSysParmsConfig();
			List<SysParmsConfigBean> newItems = new ArrayList<SysParmsConfigBean>();
			JSONObject object = new JSONObject(jData);
			for (Iterator<String> it = object.keys(); it.hasNext();) {
				String key = it.next();
				// Blank keys are skipped; each value is kept as that key's version string.
				if (StringUtils.isBlank(key)) {
					continue;
				}
				SysParmsConfigBean sp = new SysParmsConfigBean(key,
						object.getString(key));
				newItems.add(sp);
			}
			List<ContentValues> cvs = new ArrayList<ContentValues>();
			for (int i = 0; i < newItems.size(); i++) {
				ContentValues cv = new ContentValues();
				cv.put(db.name, newItems.get(i).getName());
				cv.put(db.version, newItems.get(i).getVersion());
				// Status 0 is the default, so a key not seen before counts as changed.
				cv.put(db.status, 0);
				for (int j = 0; j < oldItems.size(); j++) {
					if (newItems.get(i).getName()
							.equals(oldItems.get(j).getName())) {
						// These three keys are always stored as changed, whatever their versions.
						if (newItems.get(i).getName().equals(SysConfig.localLife)
								|| newItems.get(i).getName()
										.equals(SysConfig.appStartPictureURL)
								|| newItems.get(i).getName()
										.equals(SysConfig.preferential)) {
							cv.put(db.status, 0);
						} else {
							// 版本号升高视为已变更，否则视为未变更
							if (Integer.parseInt(newItems.get(i).getVersion()) > Integer
									.parseInt(oldItems.get(j).getVersion())) {
								cv.put(db.status, 0);
							} else {
								cv.put(db.status, 1);
							}
						}
						break;
					}
				}
				cvs.add(cv);
			}
			// Keys absent from the new JSON disappear, since the table is cleared and refilled
			// only from the new items.
			db.delete(db.TABLE_SYS);
			for (int k = 0; k < cvs.size(); k++) {
				db.insertData(db.TABLE_SYS, cvs.get(k));
			}
			db.endTran();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	// 状态为0表示该配置已变更；查不到记录时也视为已变更
	public boolean isChange(String key) {
		Cursor mCursor = null;
		// Starts as true, so a missing row, a null cursor or an exception all report the key as
		// changed.
		boolean changed = true;
		try {
			db.open();
			String sql = "select * from " + db.TABLE_SYS + " where "
					+ db.name + "=?";
			mCursor = db.select(sql, new String[] { key });
			if (mCursor != null && mCursor.getCount() != 0) {
				mCursor.moveToFirst();
				int status = mCursor.getInt(mCursor.getColumnIndex(db.status));
				if (status == 0) {
					changed = true;
				} else {
					changed = false;
				}

			}
		} catch (Exception e) {
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return changed;
	}
	
	// 将该配置标记为未变更
	public void setChange(String key){
		try{
			db.open();
			// Writes the same unchanged value, 1, that updateSysConfig uses. A key with no row
			// stays absent, so isChange keeps reporting it as changed.
			String sql = "update "+ db.TABLE_SYS+" set "+db.status+"=1 where "+db.name+"=?";
			db.deleteOrUpdate(sql, new String[]{key});
		}catch(Exception e){
			e.printStackTrace();
		}finally {
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * 获取指定配置项的版本号
	 * 
	 * @param key 配置项名称
	 * @return 版本号，查不到时为空串
	 */
	public String getVersion(String key) {
		Cursor mCursor = null;
		// The empty string is returned for a missing key or for any swallowed exception.
		String version = "";
		try {
			db.open();
			String sql = "select * from " + db.TABLE_SYS + " where "
					+ db.name + "=?";
			mCursor = db.select(sql, new String[] { key });
			if (mCursor != null && mCursor.getCount() != 0) {
				mCursor.moveToFirst();
				version = mCursor.getString(mCursor
						.getColumnIndex(db.version));
			}
		} catch (Exception e) {
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return version;
	}
}
