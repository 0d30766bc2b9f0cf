/*
 * Checks the vote and save tabs that MainActivity hosts in its TabHost. Both lists are
 * PullToRefreshListViews, and a pull from the end loads more while a pull from the start
 * refreshes. The rows and row overloads unwrap the inner ListView so that AppTest's helpers can
 * read it.
 */
package com.c2.newsreader;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.c2.newsreader.db.DatabaseUtil;
import com.c2.newsreader.module.Article;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import host.Device;

import newsapi.NewsApiServer;

import org.junit.Test;

public class TabsTest extends AppTest {

	private static int rows(PullToRefreshListView list) {
		return rows(list.getRefreshableView());
	}

	private static Article row(PullToRefreshListView list, int row) {
		return row(list.getRefreshableView(), row);
	}

	@Test
	public void theVoteTabListsVotedArticlesAndCachesThem() throws Exception {
		MainActivity main = launch();
		// The vote tab lists the two voted articles and also writes them to the votes table.
		PullToRefreshListView votes = tab(main, R.id.left_navigation_vote, "VoteActivity");
		await(() -> rows(votes) == 2);
		assertEquals("新一代手机芯片发布", row(votes, 0).title);
		assertEquals("联赛第十轮战罢", row(votes, 1).title);
		assertEquals(2, DatabaseUtil.getInstance(app).fetchVotes("10").getCount());

		pull(votes, Mode.PULL_FROM_END);
		pull(votes, Mode.PULL_FROM_START);
		// A finished refresh from the start stores its time under LastUpdated_VOTES. The list
		// still holds the same two rows afterwards.
		await(() -> app.getSharedPreferences("news", 0).getString("LastUpdated_VOTES", null) != null);
		assertEquals(2, rows(votes));

		// A pull down that fails keeps the rows shown, and the next pull up goes on after them.
		NewsApiServer.stop();
		pull(votes, Mode.PULL_FROM_START);
		await(() -> !votes.isRefreshing());
		// Device.start restarts NewsApiServer, so the pull from the end that follows reaches the
		// server again.
		Device.start();
		pull(votes, Mode.PULL_FROM_END);
		await(() -> !votes.isRefreshing());
		assertEquals(2, rows(votes));

		ListView list = votes.getRefreshableView();
		// Adapter position getHeaderViewsCount() is the first article row after any headers.
		// Tapping it opens the article with module "vote" and id 1004.
		list.getAdapter().getView(list.getHeaderViewsCount(), null, list).performClick();
		Intent open = shadowOf(app).getNextStartedActivity();
		assertEquals("vote", open.getStringExtra("module"));
		assertEquals("1004", open.getStringExtra("articleId"));
	}

	@Test
	public void theSaveTabShowsTenSavedArticlesAPage() throws Exception {
		// Stores saves 2001 to 2012, titled "saved 1" to "saved 12", all with the same created
		// time.
		for (int i = 1; i <= 12; i++) {
			Article a = new Article();
			a._id = String.valueOf(2000 + i);
			a.title = "saved " + i;
			a.description = a.column_id = a.top_image = "";
			a.created = "2026-12-01 08:00:00";
			a.vote_count = a.is_vote = "0";
			DatabaseUtil.getInstance(app).insertSaves(a);
		}
		MainActivity main = launch();
		PullToRefreshListView saves = tab(main, R.id.left_navigation_save, "SaveActivity");
		// The first page shows 10 saves, newest first. A pull from the end adds the last two, and
		// a pull from the start goes back to one page of 10.
		assertEquals(10, rows(saves));
		assertEquals("saved 12", row(saves, 0).title);
		pull(saves, Mode.PULL_FROM_END);
		await(() -> rows(saves) == 12);
		assertEquals("saved 1", row(saves, 11).title);
		pull(saves, Mode.PULL_FROM_START);
		await(() -> rows(saves) == 10);

		ListView list = saves.getRefreshableView();
		// One past the headers is the second row, "saved 11", so the article opened is 2011.
		list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list).performClick();
		Intent open = shadowOf(app).getNextStartedActivity();
		assertEquals("save", open.getStringExtra("module"));
		assertEquals("2011", open.getStringExtra("articleId"));
	}
}
