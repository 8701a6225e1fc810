/*
 * Stores job-release records in a local SQLite table and maps them to and from ReleaseInfo
 * objects. createTable builds the schema, createParms turns a ReleaseInfo into ContentValues for
 * insert and update, and findModel reads one cursor row back into a ReleaseInfo. The query methods
 * build a SELECT over the table and hand it to the inherited getList or getObject. Column names
 * are spelled out separately in createTable, createParms and findModel, so renaming or adding a
 * field means changing all three together.
 */
package com.zy.part_timejob.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zy.part_timejob.db.base.SQLiteDALBase;
import com.zy.part_timejob.vo.ReleaseInfo;

import java.util.ArrayList;

/**
 * Gets database access (getDataBase, delete, getList, getObject) from SQLiteDALBase and adds only
 * the mapping for this one table.
 */
public class ReleaseDB extends SQLiteDALBase {
	
	/**
	 * Table name used directly by update and by the SELECT builders; createTable spells the same
	 * name out in its own SQL, so the two must change together.
	 */
	public final String TABLE_RELEASE="release";
	
	/**
	 * The Context goes to the base class; this class keeps no state of its own beyond the table
	 * name.
	 */
	public ReleaseDB(Context context) {
		super(context);
	}
	
	/**
	 * Builds a ContentValues keyed by column name from p's fields. _id is left out so SQLite
	 * assigns it on insert, and releasePlaceDemand and releaseWalls are never set, so inserted
	 * rows leave them NULL. Because update reuses this map, an update rewrites every column listed
	 * here, not only the fields that changed.
	 */
	public ContentValues createParms(ReleaseInfo p) 
	{
		ContentValues cv = new ContentValues();
		// Flag columns such as releaseIsFirm or releaseIsPrice are copied alongside the values
		// they gate, whatever the flag's value.
		cv.put("releaseState",p.releaseState);
		cv.put("releaseType",p.releaseType);
		cv.put("releaseProgess",p.releaseProgess);
		cv.put("releaseID",p.releaseID);
		cv.put("releaseTitle",p.releaseTitle);
		cv.put("releaseClassicID",p.releaseClassicID);
		cv.put("releaseClassic",p.releaseClassic);
		cv.put("releaseSenClassicID",p.releaseSenClassicID);
		cv.put("releaseSenClassic", p.releaseSenClassic);
		cv.put("releaseSenClassicTYPE", p.releaseSenClassicTYPE);
		cv.put("releaser", p.releaser);
		cv.put("releaseResume",p.releaseResume);
		cv.put("releaseIsFirm", p.releaseIsFirm);
		cv.put("releaseFirmName", p.releaseFirmName);
		cv.put("releaseFirmDes", p.releaseFirmDes);
		cv.put("releaseIsPlace", p.releaseIsPlace);
		cv.put("releasePlaceExpain", p.releasePlaceExpain);
		cv.put("releaseLerPlace", p.releaseLerPlace);
		cv.put("releasePlace",p.releasePlace);
		cv.put("releasePlaceIDS",p.releasePlaceIDS);
		cv.put("releaseIsTime", p.releaseIsTime);
		cv.put("releaseDate", p.releaseDate);
		cv.put("releaseTime", p.releaseTime);
		cv.put("releaseTimeExplain", p.releaseTimeExplain);
		cv.put("releaseInfoValidity", p.releaseInfoValidity);
		cv.put("releaseIsPrice", p.releaseIsPrice);
		cv.put("releaseMinPrice", p.releaseMinPrice);
		cv.put("releaseMaxPrice", p.releaseMaxPrice);
		cv.put("releasePriceUnit", p.releasePriceUnit);
		cv.put("releaseIsBounds", p.releaseIsBounds);
		cv.put("releaseBounds", p.releaseBounds);
		cv.put("releasePersonNum", p.releasePersonNum);
		cv.put("releaseDoUnit", p.releaseDoUnit);
		cv.put("releaseMinDo", p.releaseMinDo);
		cv.put("releaseMaxDo", p.releaseMaxDo);
		cv.put("releaseMinAge", p.releaseMinAge);
		cv.put("releaseMaxAge", p.releaseMaxAge);
		cv.put("releaseAge", p.releaseAge);
		cv.put("releaseIsAge", p.releaseIsAge);
		cv.put("releaseSexID", p.releaseSexID);
		cv.put("releaseSex", p.releaseSex);
		cv.put("releaseIsSex", p.releaseIsSex);
		cv.put("releaseSufferID", p.releaseSufferID);
		cv.put("releaseSuffer", p.releaseSuffer);
		cv.put("releaseIsSuffer", p.releaseIsSuffer);
		cv.put("releaseEduDegreeID", p.releaseEduDegreeID);
		cv.put("releaseEduDegree", p.releaseEduDegree);
		cv.put("releaseEduBg", p.releaseEduBg);
		cv.put("releaseIsEduBg", p.releaseIsEduBg);
		cv.put("releaseInterviewID", p.releaseInterviewID);
		cv.put("releaseInterview", p.releaseInterview);
		cv.put("releaseAptitude", p.releaseAptitude);
		cv.put("releaseIsAptitude", p.releaseIsAptitude);
		cv.put("releaseOtherDemand", p.releaseOtherDemand);
		cv.put("releaseDuty", p.releaseDuty);
		return cv;
	}
	
	/**
	 * Runs one CREATE TABLE in the main schema, with brackets quoting the table and column names.
	 * The tabs and spaces inside the fragments are only whitespace in the SQL. The statement has
	 * no IF NOT EXISTS, so running it on a database that already has the table fails; it belongs
	 * in first-time creation.
	 */
	public void createTable(SQLiteDatabase db) {
		StringBuffer sb = new StringBuffer();
		// _id is the key reported by getTableNameAndPk; with AUTOINCREMENT, row ids start at 1,
		// which is what lets insert treat a positive id as success.
		sb.append("Create TABLE MAIN.[release](")
				.append("\t\t  [_id] INTEGER PRIMARY KEY AUTOINCREMENT")
				.append("         ,[releaseState] INTEGER")// 发布状态
				.append("\t\t  ,[releaseType] INTEGER")// 发布职位类型
				.append("\t\t  ,[releaseProgess] INTEGER")// 发布进度
				.append("\t\t  ,[releaseID] INTEGER")// 职位ID
				.append("\t\t  ,[releaseTitle] VARCHAR")//职位名称
				.append("\t\t  ,[releaseClassicID] INTEGER")// 职位类别ID
				.append("\t\t  ,[releaseClassic] VARCHAR")//职位类别名称集
				.append("\t\t  ,[releaseSenClassicID] INTEGER")// 职位细分类别ID
				.append("\t\t  ,[releaseSenClassic] VARCHAR")//职位细分类别名称集
				.append("\t\t  ,[releaseSenClassicTYPE] INTEGER")// 职位细分类别TYPE
				.append("\t\t  ,[releaser] VARCHAR")//联系人名称
				.append("\t\t  ,[releaseResume] VARCHAR")// 邮箱
				.append("\t\t  ,[releaseIsFirm] INTEGER")// 是否有公司
				.append("\t\t  ,[releaseFirmName] VARCHAR")// 公司名称
				.append("\t\t  ,[releaseFirmDes] VARCHAR")// 公司简介
				.append("\t\t  ,[releaseIsPlace] INTEGER")// 是否有工作区域
				.append("\t\t  ,[releasePlaceExpain] VARCHAR")// 工作区域说明
				.append("\t\t  ,[releaseLerPlace] VARCHAR")// 乘车路线
				.append("\t\t  ,[releasePlaceDemand] VARCHAR")
				.append("\t\t  ,[releasePlace] VARCHAR")
				.append("\t\t  ,[releasePlaceIDS] VARCHAR")
				.append("\t\t  ,[releaseIsTime] INTEGER")// 是否有工作时间
				.append("\t\t  ,[releaseDate] VARCHAR")// 工作日期说明
				.append("\t\t  ,[releaseTime] VARCHAR")// 工作时间说明
				.append("\t\t  ,[releaseTimeExplain] VARCHAR")// 时间补充说明
				.append("\t\t  ,[releaseInfoValidity] INTEGER")// 信息有效期
				.append("\t\t  ,[releaseIsPrice] INTEGER")// 是否有价格
				.append("\t\t  ,[releaseMinPrice] FLOAT")// 最小价格
				.append("\t\t  ,[releaseMaxPrice] FLOAT")// 最大价格
				.append("\t\t  ,[releasePriceUnit] VARCHAR")// 价格单位
				.append("\t\t  ,[releaseIsBounds] INTEGER")// 是否有奖金
				.append("\t\t  ,[releaseBounds] VARCHAR")// 奖    金说明
				.append("\t\t  ,[releasePersonNum] INTEGER")// 所需人数
				.append("\t\t  ,[releaseDoUnit] VARCHAR")// 个数的单位工作、个面试
				.append("\t\t  ,[releaseMinDo] INTEGER")// 个数的最小值
				.append("\t\t  ,[releaseMaxDo] INTEGER")// 个数的最大值

				.append("\t\t  ,[releaseMinAge] INTEGER")// 最小年龄
				.append(" \t\t  ,[releaseMaxAge] INTEGER")// 最大年龄
				.append("\t\t  ,[releaseAge] INTEGER")// 年龄
				.append("\t\t  ,[releaseIsAge] INTEGER")// 是否有年龄要求
				.append("\t\t  ,[releaseSexID] INTEGER")// 性别要求
				.append("\t\t  ,[releaseSex] VARCHAR")// 性别要求值
				.append("\t\t  ,[releaseIsSex] INTEGER")// 是否有性别要求
				.append("\t\t  ,[releaseSufferID] INTEGER")// 特殊情况ID
				.append("\t\t  ,[releaseSuffer] VARCHAR")// 特殊情况名称
				.append("\t\t  ,[releaseIsSuffer] INTEGER")// 是否有特殊情况要求

				.append("\t\t  ,[releaseEduDegreeID] INTEGER")// 学生年级ID
				.append("\t\t  ,[releaseEduDegree] VARCHAR")// 学生年级
				.append("\t\t  ,[releaseEduBg] VARCHAR")// 学历要求
				.append("\t\t  ,[releaseIsEduBg] INTEGER")// 是否有学历要求
				.append("\t\t  ,[releaseInterviewID] INTEGER")// 面试方式ID
				.append("\t\t  ,[releaseInterview] VARCHAR")// 面试方式
				.append("\t\t  ,[releaseAptitude] VARCHAR")// 特殊资质
				.append("\t\t  ,[releaseIsAptitude] INTEGER")// 是否有特殊资质
				.append("\t\t  ,[releaseWalls] VARCHAR")
				.append("\t\t  ,[releaseOtherDemand] VARCHAR")// 其他要求
				.append("\t\t  ,[releaseDuty] VARCHAR")// 工作职责
				.append(");");
		db.execSQL(sb.toString());
	}

	public void updateTable(SQLiteDatabase db) {

	}

	/**
	 * Index 0 holds the table name and index 1 the key column; insert and delete here read only
	 * index 0.
	 */
	public String[] getTableNameAndPk() {
		String[] s = { TABLE_RELEASE, "_id" };
		return s;
	}

	/**
	 * SQLiteDatabase.insert returns the new row id, or -1 on error, and the > 0 test turns that
	 * into a boolean. Example: the first row gets id 1, giving true; a failed insert gives -1,
	 * giving false.
	 */
	public boolean insert(ReleaseInfo prod) {
		ContentValues cv = createParms(prod);
		return getDataBase().insert(getTableNameAndPk()[0], null, cv) > 0;
	}

	/**
	 * Passes the WHERE clause and this table's name to the inherited two-argument delete and
	 * returns whatever it reports.
	 */
	public boolean delete(String condition) {
		boolean delNum = delete(getTableNameAndPk()[0], condition);
		return delNum;
	}

	/**
	 * sql is a WHERE clause without the WHERE keyword and cannot use ? placeholders, since
	 * whereArgs is null. Returns true when at least one row changed: "releaseID=5" matching two
	 * rows gives 2, so true; matching none gives 0, so false. A null clause makes SQLiteDatabase
	 * update every row.
	 */
	public boolean update(String sql, ReleaseInfo product) {
		ContentValues cv = this.createParms(product);
		int updateNum = getDataBase().update(TABLE_RELEASE, cv, sql, null);
		return updateNum > 0;
	}

	/**
	 * Fills a ReleaseInfo from the row the cursor currently points at; it neither moves nor closes
	 * the cursor. Columns are found by name, so their order in the result set doesn't matter, but
	 * each name used here must be present. _id, releasePlaceDemand and releaseWalls are not read.
	 */
	public Object findModel(Cursor cursor) {
		ReleaseInfo m = new ReleaseInfo();
		m.releaseState=cursor.getInt(cursor.getColumnIndex("releaseState"));
		m.releaseType=cursor.getInt(cursor.getColumnIndex("releaseType"));
		m.releaseProgess=cursor.getInt(cursor.getColumnIndex("releaseProgess"));
		// releaseID is read with getLong, unlike the other ID columns, which use getInt.
		m.releaseID=cursor.getLong(cursor.getColumnIndex("releaseID"));
		m.releaseTitle=cursor.getString(cursor.getColumnIndex("releaseTitle"));
		m.releaseClassicID=cursor.getInt(cursor.getColumnIndex("releaseClassicID"));
		m.releaseClassic=cursor.getString(cursor.getColumnIndex("releaseClassic"));
		m.releaseSenClassicID=cursor.getInt(cursor.getColumnIndex("releaseSenClassicID"));
		m.releaseSenClassic=cursor.getString(cursor.getColumnIndex("releaseSenClassic"));
		m.releaseSenClassicTYPE=cursor.getInt(cursor.getColumnIndex("releaseSenClassicTYPE"));
		m.releaser=cursor.getString(cursor.getColumnIndex("releaser"));
		m.releaseResume=cursor.getString(cursor.getColumnIndex("releaseResume"));
		m.releaseIsFirm=cursor.getInt(cursor.getColumnIndex("releaseIsFirm"));
		m.releaseFirmName=cursor.getString(cursor.getColumnIndex("releaseFirmName"));
		m.releaseFirmDes=cursor.getString(cursor.getColumnIndex("releaseFirmDes"));
		m.releaseIsPlace=cursor.getInt(cursor.getColumnIndex("releaseIsPlace"));
		m.releasePlaceExpain=cursor.getString(cursor.getColumnIndex("releasePlaceExpain"));
		m.releaseLerPlace=cursor.getString(cursor.getColumnIndex("releaseLerPlace"));
		m.releasePlace=cursor.getString(cursor.getColumnIndex("releasePlace"));
		m.releasePlaceIDS=cursor.getString(cursor.getColumnIndex("releasePlaceIDS"));
		m.releaseIsTime=cursor.getInt(cursor.getColumnIndex("releaseIsTime"));
		m.releaseDate=cursor.getString(cursor.getColumnIndex("releaseDate"));
		m.releaseTime=cursor.getString(cursor.getColumnIndex("releaseTime"));
		m.releaseTimeExplain=cursor.getString(cursor.getColumnIndex("releaseTimeExplain"));
		m.releaseInfoValidity=cursor.getInt(cursor.getColumnIndex("releaseInfoValidity"));
		m.releaseIsPrice=cursor.getInt(cursor.getColumnIndex("releaseIsPrice"));
		// Both price bounds are read with getFloat to match their FLOAT columns.
		m.releaseMinPrice=cursor.getFloat(cursor.getColumnIndex("releaseMinPrice"));
		m.releaseMaxPrice=cursor.getFloat(cursor.getColumnIndex("releaseMaxPrice"));
		m.releasePriceUnit=cursor.getString(cursor.getColumnIndex("releasePriceUnit"));
		m.releaseIsBounds=cursor.getInt(cursor.getColumnIndex("releaseIsBounds"));
		m.releaseBounds=cursor.getString(cursor.getColumnIndex("releaseBounds"));
		m.releasePersonNum=cursor.getInt(cursor.getColumnIndex("releasePersonNum"));
		m.releaseDoUnit=cursor.getString(cursor.getColumnIndex("releaseDoUnit"));
		m.releaseMinDo=cursor.getInt(cursor.getColumnIndex("releaseMinDo"));
		m.releaseMaxDo=cursor.getInt(cursor.getColumnIndex("releaseMaxDo"));
		m.releaseMinAge=cursor.getInt(cursor.getColumnIndex("releaseMinAge"));
		m.releaseMaxAge=cursor.getInt(cursor.getColumnIndex("releaseMaxAge"));
		m.releaseAge=cursor.getInt(cursor.getColumnIndex("releaseAge"));
		m.releaseIsAge=cursor.getInt(cursor.getColumnIndex("releaseIsAge"));
		m.releaseSexID=cursor.getInt(cursor.getColumnIndex("releaseSexID"));
		m.releaseSex=cursor.getString(cursor.getColumnIndex("releaseSex"));
		m.releaseIsSex=cursor.getInt(cursor.getColumnIndex("releaseIsSex"));
		m.releaseSufferID=cursor.getInt(cursor.getColumnIndex("releaseSufferID"));
		m.releaseSuffer=cursor.getString(cursor.getColumnIndex("releaseSuffer"));
		m.releaseIsSuffer=cursor.getInt(cursor.getColumnIndex("releaseIsSuffer"));
		m.releaseEduDegreeID=cursor.getInt(cursor.getColumnIndex("releaseEduDegreeID"));
		m.releaseEduDegree=cursor.getString(cursor.getColumnIndex("releaseEduDegree"));
		m.releaseEduBg=cursor.getString(cursor.getColumnIndex("releaseEduBg"));
		m.releaseIsEduBg=cursor.getInt(cursor.getColumnIndex("releaseIsEduBg"));
		m.releaseInterviewID=cursor.getInt(cursor.getColumnIndex("releaseInterviewID"));
		m.releaseInterview=cursor.getString(cursor.getColumnIndex("releaseInterview"));
		m.releaseAptitude=cursor.getString(cursor.getColumnIndex("releaseAptitude"));
		m.releaseIsAptitude=cursor.getInt(cursor.getColumnIndex("releaseIsAptitude"));
		m.releaseOtherDemand=cursor.getString(cursor.getColumnIndex("releaseOtherDemand"));
		m.releaseDuty=cursor.getString(cursor.getColumnIndex("releaseDuty"));
		return m;
	}

	/**
	 * condition is appended straight after "where 1=1", so it must start with a space and a
	 * connective: " and releaseState=1" yields "select * from release where 1=1 and
	 * releaseState=1". An empty string selects every row. The cast assumes getList returns an
	 * ArrayList whose elements are ReleaseInfo objects.
	 */
	public ArrayList<ReleaseInfo> getReleaseInfos(String condition) {
		String sql = "select * from " + TABLE_RELEASE + " where 1=1" + condition;
		return (ArrayList<ReleaseInfo>) getList(sql);
	}

	/**
	 * Builds the same query as getReleaseInfos and returns what getObject yields for it, cast to
	 * ReleaseInfo; which row comes back when several match is up to getObject.
	 */
	public ReleaseInfo getReleaseInfo(String condition) {
		String sql = "select * from " + TABLE_RELEASE + " where 1=1" + condition;
		return (ReleaseInfo) getObject(sql);
	}
}
