/*
 * Shows the user's saved articles in a pull-to-refresh list, read from the local database ten rows
 * per page. onCreate loads the first page synchronously through readCache. A pull from the top
 * resets page to 1 and clears newsList before calling loadMore, and a pull from the bottom calls
 * loadMore for the next page. loadMore reads the cursor on a worker thread, then posts back to the
 * UI thread to append the rows, advance page and send a status-1 message. That message ends the
 * refresh animation and hands newsList to the adapter.
 */
package com.c2.newsreader;

import android.app.Activity;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;

import com.c2.newsreader.adapter.SavesListAdapter;
import com.c2.newsreader.db.ArticleTable;
import com.c2.newsreader.db.DatabaseUtil;
import com.c2.newsreader.module.Article;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class SaveActivity extends Activity {
	private PullToRefreshListView savesListView;
	private SavesListAdapter savesListAdapter;
	private SharedPreferences prefs;

	private List<Article> newsList = new ArrayList<Article>();
	private int page = 1;
	private Thread loadMoreThread;

	/**
	 * Created as a field, so it is bound to the thread that constructs the activity, normally the
	 * main thread; only messages with arg1 == 1 touch the views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			if (msg.arg1 == 1) {
				savesListView.onRefreshComplete();
				savesListAdapter.setData(newsList);
				savesListAdapter.notifyDataSetChanged();
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_fragment);
		savesListView = (PullToRefreshListView) findViewById(R.id.news_list);
		// page is still 1 when the adapter is built.
		savesListAdapter = new SavesListAdapter(getApplication(), page);
		savesListView.setAdapter(savesListAdapter);
		// BOTH lets the list be pulled from the top (reload) and from the bottom (next page);
		// onRefresh tells them apart by getCurrentMode.
		savesListView.setMode(PullToRefreshBase.Mode.BOTH);

		savesListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if (PullToRefreshBase.Mode.PULL_FROM_START == savesListView
						.getCurrentMode()) {
					page = 1;
					newsList.clear();
					loadMore();
				} else if (PullToRefreshBase.Mode.PULL_FROM_END == savesListView
						.getCurrentMode()) {
					loadMore();
				}
				// Runs right after loadMore starts its thread, so the adapter sees the list before
				// the new rows arrive; after a top pull that list is empty until the worker's
				// message comes back.
				savesListAdapter.setData(newsList);
				savesListAdapter.notifyDataSetChanged();
			}
		});
		page = 1;
		readCache();
		savesListAdapter.setData(newsList);
		savesListAdapter.notifyDataSetChanged();
	}

	public void sendMsg(int status) {
		Message message = new Message();
		message.arg1 = status;
		handler.sendMessage(message);
	}

	protected void loadMore() {
		loadMoreThread = new Thread() {
			@Override
			public void run() {
				// page is read here but only advanced in the posted runnable, so the fetch uses
				// the page value current when the worker runs.
				Cursor cc = DatabaseUtil.getInstance(getApplication())
						.fetchSaves(10, page);
				// The rows join the adapter's list, and the page counter moves on, on the UI thread,
				// where the adapter is told.
				final List<Article> more = new ArrayList<Article>();
				while (cc.moveToNext()) {
					Article n = ArticleTable.parseCursor(cc);
					more.add(n);
				}
				cc.close();
				handler.post(new Runnable() {
					@Override
					public void run() {
						page++;
						newsList.addAll(more);
						sendMsg(1);
					}
				});
			}
		};
		loadMoreThread.start();
	}

	/**
	 * Runs on the calling thread; starting from page 1 it fetches the first ten saves and leaves
	 * page at 2, so the next bottom pull asks for page 2.
	 */
	public void readCache() {
		Cursor cc = DatabaseUtil.getInstance(getApplication()).fetchSaves(10,
				page);
		while (cc.moveToNext()) {
			Article n = ArticleTable.parseCursor(cc);
			newsList.add(n);
		}
		page++;
		cc.close();
	}

}
