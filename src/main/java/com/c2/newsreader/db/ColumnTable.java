/*
 * Helper for the SQLite table of news columns. It gives the table's name, its six text column
 * names, a create statement with _id as primary key, and a reader that builds a Column from one
 * cursor row. Unlike the other table classes, every name here is final. The flags is_recommend,
 * is_subscription and is_download are stored as text, and the reader returns them unchanged.
 */
package com.c2.newsreader.db;

import android.database.Cursor;
import android.provider.BaseColumns;
import android.util.Log;

import com.c2.newsreader.module.Column;

/**
 * <p>
 * 新闻栏目表的辅助类
 * </p>
 * 
 */
public class ColumnTable implements BaseColumns {
	/** TAG */
	private final static String TAG = "ColumnTable";

	/** 栏目表名称 */
	public static final String TABLE_NAME = "columns";

	/** 栏目标题 */
	public static final String COLUMN = "column";

	/** 是否推荐 */
	public static final String IS_RECOMMEND = "is_recommend";

	/** 是否订阅 */
	public final static String IS_SUBSCRIPTION = "is_subscription";

	/** 是否下载 */
	public static final String IS_DOWNLOAD = "is_download";

	/** 栏目归属 */
	public static final String HOST = "host";

	/** 所有字段 */
	public static final String[] TABLE_COLUMNS = { _ID, COLUMN, IS_RECOMMEND,
			IS_SUBSCRIPTION, IS_DOWNLOAD, HOST };

	/** 创建表SQL语句 */
	public static final String CREATE_TABLE = "create table " + TABLE_NAME
			+ "(" + _ID + " text not null," + COLUMN + " text,"
			+ IS_RECOMMEND + " text," + IS_SUBSCRIPTION + " text,"
			+ IS_DOWNLOAD + " text," + HOST + " text," + "PRIMARY KEY (_id)" + ")";

	/**
	 * Gives null plus a warning for a null or zero-row cursor. Otherwise it reads the current row,
	 * moving to the first row only when the position is still -1. For example, a fresh three-row
	 * cursor yields its first row, and one already moved to row 2 yields row 2.
	 */
	public static Column parseCursor(Cursor cursor) {
		Column column = null;

		if (cursor != null && cursor.getCount() != 0) {
			if (-1 == cursor.getPosition()) {
				cursor.moveToFirst();
			}

			column = new Column();
			// A missing column in the cursor's projection makes getColumnIndexOrThrow throw here
			// instead of returning a partly filled Column.
			column._id = cursor.getString(cursor.getColumnIndexOrThrow(_ID));
			column.column = cursor
					.getString(cursor.getColumnIndexOrThrow(COLUMN));
			column.is_recommend = cursor.getString(cursor
					.getColumnIndexOrThrow(IS_RECOMMEND));
			column.is_subscription = cursor.getString(cursor
					.getColumnIndexOrThrow(IS_SUBSCRIPTION));
			column.is_download = cursor.getString(cursor
					.getColumnIndexOrThrow(IS_DOWNLOAD));
			column.host = cursor.getString(cursor.getColumnIndexOrThrow(HOST));
		} else {
			Log.w(TAG, "Cann't parse Cursor, bacause cursor is null or empty.");
		}
		return column;
	}

}
