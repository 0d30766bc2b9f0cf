/*
 * Drives MainActivity's article lists through pulls in both directions, leaving a page
 * mid-request, the ads header and row clicks, the long-press vote and save bar, and clearing icons
 * in reused rows. Row indexes go through row and rows, which skip list headers, while rowView maps
 * a row to its on-screen child.
 */
package com.c2.newsreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;

import com.c2.newsreader.db.DatabaseUtil;
import com.c2.newsreader.module.Ad;
import com.c2.newsreader.module.Article;
import com.c2.newsreader.module.Column;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import host.Device;

import java.util.Arrays;

import newsapi.NewsApiServer;

import org.junit.Test;

public class ArticleListTest extends AppTest {

	@Test
	public void pullUpLoadsOlderArticlesPullDownStartsOverAndAFailedPullEnds() throws Exception {
		// A subscribed column with id 9 is stored before launch, so a second page exists whose
		// pull the server answers with an error, as checked at the end.
		Column gone = new Column();
		gone._id = "9";
		gone.column = "停刊栏目";
		gone.is_recommend = "0";
		gone.is_subscription = gone.is_download = "1";
		gone.host = "";
		DatabaseUtil.getInstance(app).insertColumns(Arrays.asList(gone));
		MainActivity main = launch();
		ListView list = list(main);
		PullToRefreshListView pull = (PullToRefreshListView) main.getLeftNavigation().getFragments().get(0).getView().findViewById(R.id.news_list);
		// The first answer gives ten rows, and a pull from the end appends the next ten, 1012
		// through 1001.
		assertEquals(10, rows(list));
		pull(pull, Mode.PULL_FROM_END);
		await(() -> rows(list) == 20);
		assertEquals("1012", row(list, 10)._id);
		assertEquals("1001", row(list, 19)._id);

		// A pull from the start replaces the rows with the newest ten and records the update time
		// under LastUpdated_000000.
		pull(pull, Mode.PULL_FROM_START);
		await(() -> rows(list(main)) == 10);
		assertEquals("1024", row(list(main), 0)._id);
		assertNotNull(app.getSharedPreferences("news", 0).getString("LastUpdated_000000", null));

		// A pull down that fails keeps the rows shown, and the next pull up goes on after them.
		NewsApiServer.stop();
		pull(pull, Mode.PULL_FROM_START);
		await(() -> !pull.isRefreshing());
		// Device.start runs again before the pull up; 20 rows with 1012 at row 10 show the pull up
		// continued after the rows that were kept.
		Device.start();
		pull(pull, Mode.PULL_FROM_END);
		await(() -> rows(list(main)) == 20);
		assertEquals("1012", row(list(main), 10)._id);

		// The server answers a column it no longer has with an error: the pull ends all the same.
		await(() -> main.getLeftNavigation().getFragments().get(1).getView() != null);
		PullToRefreshListView gonePage = (PullToRefreshListView) main.getLeftNavigation().getFragments().get(1).getView().findViewById(R.id.news_list);
		pull(gonePage, Mode.PULL_FROM_START);
		await(() -> !gonePage.isRefreshing());
	}

	@Test
	public void leavingAPageWhileItsArticlesAreOnTheirWayIsQuiet() throws Exception {
		MainActivity main = launch();
		pull((PullToRefreshListView) main.getLeftNavigation().getFragments().get(0).getView().findViewById(R.id.news_list), Mode.PULL_FROM_START);
		// Moving to page 2 detaches page 0's fragment, as the null getActivity shows, while its
		// pull is still unanswered; the test passes only if handling the late answer throws
		// nothing.
		main.getViewPager().setCurrentItem(2, false);
		assertNull(main.getLeftNavigation().getFragments().get(0).getActivity());
		letLateAnswersArrive();
	}

	@Test
	public void theAdsHeaderShowsFourAdsAndARowOrAnAdOpensTheArticle() throws Exception {
		MainActivity main = launch();
		Gallery ads = (Gallery) list(main).findViewById(R.id.news_ads);
		await(() -> ads.getAdapter().getCount() == 4);
		assertEquals("冬季运动装备选购指南", ((Ad) ads.getAdapter().getItem(0)).title);
		assertEquals(4, ((IndicateView) list(main).findViewById(R.id.indicator)).getChildCount());

		ListView list = list(main);
		// The row is bound to a new view and clicked directly, so the click must be handled by a
		// listener on the row view itself.
		list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list).performClick();
		Intent open = shadowOf(app).getNextStartedActivity();
		assertEquals(ArticleActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("1023", open.getStringExtra("articleId"));
		assertEquals("column", open.getStringExtra("module"));
		assertEquals("000000", open.getStringExtra("columnId"));
		assertEquals(10, open.getStringArrayListExtra("articleIds").size());

		ads.performItemClick(ads.getAdapter().getView(0, null, ads), 0, 0);
		open = shadowOf(app).getNextStartedActivity();
		assertEquals("1018", open.getStringExtra("articleId"));
		assertEquals(14, open.getStringArrayListExtra("articleIds").size());
	}

	@Test
	public void aRowsLongPressBarVotesAndSaves() throws Exception {
		MainActivity main = launch();
		ListView list = list(main);
		Article article = row(list, 0);
		// Vote toggles, so the starting value is kept and expected to flip after one click and
		// come back after the second.
		String before = article.is_vote;
		rowView(list, 0).performLongClick();
		await(() -> rowView(list, 0).findViewById(R.id.layout_other).getVisibility() == View.VISIBLE);

		rowView(list, 0).findViewById(R.id.vote_botton).performClick();
		await(() -> !before.equals(article.is_vote));
		// Which toast appears depends on the toggle's direction, so it is derived from the new
		// is_vote.
		assertEquals(article.is_vote.equals("1") ? "赞成功！" : "取消赞！", toast());
		rowView(list, 0).performLongClick();
		rowView(list, 0).findViewById(R.id.vote_botton).performClick();
		await(() -> before.equals(article.is_vote));

		rowView(list, 0).performLongClick();
		rowView(list, 0).findViewById(R.id.save_botton).performClick();
		assertEquals("收藏成功！", toast());
		assertNotNull(DatabaseUtil.getInstance(app).fetchSaveById("1024"));
		// Both the save marker showing and the bar hiding are awaited, because they change after
		// the click returns.
		await(() -> rowView(list, 0).findViewById(R.id.save).getVisibility() == View.VISIBLE
				&& rowView(list, 0).findViewById(R.id.layout_other).getVisibility() == View.GONE);
	}

	@Test
	public void aRecycledRowWithoutAPictureShowsNoneInEveryList() throws Exception {
		// One article with a picture and one without are stored as articles, votes and saves, so
		// each of the three lists holds one of each.
		Article pictured = article("1001", "1"), plain = article("1002", "2");
		pictured.top_image = "http://news.example/images/1001.png";
		DatabaseUtil db = DatabaseUtil.getInstance(app);
		db.insertArticles(Arrays.asList(pictured, plain));
		db.insertVotes(Arrays.asList(pictured, plain));
		db.insertSaves(pictured);
		db.insertSaves(plain);
		MainActivity main = launch();
		assertNull(iconOfARecycledRow(list(main)).getDrawable());
		assertNull(iconOfARecycledRow(tab(main, R.id.left_navigation_vote, "VoteActivity").getRefreshableView()).getDrawable());
		assertNull(iconOfARecycledRow(tab(main, R.id.left_navigation_save, "SaveActivity").getRefreshableView()).getDrawable());
	}

	/** Binds a row that has a picture, lets the picture arrive, then binds a row without one into the same view; gives its icon. */
	private static ImageView iconOfARecycledRow(ListView list) throws InterruptedException {
		int withPicture = -1, without = -1;
		for (int i = 0; i < rows(list); i++) {
			// The last row of each kind wins. The list must hold at least one row of each kind.
			if (row(list, i).top_image.isEmpty()) {
				without = i;
			} else {
				withPicture = i;
			}
		}
		View view = list.getAdapter().getView(list.getHeaderViewsCount() + withPicture, null, list);
		ImageView icon = (ImageView) view.findViewById(R.id.icon);
		await(() -> icon.getDrawable() != null);
		// The plain row is bound into the same view, then the main looper is idled so any pending
		// picture delivery runs before the icon is read.
		list.getAdapter().getView(list.getHeaderViewsCount() + without, view, list);
		shadowOf(Looper.getMainLooper()).idle();
		return icon;
	}

	private static View rowView(ListView list, int row) {
		// getChildAt counts from the first visible position and headers come before rows, so the
		// index is adjusted for both.
		return list.getChildAt(list.getHeaderViewsCount() + row - list.getFirstVisiblePosition());
	}
}
