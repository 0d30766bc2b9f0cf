/*
 * Wraps one SQLite database holding six tables (columns, articles, article cache, ads, votes and
 * saves) and offers insert, query, update and delete helpers for them. Each call asks the shared
 * static helper for a handle. Writes and single-row reads close that handle in a finally block,
 * while methods that return a Cursor leave it open so the caller can read. Batch inserts run
 * inside one transaction. The nested helper creates all tables on first open and drops and
 * recreates them on any version change.
 */
package com.c2.newsreader.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import com.c2.newsreader.module.Ad;
import com.c2.newsreader.module.Article;
import com.c2.newsreader.module.ArticleCache;
import com.c2.newsreader.module.Column;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

public class DatabaseUtil {
	private static final String TAG = "DatabaseUtil";
	private static final String DATABASE_NAME = "news_db";
	private static final int DATABASE_VERSION = 1;
	private Context mContext = null;
	/**
	 * Static, so every DatabaseUtil object shares it, and each constructor call replaces it with a
	 * new helper.
	 */
	private static DatabaseHelper mOpenHelper = null;	
	private static DatabaseUtil instance = null;

	private DatabaseUtil(Context context) {
		mContext = context;
		mOpenHelper = new DatabaseHelper(context);
	}
	
	/**
	 * Returns the stored instance when one is set; otherwise it builds a new object, which also
	 * replaces the shared helper.
	 */
	public synchronized static DatabaseUtil getInstance(Context context) {
		return (instance == null) ? new DatabaseUtil(context) : instance;
	}
	
	/**
	 * Does anything only while instance is set: it then closes the shared helper and clears
	 * instance.
	 */
	public void close() {
		if (instance != null) {
			mOpenHelper.close();
			instance = null;
		}
	}
	
	/**
	 * Empties every table but keeps the schema and the database file. The handle is left open.
	 */
	public void clearData() {
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		db.execSQL("DELETE FROM columns");
		db.execSQL("DELETE FROM " + ArticleTable.TABLE_NAME);
		db.execSQL("DELETE FROM " + ArticleCacheTable.TABLE_NAME);
		db.execSQL("DELETE FROM " + AdTable.TABLE_NAME);
		db.execSQL("DELETE FROM " + VotesTable.TABLE_NAME);
		db.execSQL("DELETE FROM " + SavesTable.TABLE_NAME);
	}
	
	/**
	 * Removes the database file itself and returns true only if File.delete succeeded.
	 */
	public boolean deleteDatabase() {
		File dbFile = mContext.getDatabasePath(DATABASE_NAME);
		return dbFile.delete();
	}

	/**
	 * Returns the number of rows actually inserted. Null or empty input returns 0 without opening
	 * the database.
	 */
	public int insertColumns(List<Column> columns) {
		int result = 0;
		if (null == columns || 0 == columns.size())
			return 0;
		
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		try {
			db.beginTransaction();
			
			// Walks the list from last to first, so the last element is inserted first. Entries
			// whose id is empty or the literal "false" are logged and skipped.
			for (int i = columns.size() - 1; i >= 0; i--) {
				Column c = columns.get(i);
				Log.d(TAG, "insertColumn, column id=" + c._id);
				if (!TextUtils.isEmpty(c._id) && !c._id.equals("false")) {
					ContentValues initialValues = c.makeValues();
					long rowId = db.insert("columns", null, initialValues);
					
					// insert returns -1 instead of throwing when a row fails. For example, a
					// column whose _id is already stored breaks the primary key. Only successful
					// rows raise result.
					if (-1 == rowId)
						Log.e(TAG, "cann't insert the column : " + c.toString());
					else {
						result ++;
						Log.v(TAG, "Insert column");
					}	
				} else {
					Log.e(TAG, "tweet id is null, ghost message encounted");
				}
			}
			// Reached only if the loop finished without throwing. Otherwise endTransaction rolls
			// back every row of this batch.
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			// Closed after endTransaction, because the transaction has to end on an open handle.
			if (db.isOpen()) db.close();
		}
		return result;
	}
	
	/**
	 * The database stays open because the returned Cursor reads from it, so the caller must close
	 * the Cursor. _id is a text column, so the descending order is string order.
	 */
	public Cursor fetchAllColumns() {
		SQLiteDatabase mDb = mOpenHelper.getReadableDatabase();
		return mDb.query("columns", ColumnTable.TABLE_COLUMNS, null, null, null, null, "_id DESC ");
	}
	
	/**
	 * Flags are stored as text, so this matches rows whose is_subscription holds "1", as written
	 * by subscriptionColumns.
	 */
	public Cursor fetchSubscriptionColumns() {
		SQLiteDatabase db = mOpenHelper.getReadableDatabase();
		return db.query("columns", ColumnTable.TABLE_COLUMNS, "is_subscription=1", null, null, null, "_id DESC ");
	}
	
	/**
	 * Keeps only columns that are both subscribed and marked for download.
	 */
	public Cursor fetchDownloadColumns() {
		SQLiteDatabase db = mOpenHelper.getReadableDatabase();
		return db.query("columns", ColumnTable.TABLE_COLUMNS, "is_subscription=1 AND is_download=1", null, null, null, "_id DESC ");
	}
	
	public Cursor fetchRecommendColumns() {
		SQLiteDatabase mDb = mOpenHelper.getReadableDatabase();
		return mDb.query("columns", ColumnTable.TABLE_COLUMNS, "is_recommend=1", null, null, null, "_id DESC ");
	}
	
	/**
	 * Sets is_subscription to value on the row with this _id; an unknown id changes no row.
	 * getReadableDatabase normally returns the same writable connection, which lets the update go
	 * through.
	 */
	public void subscriptionColumns(String id, String value) {
		SQLiteDatabase db = mOpenHelper.getReadableDatabase();
		try {
			ContentValues values = new ContentValues();
		    values.put("is_subscription", value);
		    db.update("columns", values, "_id=?", new String[]{id});
		} finally {
			if (db.isOpen()) db.close();
		}
	}
	
	public void downloadColumns(String id, String value) {
		SQLiteDatabase db = mOpenHelper.getReadableDatabase();
		try {
			ContentValues values = new ContentValues();
		    values.put("is_download", value);
		    db.update("columns", values, "_id=?", new String[]{id});
		} finally {
			if (db.isOpen()) db.close();
		}
	}
	
	/**
	 * The null where clause sets is_download on every row of columns.
	 */
	public void downloadAllColumns(String value) {
		SQLiteDatabase db = mOpenHelper.getReadableDatabase();
		try {
			ContentValues values = new ContentValues();
		    values.put("is_download", value);
		    db.update("columns", values, null, null);
		} finally {
			if (db.isOpen()) db.close();
		}
	}
	
	/**
	 * Same loop as insertColumns but for the article table. Here result counts each entry with a
	 * usable id that was passed to insert, whatever insert returned.
	 */
	public int insertArticles(List<Article> articles) {
		int result = 0;
		if (null == articles || 0 == articles.size())
			return 0;
		
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		try {
			db.beginTransaction();
			
			for (int i = articles.size() - 1; i >= 0; i--) {
				Article c = articles.get(i);
				Log.d(TAG, "insertNews, news id=" + c._id);
				if (!TextUtils.isEmpty(c._id) && !c._id.equals("false")) {
					ContentValues initialValues = c.makeValues();
					try {
						db.insert(ArticleTable.TABLE_NAME, null, initialValues);
					} catch (Exception e) {
						Log.e(TAG, "cann't insert the news : " + c.toString());
					}
					result++;
					Log.v(TAG, "Insert news");
				} else {
					Log.e(TAG, "tweet id is null, ghost message encounted");
				}
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			if (db.isOpen()) db.close();
		}
		return result;
	}
	
	/**
	 * Deletes only the articles whose column id equals columnId.
	 */
	public void clearArticlesByColumnId(String columnId) {
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		try {
			db.delete(ArticleTable.TABLE_NAME, ArticleTable.COLUMN_ID + "=?", new String[]{columnId});
		} finally {
			if (db.isOpen()) db.close();
		}
	}
	
	/**
	 * The id "000000", in any case, selects articles from all columns; any other id filters by
	 * column. limit is passed as SQL LIMIT text, such as "20". A null columnId throws before any
	 * query runs.
	 */
	public Cursor fetchArticlesByColumnId(String columnId, String limit) {
		SQLiteDatabase db = mOpenHelper.getReadableDatabase();
		return (columnId.equalsIgnoreCase("000000")) ? 
				db.query(ArticleTable.TABLE_NAME, ArticleTable.TABLE_COLUMNS, null, null, null, null, "_id DESC ", limit) :
				db.query(ArticleTable.TABLE_NAME, ArticleTable.TABLE_COLUMNS, ArticleTable.COLUMN_ID + "=?", new String[]{columnId}, null, null, "_id DESC ", limit);
	}
	
	/**
	 * Counts rows by running a full query and reading the Cursor's count, then closes both the
	 * cursor and the database.
	 */
	public int countArticleCache() {
		int result = 0;
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		Cursor cs = null;
		try {
			cs = db.query(ArticleCacheTable.TABLE_NAME, ArticleCacheTable.TABLE_COLUMNS, null, null, null, null, null);
			result = cs.getCount();
		} finally {
			if (cs != null && !cs.isClosed())
				cs.close();
			if (db.isOpen()) db.close();
		}
		return result;
	}
	
	public void clearArticleCache() {
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		try {
			db.delete(ArticleCacheTable.TABLE_NAME, null, null);
		} finally {
			if (db.isOpen()) db.close();
		}
	}
	
	/**
	 * Returns null when no cached row has this _id; otherwise it parses the first matching row.
	 */
	public ArticleCache fetchArticleCacheById(String articleId) {
		ArticleCache result = null;
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		Cursor cs = null;
		try {
			cs = db.query(ArticleCacheTable.TABLE_NAME, ArticleCacheTable.TABLE_COLUMNS, "_id=?", new String[]{articleId}, null, null, null);
			if (cs.moveToFirst())
				result = ArticleCacheTable.parseCursor(cs);
		} finally {
			if (cs != null && !cs.isClosed())
				cs.close();
			if (db.isOpen()) db.close();
		}
		return result;
	}
	
	/**
	 * A single insert outside any transaction. The value returned by insert is discarded.
	 */
	public void insertArticleCache(ArticleCache ac) {
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		try {
			ContentValues initialValues = ac.makeValues();
			db.insert(ArticleCacheTable.TABLE_NAME, null, initialValues);
		} finally {
			if (db.isOpen()) db.close();
		}
	}
 	
	/**
	 * Runs a text file of SQL statements from the app's data directory, one statement per line,
	 * then deletes the file.
	 */
	public void loadCache(String cacheFile) {
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		try {
			File file = new File("/data/data/com.c2.newsreader/" + cacheFile);
			InputStream instream = new FileInputStream(file);
			if (instream != null) {
				InputStreamReader inputreader = new InputStreamReader(instream);
				BufferedReader buffreader = new BufferedReader(inputreader);
				String line;
				// each line of the cache file is one SQL statement
				while ((line = buffreader.readLine()) != null) {
					try {
						// A failing statement is logged and skipped, so later lines still run.
						db.execSQL(line);
					} catch(Exception e) {
						Log.e(TAG, "cann't insert the article_cache : " + line);
					}
				}
				instream.close();
			}
			// Reached only after the whole file has been read. If opening or reading throws an
			// IOException, the file is kept and the error is only printed.
			file.delete();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (db.isOpen()) db.close();
		}
	}
	
	/**
	 * Ads counterpart of fetchArticlesByColumnId, with the same "000000" rule for selecting every
	 * column.
	 */
	public Cursor fetchAdsByColumnId(String columnId, String limit) {
		SQLiteDatabase db = mOpenHelper.getReadableDatabase();
		return (columnId.equalsIgnoreCase("000000")) ? 
				db.query(AdTable.TABLE_NAME, AdTable.TABLE_COLUMNS, null, null, null, null, "_id DESC ", limit) :
				db.query(AdTable.TABLE_NAME, AdTable.TABLE_COLUMNS, AdTable.COLUMN_ID + "=?", new String[]{columnId}, null, null, "_id DESC ", limit);
	}
	
	
	public void clearAdsByColumnId(String columnId) {
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		try {
			db.delete(AdTable.TABLE_NAME, AdTable.COLUMN_ID + "=?", new String[]{columnId});
		} finally {
			if (db.isOpen()) db.close();
		}
	}
	
	/**
	 * Entries with an unusable id are skipped here without a log line. Otherwise the rules and
	 * counting match insertArticles.
	 */
	public int insertAds(List<Ad> ads) {
		int result = 0;
		if (null == ads || 0 == ads.size())
			return 0;
		
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		try {
			db.beginTransaction();
			
			for (int i = ads.size() - 1; i >= 0; i--) {
				Ad c = ads.get(i);
				if (!TextUtils.isEmpty(c._id) && !c._id.equals("false")) {

					ContentValues initialValues = c.makeValues();
					try {
						db.insert(AdTable.TABLE_NAME, null, initialValues);
					} catch (Exception e) {
						Log.e(TAG, "cann't insert the news : " + c.toString());
					}
					result++;
					Log.v(TAG, "Insert news");
				}
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			if (db.isOpen()) db.close();
		}
		return result;
	}
	
	/**
	 * Writes the same is_vote and vote_count to the row with this id in the articles, cache, saves
	 * and votes tables, keeping the copies in step. A table without that id is left unchanged.
	 */
	public void updateVoteById(String articleId, String isVote, String voteCount) {
		SQLiteDatabase db = mOpenHelper.getReadableDatabase();
		try {
			ContentValues values = new ContentValues();
		    values.put("is_vote", isVote);
		    values.put("vote_count", voteCount);
		    db.update(ArticleTable.TABLE_NAME, values, "_id=?", new String[]{articleId});
		    db.update(ArticleCacheTable.TABLE_NAME, values, "_id=?", new String[]{articleId});
		    db.update(SavesTable.TABLE_NAME, values, SavesTable._ID + "=?", new String[]{articleId});
		    db.update(VotesTable.TABLE_NAME, values, VotesTable._ID + "=?", new String[]{articleId});
		} finally {
			if (db.isOpen()) db.close();
		}
	}
	
	public Cursor fetchVotes(String limit) {
		SQLiteDatabase db = mOpenHelper.getReadableDatabase();
		return db.query(VotesTable.TABLE_NAME, VotesTable.TABLE_COLUMNS, null, null, null, null, "_id DESC ", limit);
	}
	
	public void clearVotes() {
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		try {
			db.delete(VotesTable.TABLE_NAME, null, null);
		} finally {
			if (db.isOpen()) db.close();
		}
	}
	
	/**
	 * Stores articles in the votes table, with the same skipping and counting rules as
	 * insertArticles.
	 */
	public int insertVotes(List<Article> articles) {
		int result = 0;
		if (null == articles || 0 == articles.size())
			return 0;
		
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		try {
			db.beginTransaction();
			
			for (int i = articles.size() - 1; i >= 0; i--) {
				Article c = articles.get(i);
				if (!TextUtils.isEmpty(c._id) && !c._id.equals("false")) {

					ContentValues initialValues = c.makeValues();
					try {
						db.insert(VotesTable.TABLE_NAME, null, initialValues);
					} catch (Exception e) {
						Log.e(TAG, "cann't insert the news : " + c.toString());
					}
					result++;
					Log.v(TAG, "Insert news");
				} else {
					Log.e(TAG, "tweet id is null, ghost message encounted");
				}
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			if (db.isOpen()) db.close();
		}
		return result;
	}
	
	/**
	 * Pages start at 1, and the limit string is SQL "offset, count". For example, pageSize 10 and
	 * currentPage 3 give "20, 10", which skips 20 rows and returns the next 10.
	 */
	public Cursor fetchSaves(int pageSize, int currentPage) {
		SQLiteDatabase db = mOpenHelper.getReadableDatabase();
		return db.query(SavesTable.TABLE_NAME, SavesTable.TABLE_COLUMNS, null, null, null, null, SavesTable._ID + " DESC ", 
				(currentPage - 1) * pageSize + ", " + pageSize);
	}
	
	/**
	 * Reads from the saves table, but builds the Article with ArticleTable's parser. Returns null
	 * when no saved row matches.
	 */
	public Article fetchSaveById(String articleId) {
		Article result = null;
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		Cursor cs = null;
		try {
			cs = db.query(SavesTable.TABLE_NAME, SavesTable.TABLE_COLUMNS, "_id=?", 
					new String[]{articleId}, null, null, null);
			if (cs.moveToFirst())
				result = ArticleTable.parseCursor(cs);
		} finally {
			if (cs != null && !cs.isClosed())
				cs.close();
			if (db.isOpen()) db.close();
		}
		return result;
	}
	
	public void clearSavesById(String articleId) {
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		try {
			db.delete(SavesTable.TABLE_NAME, "_id=?", new String[]{articleId});
		} finally {
			if (db.isOpen()) db.close();
		}
	}
	
	/**
	 * Returns false only if building the values or the insert throws. An insert that reports -1
	 * still returns true.
	 */
	public Boolean insertSaves(Article n) {
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		try {
			ContentValues initialValues = n.makeValues();
			db.insert(SavesTable.TABLE_NAME, null, initialValues);
		} catch (Exception e) {
			return false;
		} finally {
			if (db.isOpen()) db.close();
		}
		return true;
	}
	
	/**
	 * Copies a cached article into saves. Returns false when the cache has no row with this id or
	 * when any step throws.
	 */
	public Boolean insertSavesById(String articleId) {
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		try {
			Cursor cs = db.query(ArticleCacheTable.TABLE_NAME, ArticleCacheTable.TABLE_COLUMNS, "_id=?", 
					new String[]{articleId}, null, null,null);
			if (!cs.moveToFirst()) {
				cs.close();
				return false;
			}
			
			ArticleCache ac = ArticleCacheTable.parseCursor(cs);
			cs.close();
			// Only these eight fields are carried over from the cache entry to the saved Article.
			Article n = new Article();
			n._id = ac._id;
			n.title = ac.title;
			n.description = ac.description;
			n.column_id = ac.column_id;
			n.top_image = ac.top_image;
			n.created = ac.created;
			n.vote_count = ac.vote_count;
			n.is_vote = ac.is_vote;
			ContentValues initialValues = n.makeValues();
			db.insert(SavesTable.TABLE_NAME, null, initialValues);
		} catch (Exception e) {
			return false;
		} finally {
			if (db.isOpen()) db.close();
		}
		return true;
	}
	
	/**
	 * Opens DATABASE_NAME at DATABASE_VERSION with no custom cursor factory; the two shorter
	 * constructors only fill in these defaults.
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper {

		public DatabaseHelper(Context context) {
			this(context, DATABASE_NAME, DATABASE_VERSION);
		}

		public DatabaseHelper(Context context, String name, int version) {
			this(context, name, null, version);
		}

		public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			Log.d(TAG, "Create Database.");

			// The columns table is defined inline. Its _id primary key is what makes a duplicate
			// column insert fail.
			db.execSQL("create table columns(_id text not null,"
					+ "column text,"
					+ "is_recommend text,"
					+ "is_subscription text,"
					+ "is_download text,"
					+ "host text,"
					+ "PRIMARY KEY (_id))");
			
			db.execSQL(ArticleTable.CREATE_TABLE);
			db.execSQL(ArticleCacheTable.CREATE_TABLE);
			db.execSQL(AdTable.CREATE_TABLE);
			
			db.execSQL(VotesTable.CREATE_TABLE);
			db.execSQL(SavesTable.CREATE_TABLE);
		}
		
		@Override
		public synchronized void close() {
			Log.d(TAG, "Close Database.");
			super.close();
		}
		
		@Override
		public void onOpen(SQLiteDatabase db) {
			Log.d(TAG, "Open Database.");
			super.onOpen(db);
		}

		/**
		 * Any version change drops every table and recreates the schema, so all stored rows are
		 * lost.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.d(TAG, "Upgrade Database.");
			dropAllTables(db);
			db.execSQL("create table columns(_id text not null,"
					+ "column text,"
					+ "is_recommend text,"
					+ "is_subscription text,"
					+ "is_download text,"
					+ "host text,"
					+ "PRIMARY KEY (_id))");
			db.execSQL(ArticleTable.CREATE_TABLE);
			db.execSQL(ArticleCacheTable.CREATE_TABLE);
			db.execSQL(AdTable.CREATE_TABLE);
			db.execSQL(VotesTable.CREATE_TABLE);
			db.execSQL(SavesTable.CREATE_TABLE);
		}
		
		private void dropAllTables(SQLiteDatabase db) {
			db.execSQL("DROP TABLE IF EXISTS columns");
			db.execSQL("DROP TABLE IF EXISTS " + ArticleTable.TABLE_NAME);
			db.execSQL("DROP TABLE IF EXISTS " + ArticleCacheTable.TABLE_NAME);
			db.execSQL("DROP TABLE IF EXISTS " + AdTable.TABLE_NAME);
			db.execSQL("DROP TABLE IF EXISTS " + VotesTable.TABLE_NAME);
			db.execSQL("DROP TABLE IF EXISTS " + SavesTable.TABLE_NAME);
		}
	}
}
