/*
 * Lazily created singleton that gives SQLiteHelper the database file name, the schema version and
 * the table classes it builds when the database is created.
 */
package com.zy.part_timejob.db.base;

import java.util.ArrayList;

public class SQLiteDataBaseConfig {

	private static SQLiteDataBaseConfig INSTANCE = null;
	// ================================
	// 数据库的名字
	private static final String DATABASE_NAME = "zy_job.db";
	// 数据库的版本
	private static final int VERSION = 2;

	private SQLiteDataBaseConfig() {
	}

	public static SQLiteDataBaseConfig getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new SQLiteDataBaseConfig();
		}
		return INSTANCE;
	}

	public String getDataBaseName() {
		return DATABASE_NAME;
	}

	public int getDataBaseVersion() {
		return VERSION;
	}

	/**
	 * 获得数据库所有表
	 * 
	 * @return
	 */
	public ArrayList<String> getTables() {
		ArrayList<String> _ArrayList = new ArrayList<String>();
		String[] _SQLiteDALClassName = new String[] { "ApplyForJobDB",
				"BrowseDB", "ReleaseDB" };
		// Each name gets this package prefix, so "ReleaseDB" becomes
		// "com.zy.part_timejob.db.ReleaseDB"; SQLiteHelper builds each class by passing a Context
		// to its constructor.
		String _PackageName = "com.zy.part_timejob.db.";
		for (int i = 0; i < _SQLiteDALClassName.length; i++) {
			_ArrayList.add(_PackageName + _SQLiteDALClassName[i]);
		}
		return _ArrayList;
	}
}
