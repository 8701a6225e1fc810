/*
 * Stores browsed ReleaseInfo records in a local browse table and reads them back. createParms maps
 * object fields to columns for insert and update, and findModel maps a cursor row back the other
 * way. Both must stay in step with the column list in createTable. The record's releaseID is the
 * primary key, so each release has at most one row.
 */
package com.zy.part_timejob.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zy.part_timejob.db.base.SQLiteDALBase;
import com.zy.part_timejob.vo.ReleaseInfo;

import java.util.ArrayList;

public class BrowseDB extends SQLiteDALBase {

	public final String TABLE_BROWSE = "browse";

	public BrowseDB(Context context) {
		super(context);

	}

	/**
	 * Several fields are stored under different column names, e.g. releaser goes to workerCall and
	 * distance to workDistance; findModel reads the same names back.
	 */
	public ContentValues createParms(ReleaseInfo info) {
		ContentValues cv = new ContentValues();
		cv.put("_id", info.releaseID);
		cv.put("recruitType", info.releaseType);
		cv.put("recruitUrl", info.releaseIcon);
		cv.put("recruitTitle", info.releaseTitle);
		cv.put("city", info.city);
		cv.put("area", info.area);
		cv.put("workerCall", info.releaser);
		cv.put("workPriceType", info.releaseIsPrice);
		cv.put("workPriceMin", info.releaseMinPrice);
		cv.put("workPriceMax", info.releaseMaxPrice);
		cv.put("workUnit", info.releasePriceUnit);
		cv.put("workDistance", info.distance);
		cv.put("workGrade", info.workGrade);
		cv.put("browseTime", info.browseTime);
		cv.put("userTopUrl", info.userTopUrl);
		cv.put("releaseSenClassic", info.releaseSenClassic);
		return cv;

	}

	@Override
	public void createTable(SQLiteDatabase pSqLiteDatabase) {
		StringBuffer buffer = new StringBuffer();
		// Identifiers are bracket-quoted in the MAIN schema. SQLite gives FLOAT columns REAL
		// affinity, LONG gets NUMERIC affinity, and VARCHAR gets TEXT affinity.
		buffer.append("Create  TABLE MAIN.[" + TABLE_BROWSE + "](").append("\t\t  [_id] INTEGER PRIMARY KEY ")
				.append("\t\t  ,[recruitType] INTEGER").append("\t\t  ,[recruitUrl] VARCHAR")
				.append("\t\t  ,[recruitTitle] VARCHAR").append("\t\t  ,[city] VARCHAR").append("\t\t  ,[area] VARCHAR")
				.append("\t\t  ,[workerCall] VARCHAR").append("\t\t  ,[workPriceType] INTEGER")
				.append("\t\t  ,[workPriceMin] FLOAT").append("\t\t  ,[workPriceMax] FLOAT")
				.append("\t\t  ,[workUnit] VARCHAR").append("\t\t  ,[workDistance] VARCHAR")
				.append("\t\t  ,[workGrade] FLOAT").append("\t\t  ,[browseTime] LONG")
				.append("\t\t  ,[userTopUrl] VARCHAR").append("\t\t  ,[releaseSenClassic] VARCHAR").append(");");
		pSqLiteDatabase.execSQL(buffer.toString());
	}

	@Override
	public void updateTable(SQLiteDatabase pSqLiteDatabase) {

	}

	@Override
	public String[] getTableNameAndPk() {
		// insertBrowse reads element 0 of this pair as the table name.
		return new String[] { TABLE_BROWSE, "_id" };
	}

	public boolean insertBrowse(ReleaseInfo prod) {
		ContentValues cv = createParms(prod);
		// SQLiteDatabase.insert returns -1 on failure, such as a second row with the same _id.
		// Because _id is the INTEGER PRIMARY KEY, a successful insert returns the release ID
		// itself as the rowid.
		long row = getDataBase().insert(getTableNameAndPk()[0], null, cv);
		return row > 0;
	}

	/**
	 * 按条件更新浏览记录
	 * 
	 * @param sql
	 * @param prod
	 * @return
	 */
	public boolean updateBrowse(String sql, ReleaseInfo prod) {
		ContentValues values = createParms(prod);
		int updateNum = getDataBase().update(TABLE_BROWSE, values, sql, null);
		return updateNum > 0;
	}

	@Override
	public Object findModel(Cursor pCursor) {
		ReleaseInfo info = new ReleaseInfo();
		info.releaseID = pCursor.getLong(pCursor.getColumnIndex("_id"));
		info.releaseType = pCursor.getInt(pCursor.getColumnIndex("recruitType"));
		info.releaseIcon = pCursor.getString(pCursor.getColumnIndex("recruitUrl"));
		info.releaseTitle = pCursor.getString(pCursor.getColumnIndex("recruitTitle"));
		info.city = pCursor.getString(pCursor.getColumnIndex("city"));
		info.area = pCursor.getString(pCursor.getColumnIndex("area"));
		info.releaser = pCursor.getString(pCursor.getColumnIndex("workerCall"));
		info.releaseIsPrice = pCursor.getInt(pCursor.getColumnIndex("workPriceType"));
		info.releaseMinPrice = pCursor.getFloat(pCursor.getColumnIndex("workPriceMin"));
		info.releaseMaxPrice = pCursor.getFloat(pCursor.getColumnIndex("workPriceMax"));
		info.releasePriceUnit = pCursor.getString(pCursor.getColumnIndex("workUnit"));
		info.distance = pCursor.getString(pCursor.getColumnIndex("workDistance"));
		info.workGrade = pCursor.getFloat(pCursor.getColumnIndex("workGrade"));
		info.browseTime = pCursor.getLong(pCursor.getColumnIndex("browseTime"));
		info.userTopUrl = pCursor.getString(pCursor.getColumnIndex("userTopUrl"));
		info.releaseSenClassic = pCursor.getString(pCursor.getColumnIndex("releaseSenClassic"));
		return info;
	}

	public ArrayList<ReleaseInfo> getBrowseList(String pCondition) {
		// pCondition is appended directly after "where 1=1", so it must start with a space and a
		// keyword, e.g. " order by browseTime desc" gives "select * from browse where 1=1 order by
		// browseTime desc"; an empty string returns all rows.
		String query = "select * from " + TABLE_BROWSE + " where 1=1" + pCondition;
		ArrayList<ReleaseInfo> list = (ArrayList<ReleaseInfo>) getList(query);
		return list;
	}
}
