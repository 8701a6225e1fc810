/*
 * Declares the applyfor table name on a SQLiteDALBase subclass; its create and update hooks run no
 * SQL, and its table-name and cursor hooks return null.
 */
package com.zy.part_timejob.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zy.part_timejob.db.base.SQLiteDALBase;

public class ApplyForJobDB extends SQLiteDALBase {
	public final String TABLE_APPLYFOR = "applyfor";

	public ApplyForJobDB(Context context) {
		super(context);

	}

	@Override
	public void createTable(SQLiteDatabase pSqLiteDatabase) {

	}

	@Override
	public void updateTable(SQLiteDatabase pSqLiteDatabase) {

	}

	@Override
	public String[] getTableNameAndPk() {
		return null;
	}

	@Override
	public Object findModel(Cursor pCursor) {
		return null;
	}

}
