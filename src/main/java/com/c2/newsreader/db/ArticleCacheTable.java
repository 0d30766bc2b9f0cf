/*
 * Defines the SQLite table that caches articles with their body text, and a reader that maps one
 * cursor row to an ArticleCache. Its columns match ArticleTable's, plus one more, content. Every
 * column is text, including vote_count and is_vote, so counts and flags come back as strings for
 * callers to convert. _id is the primary key, so SQLite rejects a second row with the same _id
 * unless the insert resolves the conflict.
 */
package com.c2.newsreader.db;

import android.database.Cursor;
import android.provider.BaseColumns;
import android.util.Log;

import com.c2.newsreader.module.ArticleCache;

/**
 * 热点文缓存表
 * 
 */
public class ArticleCacheTable implements BaseColumns
{
    /** TAG */
    private final static String TAG = "ArticleCacheTable";

    /** 文章缓存表名 */
    public static String TABLE_NAME = "article_cache";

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

    /** 内容 */
    public static String CONTENT = "content";

    /** 所有字段 */
    public static String[] TABLE_COLUMNS =
    { _ID, TITLE, DESCRIPTION, COLUMN_ID, TOP_IMAGE, CREATED, VOTE_COUNT, IS_VOTE, CONTENT};

    /** 创建表SQL语句 */
    public static String CREATE_TABLE = "create table " + TABLE_NAME + "(" + _ID + " text not null," + TITLE + " text," + DESCRIPTION + " text," + COLUMN_ID + " text," + TOP_IMAGE + " text," + CREATED + " text," + VOTE_COUNT + " text," + IS_VOTE + " text," + CONTENT + " text,primary key(_id))";

    /**
     * Returns null and logs a warning when the cursor is null or has zero rows. Otherwise it fills
     * a new ArticleCache from the current row only, so a caller iterating a multi-row cursor calls
     * this once per position.
     */
    public static ArticleCache parseCursor(Cursor cursor)
    {
        ArticleCache article = null;

        if (cursor != null && cursor.getCount() != 0)
        {
            // A fresh cursor sits at -1 before its first row. Reading there would fail, so only
            // that case is moved to the first row, and a cursor already positioned stays where it
            // is.
            if (-1 == cursor.getPosition())
            {
                cursor.moveToFirst();
            }
            article = new ArticleCache();

            article._id = cursor.getString(cursor.getColumnIndexOrThrow(_ID));

            article.title = cursor.getString(cursor.getColumnIndexOrThrow(TITLE));

            article.description = cursor.getString(cursor.getColumnIndexOrThrow(DESCRIPTION));

            article.column_id = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_ID));

            article.top_image = cursor.getString(cursor.getColumnIndexOrThrow(TOP_IMAGE));

            article.created = cursor.getString(cursor.getColumnIndexOrThrow(CREATED));

            // Read with getString, so a count such as "12" stays a string.
            article.vote_count = cursor.getString(cursor.getColumnIndexOrThrow(VOTE_COUNT));

            article.is_vote = cursor.getString(cursor.getColumnIndexOrThrow(IS_VOTE));
            
            // Only this table has the content column, so this lookup throws
            // IllegalArgumentException for a cursor over the articles table or one whose
            // projection leaves it out.
            article.content = cursor.getString(cursor.getColumnIndexOrThrow(CONTENT)); 

        }
        else
        {
            Log.w(TAG, "Cann't parse Cursor, bacause cursor is null or empty.");
        }

        return article;
    }
}
