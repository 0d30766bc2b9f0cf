/*
 * Defines the votes table, which has the same eight text columns as saves, builds its CREATE TABLE
 * statement with _id as the primary key, and maps one Cursor row to an Article.
 */
package com.c2.newsreader.db;

import android.database.Cursor;
import android.provider.BaseColumns;
import android.util.Log;

import com.c2.newsreader.module.Article;

public class VotesTable implements BaseColumns {
	@SuppressWarnings("unused")
	private static final String TAG = "VotesTable";
	public static String TABLE_NAME = "votes";
	public static String TITLE = "title";
	public static String DESCRIPTION = "description";
	public static String COLUMN_ID = "column_id";
	public static String TOP_IMAGE = "top_image";
	public static String CREATED = "created";
	public static String VOTE_COUNT = "vote_count";
	public static String IS_VOTE = "is_vote";
	/**
	 * Projection passed when this table is queried. Parsing looks each column up by name, so this
	 * order is not relied on.
	 */
	public static String[] TABLE_COLUMNS = new String[]{BaseColumns._ID, TITLE, DESCRIPTION, COLUMN_ID, TOP_IMAGE, CREATED, VOTE_COUNT, IS_VOTE};
	public static String CREATE_TABLE = "create table " + TABLE_NAME + "(" + BaseColumns._ID + " text not null," + TITLE + " text," + DESCRIPTION + " text,"	+ COLUMN_ID + " text," + TOP_IMAGE + " text," + CREATED + " text," + VOTE_COUNT + " text," + IS_VOTE + " text," + "primary key(" + BaseColumns._ID + "))";
	
	/**
	 * Logs a warning and returns null for a null or empty cursor. Position -1 means no row has
	 * been selected yet, so the cursor is moved to its first row; otherwise the current row is
	 * read.
	 */
	public static Article parseCursor(Cursor c) {
		Article n = null;
		if (c != null && c.getCount() != 0) {
			if (-1 == c.getPosition())
				c.moveToFirst();
			n = new Article();
			// Each lookup throws IllegalArgumentException when the cursor does not contain the
			// named column.
			n._id = c.getString(c.getColumnIndexOrThrow(BaseColumns._ID));
			n.title = c.getString(c.getColumnIndexOrThrow(TITLE));
			n.description = c.getString(c.getColumnIndexOrThrow(DESCRIPTION));
			n.column_id = c.getString(c.getColumnIndexOrThrow(COLUMN_ID));
			n.top_image = c.getString(c.getColumnIndexOrThrow(TOP_IMAGE));
			n.created = c.getString(c.getColumnIndexOrThrow(CREATED));
			n.vote_count = c.getString(c.getColumnIndexOrThrow(VOTE_COUNT));
			n.is_vote = c.getString(c.getColumnIndexOrThrow(IS_VOTE));
		} else {
			Log.w(TAG, "Cann't parse Cursor, bacause cursor is null or empty.");
		}
		return n;
	}
}
