/*
 * Checks ArticleActivity's page content, the font-size dialog, voting, saving, and loading more
 * articles past the last page. Each test goes through open, which launches MainActivity, calls
 * actionShow, builds the activity from the captured Intent and waits until a WebView page is
 * showing.
 */
package com.c2.newsreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import com.c2.newsreader.db.DatabaseUtil;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ArticleActivityTest extends AppTest {

	private ArticleActivity open(String module, String articleId, String... ids) throws Exception {
		launch();
		// The activity that actionShow starts does not run by itself, so its Intent is read back
		// from the application's shadow and built on the next line.
		ArticleActivity.actionShow(app, module, articleId, "000000", ids[ids.length - 1], 1, new ArrayList<>(Arrays.asList(ids)));
		ArticleActivity article = Robolectric.buildActivity(ArticleActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
		await(() -> page(article) != null);
		return article;
	}

	/** What the current page's WebView shows. */
	private static String page(ArticleActivity article) {
		ViewPager pager = (ViewPager) article.findViewById(R.id.article_view_pager);
		for (int i = 0; i < pager.getChildCount(); i++) {
			WebView web = (WebView) pager.getChildAt(i).findViewById(R.id.article);
			// The current page is the child whose left edge equals the pager's scroll offset.
			// Children that never loaded data are skipped, so null means no page is showing yet.
			if (shadowOf(web).getLastLoadData() != null && pager.getChildAt(i).getLeft() == pager.getScrollX()) {
				return shadowOf(web).getLastLoadData().data;
			}
		}
		return null;
	}

	private static int icon(ArticleActivity article, int id) {
		// Returns the resource id the button's drawable was created from, so icon checks compare
		// drawable ids.
		return shadowOf(((ImageView) article.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void anArticleIsFetchedShownInTheChosenSizeAndCached() throws Exception {
		// The stored Page_Size style must reach the page unchanged, which is why font-size:21px is
		// expected in the HTML.
		app.getSharedPreferences("news", 0).edit().putString("Page_Size", "line-height:30px;font-size:21px;").commit();
		ArticleActivity article = open("column", "1022", "1022", "1021", "1020");
		assertTrue(page(article).contains("羽毛球公开赛首日赛况"));
		assertTrue(page(article).contains("多名种子选手顺利晋级"));
		assertTrue(page(article).contains("font-size:21px"));
		assertEquals("1022", DatabaseUtil.getInstance(app).fetchArticleCacheById("1022")._id);
	}

	@Test
	public void theFontSizeDialogStoresTheSizeAndRedrawsThePage() throws Exception {
		ArticleActivity article = open("column", "1022", "1022", "1021", "1020");
		article.findViewById(R.id.btn_papar_banner_page_size).performClick();
		assertEquals("正文字体", dialogTitle());
		ListView sizes = (ListView) dialog().findViewById(R.id.dialog_list);
		// Choosing row 3 must both store the 23px/15px style and redraw the current page with it.
		sizes.performItemClick(null, 3, 3);
		assertEquals("line-height:23px;font-size:15px;", app.getSharedPreferences("news", 0).getString("Page_Size", null));
		assertTrue(page(article).contains("font-size:15px"));
	}

	@Test
	public void voteTogglesWithTheServerAndSaveTogglesTheSavedRow() throws Exception {
		ArticleActivity article = open("column", "1020", "1021", "1020", "1019");
		// Voting is only tried once the article is cached, since the vote check reads is_vote back
		// from the cache.
		await(() -> DatabaseUtil.getInstance(app).fetchArticleCacheById("1020") != null);
		article.findViewById(R.id.btn_papar_banner_vote).performClick();
		await(() -> "赞成功！".equals(toast()));
		assertEquals(R.drawable.btn_papar_banner_vote_selected, icon(article, R.id.btn_papar_banner_vote));
		assertEquals("1", DatabaseUtil.getInstance(app).fetchArticleCacheById("1020").is_vote);
		article.findViewById(R.id.btn_papar_banner_vote).performClick();
		await(() -> "取消赞！".equals(toast()));
		assertEquals(R.drawable.btn_papar_banner_vote, icon(article, R.id.btn_papar_banner_vote));

		article.findViewById(R.id.btn_papar_banner_save).performClick();
		// Save is asserted without waiting, unlike vote, so its toast and its saved row must
		// change during the click itself.
		assertEquals("收藏成功！", toast());
		assertEquals(R.drawable.btn_papar_banner_save_selected, icon(article, R.id.btn_papar_banner_save));
		assertNotNull(DatabaseUtil.getInstance(app).fetchSaveById("1020"));
		article.findViewById(R.id.btn_papar_banner_save).performClick();
		assertEquals("取消收藏！", toast());
		assertNull(DatabaseUtil.getInstance(app).fetchSaveById("1020"));
	}

	@Test
	public void theLastPageLoadsMoreOfItsModule() throws Exception {
		ArticleActivity article = open("column", "1024", "1024", "1023");
		ViewPager pager = (ViewPager) article.findViewById(R.id.article_view_pager);
		// Index 1 of the two given ids is the last page.
		pager.setCurrentItem(1, false);
		// The finger keeps dragging at the end while the next articles are on their way.
		pager.beginFakeDrag();
		for (int i = 0; i < 5; i++) {
			pager.fakeDragBy(-20);
		}
		pager.endFakeDrag();
		// A count of 12 shows that more articles were appended after the two given ids, with 1022
		// following them at index 2.
		awaitScrolled(pager, () -> pager.getAdapter().getCount() >= 12);
		// Waiting out late answers and then checking for exactly 12 shows that the repeated drags
		// at the end did not load a second batch.
		letLateAnswersArrive();
		assertEquals(12, pager.getAdapter().getCount());
		assertEquals("1022", ((ArticleFragment) ((android.support.v4.app.FragmentStatePagerAdapter) pager.getAdapter()).getItem(2)).getArguments().getString("articleId"));
		assertEquals("加载更多...", toast());
	}
}
