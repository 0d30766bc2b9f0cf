/*
 * Opens the settings screens on their own through Robolectric and checks what each one shows and
 * stores. It covers the cache size and clearing, the version name, the page font size kept in the
 * "news" preferences, the screens the entries open, the update flow, the download switches and the
 * feedback form. Only the download test calls launch() first.
 */
package com.c2.newsreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.c2.newsreader.db.DatabaseUtil;
import com.c2.newsreader.module.ArticleCache;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SettingsTest extends AppTest {

	/**
	 * setup() runs the activity through create, start and resume until it is visible, so its views
	 * are ready to click.
	 */
	private <T extends Activity> T open(Class<T> screen) {
		return Robolectric.buildActivity(screen).setup().get();
	}

	/**
	 * Returns the drawable resource the ImageView was created from, which tells an open switch
	 * icon from a closed one.
	 */
	private static int icon(Activity screen, int id) {
		return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void settingsShowCacheSizeAndVersionAndClearTheCache() throws Exception {
		// Two cache rows with only an id set give the screen something to count and clear.
		for (String id : new String[] { "1001", "1002" }) {
			ArticleCache ac = new ArticleCache();
			ac._id = id;
			DatabaseUtil.getInstance(app).insertArticleCache(ac);
		}
		SettingsActivity settings = open(SettingsActivity.class);
		assertEquals("0.91M", text(settings.getWindow().getDecorView(), R.id.application_cache));
		assertEquals("V1.0", text(settings.getWindow().getDecorView(), R.id.version_name));
		assertEquals("中号字", text(settings.getWindow().getDecorView(), R.id.current_size));

		settings.findViewById(R.id.settings_clear).performClick();
		assertEquals("清理缓存", dialogTitle());
		click(dialog(), R.id.dialog_confirm);
		assertEquals("清理完成！", toast());
		// After clearing, the size label is refreshed to 0M and the cache table is empty.
		assertEquals("0M", text(settings.getWindow().getDecorView(), R.id.application_cache));
		assertEquals(0, DatabaseUtil.getInstance(app).countArticleCache());

		settings.findViewById(R.id.settings_page_size).performClick();
		((ListView) dialog().findViewById(R.id.dialog_list)).performItemClick(null, 0, 0);
		assertEquals("特大号字", text(settings.getWindow().getDecorView(), R.id.current_size));
		assertEquals("line-height:30px;font-size:21px;", app.getSharedPreferences("news", 0).getString("Page_Size", null));

		settings.findViewById(R.id.settings_download).performClick();
		// getNextStartedActivity returns the started intents in order, so each click is checked
		// against the screen it alone opened.
		assertEquals(SettingsDownloadActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		settings.findViewById(R.id.settings_feedback).performClick();
		assertEquals(SettingsFeedbackActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		settings.findViewById(R.id.settings_about).performClick();
		assertEquals(SettingsAboutActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void anUpdateFromSettingsIsDownloadedButAnApkSignedOtherwiseIsNotInstalled() throws Exception {
		// wifi() skips the network check, so confirming the offer goes straight to the update
		// progress dialog. The update check answers later, which is why the offer is awaited.
		wifi();
		SettingsActivity settings = open(SettingsActivity.class);
		settings.findViewById(R.id.settings_update).performClick();
		await(() -> dialog() != null && dialogTitle().equals("1.1版本更新"));
		click(dialog(), R.id.dialog_confirm);
		assertEquals("版本更新", dialogTitle());
		await(() -> " 网络异常，请稍候重试！".equals(toast()));
		assertTrue(new java.io.File(android.os.Environment.getExternalStorageDirectory(), "Newsclub.apk").length() > 60000);
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void downloadSwitchesKeepGlobalHomeAndColumnsInStep() throws Exception {
		// Launching first stores the columns, so the download screen lists three rows.
		launch();
		SettingsDownloadActivity screen = open(SettingsDownloadActivity.class);
		ListView list = (ListView) screen.findViewById(R.id.download_list);
		await(() -> list.getChildCount() == 3);
		assertEquals(R.drawable.btn_download_item_open, icon(screen, R.id.btn_download_all_open));

		// Turning the global switch off clears both preferences and every column's download flag,
		// and it shows the home switch as closed.
		screen.findViewById(R.id.btn_download_all_open).performClick();
		assertEquals("0", app.getSharedPreferences("news", 0).getString("isAllDownload", null));
		assertEquals("0", app.getSharedPreferences("news", 0).getString("isHomeDownload", null));
		assertEquals(0, DatabaseUtil.getInstance(app).fetchDownloadColumns().getCount());
		assertEquals(R.drawable.btn_download_item_close, icon(screen, R.id.btn_download_home_open));

		await(() -> list.getChildAt(1) != null);
		// Turning one column back on sets isAllDownload to "1" again and reopens the global icon.
		list.getChildAt(1).findViewById(R.id.btn_download_item_open).performClick();
		assertEquals(1, DatabaseUtil.getInstance(app).fetchDownloadColumns().getCount());
		assertEquals("1", app.getSharedPreferences("news", 0).getString("isAllDownload", null));
		assertEquals(R.drawable.btn_download_item_open, icon(screen, R.id.btn_download_all_open));

		screen.findViewById(R.id.btn_download_home_open).performClick();
		assertEquals("1", app.getSharedPreferences("news", 0).getString("isHomeDownload", null));
	}

	@Test
	public void feedbackRefusesEmptyContentAndSendsTheRest() throws Exception {
		SettingsFeedbackActivity screen = open(SettingsFeedbackActivity.class);
		((EditText) screen.findViewById(R.id.settings_feedback_edit)).setText("   ");
		screen.findViewById(R.id.btn_settings_feedback_send).performClick();
		assertEquals("反馈内容不能为空，请输入内容后重试！", toast());
		assertFalse(screen.isFinishing());

		((EditText) screen.findViewById(R.id.settings_feedback_edit)).setText("字体再大一些");
		((EditText) screen.findViewById(R.id.settings_contact_edit)).setText("reader@example.com");
		// With content and a contact, the send succeeds and the screen closes itself.
		screen.findViewById(R.id.btn_settings_feedback_send).performClick();
		await(() -> "发送成功！".equals(toast()));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void aboutShowsTheVersionName() {
		SettingsAboutActivity screen = open(SettingsAboutActivity.class);
		// The about screen puts a label before the same V1.0 that settings shows.
		assertEquals("当前版本: V1.0", text(screen.getWindow().getDecorView(), R.id.version_name));
		screen.findViewById(R.id.btn_banner_back).performClick();
		assertTrue(screen.isFinishing());
	}
}
