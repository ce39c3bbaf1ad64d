/*
 * Records read item ids in the tb_id_action table, each row holding an id, an int type and a
 * String flag. saveActionID inserts one row per call. The three readers differ only in the column
 * and value arguments they pass to getAllDatas, and each returns the matching ids as ActionIDBean
 * objects. Every method opens and closes the DBAdapter itself, and errors are printed and
 * swallowed.
 */
package com.galdelin.htx.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.galdelin.htx.bean.ActionIDBean;

import java.util.ArrayList;
import java.util.List;

/**
 * ActionID，本地存储PushID列表
 *
 */
public class ActionIDDao {
	public final DBAdapter db;
	
	public ActionIDDao(Context context) {
		this.db = new DBAdapter(context);
	}

	//获取活动在线阅读ID
	public List<ActionIDBean> getCurPreferReadID(){
		// Returns an empty list when nothing matches or when an error occurs; in both cases
		// finally closes the cursor and the database.
		Cursor mCursor = null;
		List<ActionIDBean> idbeans = new ArrayList<ActionIDBean>();
		try{
			db.open();
			
			mCursor = db.getAllDatas("tb_id_action", "action_id_type", "1", "action_id_flag", "1");  //类型为"1"，标识为"1"
			if(mCursor == null||mCursor.getCount()<1)
				return idbeans;

			mCursor.moveToFirst();
			while(!mCursor.isAfterLast()){
				ActionIDBean idbean = new ActionIDBean();
				// Only the id column is copied into each bean.
				idbean.setActionid(mCursor.getInt(mCursor.getColumnIndex("action_id_id")));
				idbeans.add(idbean);
				mCursor.moveToNext();
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(mCursor!=null)mCursor.close();
			if(db!=null)db.close();
		}
		
		return idbeans;
	}
	//获取公司网点在线阅读ID
	public List<ActionIDBean> getWqPreferReadID(){
		Cursor mCursor = null;
		List<ActionIDBean> idbeans = new ArrayList<ActionIDBean>();
		try{
			db.open();
			
			// Same query as getCurPreferReadID except that the flag value is "2".
			mCursor = db.getAllDatas("tb_id_action", "action_id_type", "1", "action_id_flag", "2");  //类型为"1"，标识为"2"
			if(mCursor == null||mCursor.getCount()<1)
				return idbeans;

			mCursor.moveToFirst();
			while(!mCursor.isAfterLast()){
				ActionIDBean idbean = new ActionIDBean();
				idbean.setActionid(mCursor.getInt(mCursor.getColumnIndex("action_id_id")));
				idbeans.add(idbean);
				mCursor.moveToNext();
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(mCursor!=null)mCursor.close();
			if(db!=null)db.close();
		}
			
		return idbeans;
	}
	//获取本地生活阅读ID
	public List<ActionIDBean> getLifeReadID() {
		Cursor mCursor = null;
		List<ActionIDBean> idbeans = new ArrayList<ActionIDBean>();
		try{
			db.open();
			
			// Filters on type alone, so rows with type 2 are returned whatever their flag.
			mCursor = db.getAllDatas("tb_id_action", "action_id_type", "2");  //本地生活类型为2
			if(mCursor == null||mCursor.getCount()<1)
				return idbeans;

			mCursor.moveToFirst();
			while(!mCursor.isAfterLast()){
				ActionIDBean idbean = new ActionIDBean();
				idbean.setActionid(mCursor.getInt(mCursor.getColumnIndex("action_id_id")));
				idbeans.add(idbean);
				mCursor.moveToNext();
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(mCursor!=null)mCursor.close();
			if(db!=null)db.close();
		}

		return idbeans;
	}

	//存储已阅读的信息ID
	public void saveActionID(int actionId,int type, String flag) {
		try {
			db.open();

			
				// No existing row is looked up before inserting, so saving the same id twice
				// issues two inserts.
				ContentValues cv = new ContentValues();
				cv.put("action_id_id", actionId);
				cv.put("action_id_flag", flag);
				cv.put("action_id_type", type);
				
				db.insertData("tb_id_action", cv);
				cv.clear();
		} catch (Exception e) {
			// A failed insert is only printed; the method returns normally and the caller cannot
			// tell.
			e.printStackTrace();
		}finally{
			if(db!=null)db.close();
		}
	}
}
