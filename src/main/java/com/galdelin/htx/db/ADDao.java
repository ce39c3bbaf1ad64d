/*
 * Stores home advertisements in the ad table, grouped by its type column. Each method opens the
 * DBAdapter and closes it in finally, so no connection is held between calls. updateAd replaces
 * all rows of one type, getAdBeans reads them back as beans, and deleteAd removes them.
 */
package com.galdelin.htx.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.galdelin.htx.bean.HomeAdBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告地址存取
 */
public class ADDao {
	public final DBAdapter db;

	public ADDao(Context context) {
		this.db = new DBAdapter(context);
	}
	
	//获取本地存储地址
	public List<HomeAdBean> getAdBeans(String type) {
		// An empty list means either no matching rows or an error that was printed; an error in
		// the middle of the loop returns the rows read so far.
		Cursor mCursor = null;
		List<HomeAdBean> ads = new ArrayList<HomeAdBean>();
		try {
			db.open();
			final String sql = "SELECT * FROM " + "ad" + " WHERE " + "type" + " = ? ";  //拼装查询语句
			mCursor = db.select(sql, new String[] { type });
			// Returning here still runs finally, which closes the cursor and the database.
			if (mCursor == null || mCursor.getCount() < 1)
				return ads;

			mCursor.moveToFirst();
			while (!mCursor.isAfterLast()) {
				HomeAdBean  adAddress = new HomeAdBean();
				// Only four columns are copied; the other HomeAdBean fields stay null.
				adAddress.setAd_name(mCursor.getString(mCursor.getColumnIndex("ad_name")));
				adAddress.setImage_url(mCursor.getString(mCursor.getColumnIndex("image_url")));
				adAddress.setText_title(mCursor.getString(mCursor.getColumnIndex("text_title")));
				adAddress.setImage_link(mCursor.getString(mCursor.getColumnIndex("image_link")));
				ads.add(adAddress);
				mCursor.moveToNext();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (mCursor != null)
				mCursor.close();
			if (db != null)
				db.close();
		}

		return ads;
	}
	//删除某一特定类型广告；删掉时返回 true
	public boolean deleteAd(String type){
		try{
			db.open();
			
			final String SQL = "delete from " + "ad" + " where " + "type" + "=?";  //拼装删除语句
			//删除特定类型广告
			db.deleteOrUpdate(SQL, new String[] { type });
			// True means the delete ran without throwing, even if no row matched.
			return true;
		}catch(Exception e){
			e.printStackTrace();
			return false;
		} finally {
			if (db != null)
				db.close();
		}
	}
	
	//存储广告地址；存好时返回 true
	public boolean updateAd(List<HomeAdBean> ads, String type) {
		try {
			this.db.open();
			// The transaction starts before the delete, so the delete and every insert commit
			// together at endTran.
			this.db.beginTran();

			//删除特定类型广告
			final String SQL = "delete from " + "ad" + " where " + "type" + "=?";  //拼装删除语句
			// ads must not be null; its size is read right after this delete.
			db.deleteOrUpdate(SQL, new String[] { type });
			
            //若广告类目为空则只删除特定类型数据
            if(ads.size() == 0){
            	db.delete("ad", "type" + "=?", new String[]{type});
            }else{
            	//存放地址
				for (int i = 0; i < ads.size(); i++) {
					
					ContentValues cv = new ContentValues();
					cv.put("ad_name", ads.get(i).getAd_name());
					cv.put("image_url", ads.get(i).getImage_url());
					cv.put("text_title", ads.get(i).getText_title());
					cv.put("image_link", ads.get(i).getImage_link());
					// type comes from the argument, not from the bean, so every row is filed under
					// the type being replaced.
					cv.put("type", type);
					
					db.insertData("ad", cv);
				}
          }
			// If any earlier step throws, the replacement is rolled back, the old ads of this type
			// stay and false is returned.
			this.db.endTran();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			this.db.rollbackTran();
			return false;
		} finally {
			if (this.db != null)
				this.db.close();
		}
	}

}
