/*
 * Describes the SQLite table that caches ads: its name, its column names, its create statement and
 * a reader that turns one cursor row into an Ad. _id is the text primary key, and the other
 * columns are text. parseCursor looks each column up by name, so it works with any cursor whose
 * projection includes TABLE_COLUMNS, in any column order.
 */
package com.c2.newsreader.db;

import android.database.Cursor;
import android.provider.BaseColumns;
import android.util.Log;

import com.c2.newsreader.module.Ad;

/**
 * <p>
 * 广告的缓存表
 * </p>
 */
public class AdTable implements BaseColumns
{
    private final static String TAG = "AdTable";
    // 表名
    public static String TABLE_NAME = "ads";

    // 字段名
    public static String TITLE = "title";
    public static String COLUMN_ID = "column_id";
    public static String TOP_IMAGE = "top_image";

    // 所有字段
    public static String[] TABLE_COLUMNS = new String[]
    { _ID, TITLE, COLUMN_ID, TOP_IMAGE };

    // 创建表SQL语句
    public static String CREATE_TABLE = "create table " + TABLE_NAME + "(" + _ID + " text not null," + TITLE + " text," + COLUMN_ID + " text" + "," + TOP_IMAGE + " text,primary key(_id))";

    /**
     * Returns null and logs a warning for a null or empty cursor. Otherwise it reads only the
     * current row. It moves to the first row only while the cursor is still at position -1, so a
     * caller stepping with moveToNext keeps its place.
     */
    public static Ad parseCursor(Cursor cursor)
    {
        Ad ad = null;
        if (cursor != null && cursor.getCount() != 0)
        {
            if (-1 == cursor.getPosition())
            {
                cursor.moveToFirst();
            }

            ad = new Ad();
            // getColumnIndexOrThrow throws IllegalArgumentException if the cursor was queried
            // without this column.
            ad._id = cursor.getString(cursor.getColumnIndexOrThrow(_ID));
            ad.title = cursor.getString(cursor.getColumnIndexOrThrow(TITLE));
            ad.column_id = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_ID));
            ad.top_image = cursor.getString(cursor.getColumnIndexOrThrow(TOP_IMAGE));

        }
        else
        {
            Log.w(TAG, "Cann't parse Cursor, bacause cursor is null or empty.");
        }

        return ad;
    }
}
