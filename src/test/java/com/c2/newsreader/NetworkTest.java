/*
 * Checks the API layer at three depths: how ApiInfo builds a request URL, how an error answer
 * reaches an activity's failure branch, and how HttpTask reports a connection it cannot make. The
 * last test uses HttpTask directly with its own TaskListener and does not launch MainActivity.
 */
package com.c2.newsreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.c2.newsreader.api.ApiConfig;
import com.c2.newsreader.api.ApiInfo;
import com.c2.newsreader.api.HttpTask;
import com.c2.newsreader.api.TaskRequest;
import com.c2.newsreader.api.TaskResult;
import com.c2.newsreader.db.DatabaseUtil;
import com.c2.newsreader.module.Article;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class NetworkTest extends AppTest {

	@Test
	public void theUrlCarriesTheSetParametersInOrderEncodedThenThePostfix() {
		// The HashMap has no order, but the query follows the order of the ApiConfig parameter
		// list: column_id, max_id, count, then app_key. "a b&c" is form-encoded to a+b%26c, and
		// the empty max_id still gives "max_id=".
		ApiInfo api = new ApiInfo("http://api.newsreader.example/api/", "article/get_articles", ApiConfig.NEWS_ARTICLE__GET_ARTICLES_PARAMS);
		Map<String, Object> args = new HashMap<String, Object>();
		args.put("count", 4);
		args.put("column_id", "a b&c");
		args.put("max_id", "");
		api.setParams(args);
		assertEquals("http://api.newsreader.example/api/article/get_articles?column_id=a+b%26c&max_id=&count=4&app_key=YOUR_APP_KEY",
				api.getSignatruedUrl(app));
		// With no parameters set, only app_key is appended.
		assertEquals("http://www.newsreader.example/api/column/get_columns?app_key=YOUR_APP_KEY",
				new ApiInfo("http://www.newsreader.example/api/", "column/get_columns", ApiConfig.NEWS_COLUMN__GET_COLUMNS_PARAMS).getSignatruedUrl(app));
	}

	@Test
	public void anErrorStatusReachesTheCallersFailureBranch() throws Exception {
		launch();
		// actionShow only starts an intent. The next line takes it from the shadow application and
		// builds the ArticleActivity that loads article 9999.
		ArticleActivity.actionShow(app, "column", "9999", "000000", "9999", 0, new ArrayList<>(Arrays.asList("9999")));
		ArticleActivity article = Robolectric.buildActivity(ArticleActivity.class, org.robolectric.Shadows.shadowOf(app).getNextStartedActivity()).setup().get();
		await(() -> " 网络异常，请稍候重试！".equals(toast()));
		// A failed load caches nothing.
		assertEquals(0, DatabaseUtil.getInstance(app).countArticleCache());
		// Clears the first toast so that the next await can only pass on a new toast from the vote
		// request.
		ShadowToast.reset();
		article.findViewById(R.id.btn_papar_banner_vote).performClick();
		await(() -> " 网络异常，请稍候重试！".equals(toast()));
	}

	@Test
	public void anUnreachableServerReachesOnError() throws Exception {
		// One-element arrays hold the results, because the anonymous listener can only capture
		// effectively final locals.
		TaskResult[] posted = new TaskResult[1];
		int[] error = { 0 };
		// Port 1 on localhost is the address this test treats as unreachable.
		TaskRequest<Article> request = new TaskRequest<Article>(new ApiInfo("http://localhost:1/api/", "article/get_votes",
				ApiConfig.NEWS_ARTICLE__GET_VOTES_PARAMS), Article.class, TaskResult.TYPE_COLLECTION);
		new HttpTask(app, new HttpTask.TaskListener() {
			public void onPostResult(TaskResult result) {
				posted[0] = result;
			}

			public void onError(int errorCode, String msg) {
				error[0] = errorCode;
			}
		}).execute(request);
		// error[0] starts at 0, so the wait ends at the first onError. onPostResult must never
		// have run.
		await(() -> error[0] != 0);
		assertEquals(HttpTask.ERROR_NETWORK, error[0]);
		assertNull(posted[0]);
	}
}
