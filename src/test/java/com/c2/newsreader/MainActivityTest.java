/*
 * Drives MainActivity from a fresh launch and checks what the user is shown: banner title, left
 * menu rows, pager pages, the tab host's current tab, toasts and dialogs, and the rows the screens
 * write to the database. Each test starts with launch() from AppTest and then acts on views by id.
 * Where the result comes off the main thread or after a pager scroll, the test waits with await or
 * awaitScrolled before asserting.
 */
package com.c2.newsreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.c2.newsreader.db.DatabaseUtil;
import com.c2.newsreader.module.Article;
import com.c2.newsreader.module.Column;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;

public class MainActivityTest extends AppTest {

	@Test
	public void firstStartShowsHomeStoresColumnsAndOffersTheUpdate() throws Exception {
		// The first start fetches columns and home articles and also opens the update offer
		// without any tap, so the last assertion can read that dialog's title.
		MainActivity main = launch();
		assertEquals("首页", text(main.getWindow().getDecorView(), R.id.banner_title));
		ListView menu = (ListView) main.findViewById(R.id.left_menu_list);
		assertEquals("科技", ((Column) menu.getAdapter().getItem(0)).column);
		assertEquals("汽车之家", ((Column) menu.getAdapter().getItem(1)).column);
		// The database holds all four columns fetched on the first start, more than the two rows
		// the menu lists.
		assertEquals(4, DatabaseUtil.getInstance(app).fetchAllColumns().getCount());
		assertEquals("人工智能助手进入课堂", ((Article) list(main).getAdapter().getItem(2)).title);
		assertEquals("1.1版本更新", dialogTitle());
	}

	@Test
	public void menuRowsAndPagerPagesStayInStepAfterTheFirstFetch() throws Exception {
		MainActivity main = launch();
		// There are three pages: home at page 0, then one page per menu row. Menu row i maps to
		// page i + 1, so tapping row 1 (汽车之家) lands on page 2, whose articles carry column_id "3".
		assertEquals(3, main.getViewPager().getAdapter().getCount());
		ListView menu = (ListView) main.findViewById(R.id.left_menu_list);
		menu.performItemClick(menu.getChildAt(1), 1, 1);
		// Once the scroll settles, the home page, two pages away, is let go.
		awaitScrolled(main.getViewPager(), () -> list(main) != null && list(main).getAdapter().getCount() > 2
				&& main.getLeftNavigation().getFragments().get(0).getView() == null);
		assertEquals("汽车之家", text(main.getWindow().getDecorView(), R.id.banner_title));
		assertEquals(2, main.getViewPager().getCurrentItem());
		assertEquals("3", ((Article) list(main).getAdapter().getItem(2)).column_id);

		// The rss entry goes to page 1, the first column, and shows its selected mark.
		main.findViewById(R.id.left_navigation_rss).performClick();
		assertEquals(1, main.getViewPager().getCurrentItem());
		assertEquals("科技", text(main.getWindow().getDecorView(), R.id.banner_title));
		assertEquals(View.VISIBLE, main.findViewById(R.id.ico_left_navigation_rss_selected).getVisibility());

		main.findViewById(R.id.left_navigation_home).performClick();
		assertEquals(0, main.getViewPager().getCurrentItem());
		assertEquals("首页", text(main.getWindow().getDecorView(), R.id.banner_title));
		// The home page is built again: its rows show once.
		awaitScrolled(main.getViewPager(), () -> list(main) != null);
		// Collects the _id of every row. Ten rows with ten distinct ids shows the rebuilt page did
		// not add its rows a second time.
		List<String> ids = new ArrayList<String>();
		for (int i = 0; i < rows(list(main)); i++) {
			ids.add(row(list(main), i)._id);
		}
		assertEquals(10, ids.size());
		assertEquals(10, new HashSet<String>(ids).size());
	}

	@Test
	public void swipingThePagerRetitlesTheBannerAndMovesTheMark() throws Exception {
		MainActivity main = launch();
		// The smooth scroll means the banner changes only once the pager settles, so the test
		// waits on the title rather than asserting at once.
		main.getViewPager().setCurrentItem(2, true);
		awaitScrolled(main.getViewPager(), () -> text(main.getWindow().getDecorView(), R.id.banner_title).equals("汽车之家"));
		// On any column page the rss mark is shown and the home mark is hidden.
		assertEquals(View.VISIBLE, main.findViewById(R.id.ico_left_navigation_rss_selected).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.ico_left_navigation_home_selected).getVisibility());
	}

	@Test
	public void voteAndSaveMenuEntriesOpenTheirTabs() throws Exception {
		MainActivity main = launch();
		// The vote and save entries switch the static MainActivity.tabHost to the tab tagged with
		// the activity's simple name, and they retitle the banner.
		main.findViewById(R.id.left_navigation_vote).performClick();
		assertEquals("赞", text(main.getWindow().getDecorView(), R.id.banner_title));
		assertEquals("VoteActivity", MainActivity.tabHost.getCurrentTabTag());
		main.findViewById(R.id.left_navigation_save).performClick();
		assertEquals("收藏", text(main.getWindow().getDecorView(), R.id.banner_title));
		assertEquals(View.VISIBLE, main.findViewById(R.id.ico_left_navigation_save_selected).getVisibility());
		assertEquals("SaveActivity", MainActivity.tabHost.getCurrentTabTag());
	}

	@Test
	public void backTwiceWithinTwoSecondsLeaves() throws Exception {
		MainActivity main = launch();
		// The first back press only shows the hint toast. The second comes with no clock advance
		// in between, so it falls inside the two-second window and finishes the activity.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(main.isFinishing());
		assertEquals(" 再按一次退出示例资讯! ", toast());
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
	}

	@Test
	public void longPressesOnTheBannerShowHelp() throws Exception {
		MainActivity main = launch();
		// Each long press shows a toast naming the button's action instead of running it.
		main.findViewById(R.id.btn_main_banner_subscription).performLongClick();
		assertEquals("添加栏目", toast());
		main.findViewById(R.id.btn_main_banner_download).performLongClick();
		assertEquals("离线下载", toast());
		main.findViewById(R.id.btn_main_banner_settings).performLongClick();
		assertEquals("设置", toast());
	}

	@Test
	public void offlineDownloadAsksOnMobileDataAndFillsTheArticleCache() throws Exception {
		// wifi() is not called here, so the download first shows the network check dialog, and
		// nothing starts until it is confirmed.
		MainActivity main = launch();
		main.findViewById(R.id.btn_main_banner_download).performClick();
		assertEquals("网络检查", dialogTitle());
		click(dialog(), R.id.dialog_confirm);
		await(() -> "离线下载完成！".equals(toast()));
		// Home is on by default, so every article is there.
		assertEquals(24, DatabaseUtil.getInstance(app).countArticleCache());
		// Article 1023 is one of the cached rows, and its stored content is the full body text.
		assertTrue(DatabaseUtil.getInstance(app).fetchArticleCacheById("1023").content.contains("沿海公路"));
	}

	@Test
	public void aSecondTapCancelsTheDownload() throws Exception {
		MainActivity main = launch();
		// With wifi on, the first tap starts the download with no dialog, so the second tap hits a
		// running download and cancels it.
		wifi();
		main.findViewById(R.id.btn_main_banner_download).performClick();
		main.findViewById(R.id.btn_main_banner_download).performClick();
		assertEquals("取消离线下载！", toast());
		assertEquals(View.GONE, main.findViewById(R.id.ico_main_banner_download_progress).getVisibility());
		// What came before the tap is not loaded.
		await(() -> new File("/data/data/com.c2.newsreader/cache_articles").exists() || !"取消离线下载！".equals(toast()));
		letLateAnswersArrive();
		assertEquals("取消离线下载！", toast());
		assertEquals(0, DatabaseUtil.getInstance(app).countArticleCache());
		assertEquals(View.GONE, main.findViewById(R.id.ico_main_banner_download_progress).getVisibility());
	}

	@Test
	public void updateFromTheStartDownloadsTheApkButAnApkSignedOtherwiseIsNotInstalled() throws Exception {
		launch();
		// The first dialog is the update offer from startup. Without wifi, confirming it leads to
		// the network check, and confirming that opens the update progress dialog.
		click(dialog(), R.id.dialog_confirm);
		assertEquals("网络检查", dialogTitle());
		click(dialog(), R.id.dialog_confirm);
		assertEquals("版本更新", dialogTitle());
		await(() -> " 网络异常，请稍候重试！".equals(toast()));
		// The downloaded APK is written to external storage. The failure toast together with no
		// started activity shows that no installer was launched for it.
		assertTrue(new File(Environment.getExternalStorageDirectory(), "Newsclub.apk").length() > 60000);
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
