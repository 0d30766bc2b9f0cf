/*
 * Checks the rules below the screens directly, mostly without launching MainActivity: the lenient
 * Json reader, the defaults each module fills in while parsing, the cursor helpers of the table
 * classes, DatabaseUtil's paging, vote spreading and file loading, and the ConvertUtils formatters
 * for time, age, sizes and text.
 */
package com.c2.newsreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.MatrixCursor;

import com.c2.newsreader.db.ColumnTable;
import com.c2.newsreader.db.DatabaseUtil;
import com.c2.newsreader.db.VotesTable;
import com.c2.newsreader.module.Article;
import com.c2.newsreader.module.ArticleCache;
import com.c2.newsreader.module.Column;
import com.c2.newsreader.utils.ConvertUtils;
import com.c2.newsreader.utils.Json;

import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.Test;

public class RulesTest extends AppTest {

	@Test
	public void jsonReadsLeniently() {
		// Json never throws on a bad read. A number reads as its text "12" and JSON null reads as
		// null. A missing key gives null or the given default, and a missing array gives an empty
		// array. A missing object gives one whose reads are null, and text that is not JSON gives
		// null reads.
		Json json = new Json("{\"status\":\"ok\",\"count\":12,\"none\":null,\"data\":[{\"_id\":\"1\"},{\"_id\":\"2\"}]}");
		assertEquals("12", json.getString("count"));
		assertNull(json.getString("none"));
		assertNull(json.getString("absent"));
		assertEquals("x", json.getString("absent", "x"));
		assertEquals("2", json.getJsonArray("data")[1].getString("_id"));
		assertEquals(0, json.getJsonArray("absent").length);
		assertNull(json.getJson("absent").getString("_id"));
		assertNull(new Json("not json").getString("status"));
	}

	@Test
	public void modulesParseWithTheirDefaults() {
		// Fields the answer leaves out get defaults: top_image "", and vote_count and is_vote "0".
		// An answer whose status is not "ok" yields an empty list even when it has data.
		List<Article> articles = new Article().parseJsons("{\"status\":\"ok\",\"data\":[{\"_id\":\"7\",\"title\":\"t\"}]}");
		assertEquals("t", articles.get(0).title);
		assertEquals("", articles.get(0).top_image);
		assertEquals("0", articles.get(0).vote_count);
		assertEquals("0", articles.get(0).is_vote);
		assertTrue(new Article().parseJsons("{\"status\":\"error\",\"data\":[{\"_id\":\"7\"}]}").isEmpty());

		// is_recommend "1" sets both is_subscription and is_download to "1". A column without it
		// gets "0". An explicit is_subscription of "0" still wins over the recommendation, and an
		// answer with no status gives nothing.
		List<Column> columns = new Column().parseJsons("{\"status\":\"ok\",\"data\":[{\"_id\":\"4\",\"column\":\"科技\",\"is_recommend\":\"1\"},{\"_id\":\"2\"}]}");
		assertEquals("1", columns.get(0).is_subscription);
		assertEquals("1", columns.get(0).is_download);
		assertEquals("0", columns.get(1).is_subscription);
		assertEquals("0", new Column().parseJsons("{\"status\":\"ok\",\"data\":[{\"_id\":\"4\",\"is_recommend\":\"1\",\"is_subscription\":\"0\"}]}").get(0).is_subscription);
		assertTrue(new Column().parseJsons("{\"data\":[{\"_id\":\"4\"}]}").isEmpty());

		// parseJson reads a single data object. is_vote gets its "0" default, while title stays
		// null.
		ArticleCache ac = (ArticleCache) new ArticleCache().parseJson("{\"status\":\"ok\",\"data\":{\"_id\":\"5\",\"content\":\"<p>c</p>\"}}");
		assertEquals("<p>c</p>", ac.content);
		assertEquals("0", ac.is_vote);
		assertNull(ac.title);
	}

	@Test
	public void cursorHelpersReadTheFirstRowOfAnUnmovedCursorAndNothingOfAnEmptyOne() {
		// An empty cursor parses to null. parseCursor moves an unmoved cursor to its first row, so
		// the moveToNext after it lands on the second row, the only one holding "0".
		MatrixCursor cursor = new MatrixCursor(ColumnTable.TABLE_COLUMNS);
		assertNull(ColumnTable.parseCursor(cursor));
		cursor.addRow(new Object[] { "4", "科技", "1", "1", "1", "" });
		cursor.addRow(new Object[] { "3", "汽车之家", "1", "1", "0", "" });
		assertEquals("科技", ColumnTable.parseCursor(cursor).column);
		cursor.moveToNext();
		assertEquals("0", ColumnTable.parseCursor(cursor).is_download);
		assertNull(VotesTable.parseCursor(null));
	}

	@Test
	public void savesArePagedNewestFirst() {
		DatabaseUtil db = DatabaseUtil.getInstance(app);
		// Inserts 12 saves with ids 10 to 21. Pages are numbered from 1 and hold 10 rows each,
		// newest first: page 1 starts at 21, and page 2 holds the last two, ending at 10.
		for (int i = 10; i < 22; i++) {
			db.insertSaves(article(String.valueOf(i), "1"));
		}
		Cursor first = db.fetchSaves(10, 1);
		assertEquals(10, first.getCount());
		first.moveToFirst();
		assertEquals("21", first.getString(0));
		Cursor second = db.fetchSaves(10, 2);
		assertEquals(2, second.getCount());
		second.moveToLast();
		assertEquals("10", second.getString(0));
	}

	@Test
	public void aVoteUpdatesEveryTableThatHoldsTheArticle() {
		DatabaseUtil db = DatabaseUtil.getInstance(app);
		db.insertArticles(Arrays.asList(article("1", "3"), article("2", "4")));
		db.insertSaves(article("1", "3"));
		db.insertVotes(Arrays.asList(article("1", "3")));
		// The arguments are the id, the new is_vote and the new vote_count. Articles, saves and
		// votes all read the new values.
		db.updateVoteById("1", "1", "2");
		Cursor articles = db.fetchArticlesByColumnId("3", "10");
		articles.moveToFirst();
		assertEquals("1", com.c2.newsreader.db.ArticleTable.parseCursor(articles).is_vote);
		assertEquals("2", db.fetchSaveById("1").vote_count);
		Cursor votes = db.fetchVotes("10");
		assertEquals("1", VotesTable.parseCursor(votes).is_vote);
		// Column id "000000" returns the articles of every column, here the two from columns 3 and
		// 4.
		assertEquals(2, db.fetchArticlesByColumnId("000000", "10").getCount());
	}

	@Test
	public void theDownloadFileIsLoadedLineByLineAndRemoved() throws Exception {
		// Reads the file from the app's data folder line by line. The line that is not SQL is
		// skipped without stopping the later insert, and the file is deleted after loading.
		java.io.File file = new java.io.File("/data/data/com.c2.newsreader/cache_test");
		try (FileWriter out = new FileWriter(file)) {
			out.write("INSERT INTO article_cache(_id,title,content) VALUES('1','a','<p>x</p>');\n");
			out.write("not sql\n");
			out.write("INSERT INTO article_cache(_id,title,content) VALUES('2','b','<p>y</p>');\n");
		}
		DatabaseUtil.getInstance(app).loadCache("cache_test");
		assertEquals(2, DatabaseUtil.getInstance(app).countArticleCache());
		assertEquals("<p>y</p>", DatabaseUtil.getInstance(app).fetchArticleCacheById("2").content);
		assertFalse(file.exists());
	}

	/**
	 * Gives the time the given number of minutes before now, in the same pattern getTimePassed
	 * parses.
	 */
	private static String ago(long minutes) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - minutes * 60000));
	}

	@Test
	public void timeLabelsFollowTheElapsedTime() {
		// 7 minutes shows as 5, 190 minutes as 3 whole hours, and 30 hours as one day. Five days
		// back shows the date itself, and text that does not parse comes back unchanged.
		assertEquals("刚刚更新", ConvertUtils.getTimePassed(ago(0)));
		assertEquals("5分钟前", ConvertUtils.getTimePassed(ago(7)));
		assertEquals("半小时前", ConvertUtils.getTimePassed(ago(45)));
		assertEquals("3小时前", ConvertUtils.getTimePassed(ago(190)));
		assertTrue(ConvertUtils.getTimePassed(ago(60 * 30)).startsWith("1天前"));
		assertEquals(ago(60 * 24 * 5).substring(0, 10), ConvertUtils.getTimePassed(ago(60 * 24 * 5)).substring(0, 10));
		assertEquals("not a date", ConvertUtils.getTimePassed("not a date"));

		long now = System.currentTimeMillis();
		// getElapsedTime takes epoch millis: 62 days gives two months, 3 hours 1 minute gives 3
		// hours, and no gap gives the "just now" label.
		assertEquals("2个月前", ConvertUtils.getElapsedTime(now - 62L * 24 * 3600 * 1000));
		assertEquals("3小时前", ConvertUtils.getElapsedTime(now - 3L * 3600 * 1000 - 60000));
		assertEquals("刚刚", ConvertUtils.getElapsedTime(now));

		// isWithinTime holds at 10 minutes but not at 45 minutes or 25 hours.
		assertTrue(ConvertUtils.isWithinTime(ago(10)));
		assertFalse(ConvertUtils.isWithinTime(ago(45)));
		assertFalse(ConvertUtils.isWithinTime(ago(60 * 25)));
	}

	@Test
	public void agesCountWholeYearsUpToTheBirthday() {
		// A birthday 30 years back plus one day is not reached yet, so the age is 29. Moving it
		// two days earlier, one day past, gives 30. A date in the future throws.
		Calendar today = Calendar.getInstance();
		Calendar birthday = (Calendar) today.clone();
		birthday.add(Calendar.YEAR, -30);
		birthday.add(Calendar.DAY_OF_MONTH, 1);
		String date = new SimpleDateFormat("yyyy-MM-dd").format(birthday.getTime());
		assertEquals("29", ConvertUtils.getAge(date));
		birthday.add(Calendar.DAY_OF_MONTH, -2);
		assertEquals("30", ConvertUtils.getAge(new SimpleDateFormat("yyyy-MM-dd").format(birthday.getTime())));
		assertEquals("29", ConvertUtils.date2age(date));
		assertThrows(IllegalArgumentException.class, () -> ConvertUtils.getAge("2999-01-01"));
	}

	@Test
	public void numbersAndTextAreShortenedAsTheCodeSays() {
		// 1536 bytes is 1.5 × 1024, giving 1.5KB. Up to 99999 a count stays as it is, and 123456
		// shows as 12 whole ten-thousands. subString cuts to the given length, and null gives "".
		// toInt falls back to its default for text that is not a number.
		assertEquals("1.5KB", ConvertUtils.byte2XB(1536f));
		assertEquals("2.25MB", ConvertUtils.byte2XB(2.25f * 1024 * 1024));
		assertEquals("99999", ConvertUtils.num2String(99999));
		assertEquals("12万+", ConvertUtils.num2String(123456));
		assertEquals("abc", ConvertUtils.subString("abcdef", 3));
		assertEquals("", ConvertUtils.subString(null, 3));
		assertEquals(3, ConvertUtils.toInt("x", 3));
		assertEquals(0f, ConvertUtils.toFloat("x", 3f), 0f);
		assertEquals(29, (int) ConvertUtils.toDoubleScale("0.29", 2));
	}
}
