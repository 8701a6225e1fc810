/*
 * Base for table access classes: opens the writable database through the SQLiteHelper singleton on
 * first use, runs raw SQL and maps each result row to an object through the subclass's findModel.
 * Every reading helper except execSql closes the cursor it opens before returning.
 */
package com.zy.part_timejob.db.base;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zy.part_timejob.vo.ReleaseInfo;

import java.util.ArrayList;

/**
 * BLL进行数据操作的数据访问层抽象类
 * 
 */
public abstract class SQLiteDALBase implements
		SQLiteHelper.SqliteDataTable {

	/**
	 * Filled on the first getDataBase call and reused after that.
	 */
	private SQLiteDatabase mDatabase;

	private Context mContext;

	public SQLiteDALBase(Context context) {
		this.mContext = context;
	}

	/**
	 * 获得数据库
	 * 
	 * @return
	 */
	public SQLiteDatabase getDataBase() {
		if (mDatabase == null) {
			mDatabase = SQLiteHelper.getInstance(mContext)
					.getWritableDatabase();
		}
		return mDatabase;
	}

	public abstract Object findModel(Cursor pCursor);
	
	/**
	 * Index 0 must hold the table name and index 1 the key column, because getCount(String) reads
	 * them in that order.
	 */
	public abstract String[] getTableNameAndPk();

	/**
	 * 根据查询条件,查询数目(返回主键)
	 * 
	 * @param pCondition
	 *            : 查询条件
	 * @return 直接可以用的查询数目
	 */
	public int getCount(String pCondition) {
		String[] mString = getTableNameAndPk();
		// The condition is appended after "where 1=1 ", so it must be empty or start with a
		// connective: for {"t","id"} and " and id=5" the query is "Select id From t where 1=1  and
		// id=5".
		Cursor cursor = execSql("Select " + mString[1] + " From " + mString[0] + " where 1=1 "
				+ pCondition);
		int count=cursor.getCount();
		cursor.close();		
		return count;	
	}

	/**
	 * 根据表名及查询条件,判断记录是否存在
	 * 
	 * @param pColumn
	 * @param pTableName
	 * @param pCondition
	 * @return
	 */

	public int getCount(String pColumn, String pTableName,
			String pCondition) {
		Cursor cursor = execSql("Select " + pColumn + " From " + pTableName
				+ " where 1=1 " + pCondition);
		int count=cursor.getCount();
		cursor.close();		
		return count;
	}

	/**
	 * 根据表名及条件删除表数据,所有表的删除删除都是根据实体对象来删除的
	 * 
	 * @param pTableName
	 *            :表名
	 * @param pCondition
	 *            :删除的条件
	 * @return: true删除成功，false为删除失败
	 */
	public Boolean delete(String pTableName, String pCondition) {
		// Returns true only when at least one row was removed; a null condition makes SQLite
		// delete every row.
		return getDataBase().delete(pTableName, pCondition, null) > 0 ? true
				: false;
	}

	/**
	 * 获得一个集合
	 * 
	 * @param pSqlText
	 * @return
	 */
	public ArrayList<?> getList(String pSqlText) {
		Cursor mcursor = execSql(pSqlText);
		return cursorToList(mcursor);
	}

	private ArrayList<Object> cursorToList(Cursor pCursor) {
		ArrayList<Object> mList = new ArrayList<Object>();
		while (pCursor.moveToNext()) {
			Object obj = findModel(pCursor);
			mList.add(obj);
		}
		pCursor.close();
		return mList;
	}

	/*
	 * 直接获得Modle对象
	 */
	public ReleaseInfo getObject(String pSqlStr)
	{
		Cursor mcursor=execSql(pSqlStr);
		return cursorToObjct(mcursor);
	}
	
	private ReleaseInfo cursorToObjct(Cursor mcursor)
	{
		ReleaseInfo obj=new ReleaseInfo();
		if(mcursor.moveToFirst()){
			// With no rows the caller gets a new empty ReleaseInfo rather than null; otherwise
			// only the first row is mapped, and findModel must return a ReleaseInfo for the cast
			// to hold.
			obj=(ReleaseInfo) findModel(mcursor);
		}
		mcursor.close();
		return obj;
	}
	
	public Cursor execSql(String pSqlText) {
		// No bind arguments are used, and the caller must close the returned cursor.
		return getDataBase().rawQuery(pSqlText, null);
	}	

}
