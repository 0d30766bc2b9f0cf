package com.c2.newsreader;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.c2.newsreader.module.Article;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import host.Device;
import host.StartApp;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** Runs the app on the stand-in device against the news API stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected Application app = RuntimeEnvironment.getApplication();

	@Before
	public void startDevice() throws Exception {
		Device.start();
	}

	/** Starts the app as the launcher does and waits for the home list's first answers. */
	protected MainActivity launch() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
		await(() -> list(main) != null && list(main).getAdapter().getCount() > 1
				&& ((ListView) main.findViewById(R.id.left_menu_list)).getCount() > 0 && ShadowDialog.getLatestDialog() != null);
		return main;
	}

	protected static ListView list(MainActivity main) {
		return StartApp.visibleList(main);
	}

	/** The article on the given row, under the list's headers. */
	protected static Article row(ListView list, int row) {
		return (Article) list.getAdapter().getItem(list.getHeaderViewsCount() + row);
	}

	/** How many article rows the list shows, headers and footers aside. */
	protected static int rows(ListView list) {
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	protected static Article article(String id, String columnId) {
		Article a = new Article();
		a._id = id;
		a.title = "title " + id;
		a.description = a.top_image = a.created = "";
		a.column_id = columnId;
		a.vote_count = "1";
		a.is_vote = "0";
		return a;
	}

	protected static void await(BooleanSupplier condition) throws InterruptedException {
		if (!Device.await(condition)) {
			throw new AssertionError("the app did not get there");
		}
	}

	/** Gives answers still on their way time to arrive, then runs the main thread, so that what they do is seen. */
	protected static void letLateAnswersArrive() throws InterruptedException {
		Thread.sleep(1000);
		await(() -> true);
	}

	/** Like await, while each frame's draw moves the pager's scroll on. */
	protected static void awaitScrolled(ViewPager pager, BooleanSupplier condition) throws InterruptedException {
		await(() -> {
			pager.computeScroll();
			return condition.getAsBoolean();
		});
	}

	/** Opens a tab from the left menu and gives its article list. */
	protected static PullToRefreshListView tab(MainActivity main, int entry, String tag) {
		main.findViewById(entry).performClick();
		return (PullToRefreshListView) main.getLocalActivityManager().getActivity(tag).findViewById(R.id.news_list);
	}

	protected static String toast() {
		Toast toast = ShadowToast.getLatestToast();
		return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.tips_text)).getText().toString();
	}

	protected static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	protected static String dialogTitle() {
		return ((TextView) dialog().findViewById(R.id.dialog_title)).getText().toString();
	}

	protected static void click(Dialog dialog, int id) {
		dialog.findViewById(id).performClick();
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	protected void wifi() {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	/** Ends a pull on the list in the given direction, as releasing the finger does: the list refreshes until told it is done. */
	@SuppressWarnings("unchecked")
	protected static void pull(PullToRefreshBase<ListView> list, PullToRefreshBase.Mode direction) throws Exception {
		list.setMode(direction);
		Method refreshing = PullToRefreshBase.class.getDeclaredMethod("setState", PullToRefreshBase.State.class, boolean[].class);
		refreshing.setAccessible(true);
		refreshing.invoke(list, PullToRefreshBase.State.REFRESHING, new boolean[] { true });
		Field listener = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener");
		listener.setAccessible(true);
		((PullToRefreshBase.OnRefreshListener<ListView>) listener.get(list)).onRefresh(list);
		list.setMode(PullToRefreshBase.Mode.BOTH);
	}
}
