/*
 * Single SQLiteOpenHelper for the app. Creating the schema builds each table class listed by
 * SQLiteDataBaseConfig through reflection and asks it to create its table. Upgrading from version
 * 1 rebuilds the tables and keeps the browse rows.
 */
package com.zy.part_timejob.db.base;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * 作用：这个类主要是去管理SQLite数据库的创建与更新
 * 
 */
public class SQLiteHelper extends SQLiteOpenHelper {

	private static SQLiteHelper INSTANCE = null;// 这个类是SQLiteHalper 的实例（采用单例模式）
	private static SQLiteDataBaseConfig SQLITE_DATA_BASE_CONFIG = null;// 这是一个数据库的配置类，存有数据库的版本，表和类的映射关系
	private Context mContext;
	private Reflection mReflection;

	public static SQLiteHelper getInstance(Context pContext) {
		if (INSTANCE == null) {
			// The config must be set before the constructor runs, because its super call reads the
			// name and version from it.
			SQLITE_DATA_BASE_CONFIG = SQLiteDataBaseConfig.getInstance();
			INSTANCE = new SQLiteHelper(pContext);
		}
		return INSTANCE;
	}

	private SQLiteHelper(Context pContext) {
		super(pContext, SQLITE_DATA_BASE_CONFIG.getDataBaseName(), null,
				SQLITE_DATA_BASE_CONFIG.getDataBaseVersion());
		this.mContext = pContext;
	}

	@Override
	public void onCreate(SQLiteDatabase pDatabase) {
		// 创建所有表(初始化模式)      
		ArrayList<String> mArrayList = SQLITE_DATA_BASE_CONFIG.getTables();
		mReflection = new Reflection();
		for (int i = 0; i < mArrayList.size(); i++) {
			try {
				// Each listed class is built with the Context as its only constructor argument. A
				// failure is printed and that table is skipped, so the remaining tables are still
				// created.
				SqliteDataTable _SqliteDataTable = (SqliteDataTable) mReflection
						.newInstance(mArrayList.get(i),
								new Object[] { mContext },
								new Class[] { Context.class });
				_SqliteDataTable.createTable(pDatabase);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only an old version of 1 is handled; any other old version leaves the schema untouched.
		if (oldVersion == 1 ) {//upgrade_ver_2
			//1.修改原始浏览表
			db.execSQL("ALTER TABLE browse RENAME TO t_browse");
			//2.删除原始发布表和申请表
			db.execSQL("DROP TABLE IF EXISTS release");
			db.execSQL("DROP TABLE IF EXISTS applyfor");
			//3.创建所有表
			this.onCreate(db);
			//4.同步浏览表
			db.execSQL("insert into browse select *,' ',' ' from t_browse");
			db.execSQL("DROP TABLE IF EXISTS t_browse");
 		} 
	}

	/**
	 * 数据库表实现的接口类
	 */
	public interface SqliteDataTable {

		/**
		 * 创建的表
		 * 
		 * @param pDatabase
		 *            数据库的实例
		 */
		public void createTable(SQLiteDatabase pDatabase);

		/**
		 * 更新表
		 * 
		 * @param pDatabase
		 *            数据库的实例
		 */
		public void updateTable(SQLiteDatabase pDatabase);

	}
}
