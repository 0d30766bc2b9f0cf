/*
 * Defines the SQLite articles table: its name, eight text columns with _id as the primary key, and
 * a reader that builds an Article from the current cursor row. The layout matches
 * ArticleCacheTable without the content column. Columns are fetched by name, so the reader needs
 * all eight in the cursor's projection but not in any fixed order.
 */
package com.c2.newsreader.db;

import android.database.Cursor;
import android.provider.BaseColumns;
import android.util.Log;

import com.c2.newsreader.module.Article;

/**
 * <p>热点文表</p>
 * 
 * 
 */
public class ArticleTable implements BaseColumns {
	/** TAG */
	private final static String TAG = "ArticleTable";

	/** 文章表名 */
	public static String TABLE_NAME = "articles";

	/** 文章标题名 */
	public static String TITLE = "title";

	/** 文章描述 */
	public static String DESCRIPTION = "description";

	/** 文章归属栏目 */
	public static String COLUMN_ID = "column_id";

	/** 文章顶部图片 */
	public static String TOP_IMAGE = "top_image";

	/** 发表时间 */
	public static String CREATED = "created";

	/** 赞数 */
	public static String VOTE_COUNT = "vote_count";

	/** 是否点赞 */
	public static String IS_VOTE = "is_vote";

	/** 所有字段 */
	public static String[] TABLE_COLUMNS = { _ID, TITLE, DESCRIPTION,
			COLUMN_ID, TOP_IMAGE, CREATED, VOTE_COUNT, IS_VOTE };

	/** 创建表SQL语句 */
	public static String CREATE_TABLE = "create table " + TABLE_NAME + "("
			+ _ID + " text not null," + TITLE + " text," + DESCRIPTION
			+ " text," + COLUMN_ID + " text," + TOP_IMAGE + " text," + CREATED
			+ " text," + VOTE_COUNT + " text," + IS_VOTE + " text,primary key("
			+ _ID + "))";

	/**
	 * Returns null, after logging a warning, for a null cursor or one with a count of zero.
	 * Otherwise it reads the current row, first moving to row 0 only if the cursor has not been
	 * moved (position -1).
	 */
	public static Article parseCursor(Cursor cursor) {
		Article article = null;

		if (cursor != null && cursor.getCount() != 0) {
			if (-1 == cursor.getPosition()) {
				cursor.moveToFirst();
			}
			article = new Article();

			// Each lookup throws IllegalArgumentException if that column is missing from the
			// cursor, so a narrower projection fails here rather than leaving a field null.
			article._id = cursor.getString(cursor.getColumnIndexOrThrow(_ID));

			article.title = cursor
					.getString(cursor.getColumnIndexOrThrow(TITLE));

			article.description = cursor.getString(cursor
					.getColumnIndexOrThrow(DESCRIPTION));

			article.column_id = cursor.getString(cursor
					.getColumnIndexOrThrow(COLUMN_ID));

			article.top_image = cursor.getString(cursor
					.getColumnIndexOrThrow(TOP_IMAGE));

			article.created = cursor.getString(cursor
					.getColumnIndexOrThrow(CREATED));

			// vote_count and is_vote are stored and returned as text; callers convert them if they
			// need numbers or booleans.
			article.vote_count = cursor.getString(cursor
					.getColumnIndexOrThrow(VOTE_COUNT));

			article.is_vote = cursor.getString(cursor
					.getColumnIndexOrThrow(IS_VOTE));

		} else {
			Log.w(TAG, "Cann't parse Cursor, bacause cursor is null or empty.");
		}

		return article;
	}
}
