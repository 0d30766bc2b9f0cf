/*
 * Builds the left navigation drawer and the list of article pages that goes with it. It loads the
 * subscribed columns from the local database and creates a home page first, then one page per
 * stored column. Menu rows and buttons switch to the first tab and report a page index to a
 * listener. When no columns are stored, a background task downloads them, saves them, then
 * refreshes the menu and appends their pages. setLeftMenuSelected and getLeftMenuSelected share
 * one index scheme: -1, -2 and -3 are fixed entries, and zero or above is a menu row.
 */
package com.c2.newsreader;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.c2.newsreader.adapter.LeftMenuAdapter;
import com.c2.newsreader.api.ApiConfig;
import com.c2.newsreader.api.ApiInfo;
import com.c2.newsreader.api.HttpClientConnector;
import com.c2.newsreader.db.ColumnTable;
import com.c2.newsreader.db.DatabaseUtil;
import com.c2.newsreader.module.Column;

import java.util.ArrayList;
import java.util.List;

public class LeftNavigation
{
	/**
	 * Index 0 is the home page and index i+1 is menu row i; the pager reads this same list
	 * instance through getFragments, so appends show up after notifyDataSetChanged.
	 */
	private List<ArticleListFragment> fragments=new ArrayList<ArticleListFragment>();

	private ListView leftMenuList;

	private LeftMenuAdapter leftMenuAdapter;

	private LeftMenuListener leftMenuListener;

	private View left_navigation_home, left_navigation_rss;
	private View left_navigation_home_selected, left_navigation_vote_selected, left_navigation_save_selected,
			left_navigation_rss_selected;

	public LeftNavigation(final Context context, View left_navigation)
	{
		Cursor cursor = DatabaseUtil.getInstance(context.getApplicationContext()).fetchSubscriptionColumns();

		// The home page is added before any column page so that column pages start at index 1,
		// which the click handlers rely on.
		Bundle b=new Bundle();
		b.putString("_id", "000000");
		ArticleListFragment nf=new ArticleListFragment();
		nf.setArguments(b);
		fragments.add(nf);
		
		addColumnFragments(cursor);

		leftMenuAdapter = new LeftMenuAdapter(context, cursor);

		leftMenuList = (ListView) left_navigation.findViewById(R.id.left_menu_list);
		leftMenuList.setAdapter(leftMenuAdapter);
		leftMenuList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			// 左边栏订阅列表栏目点击时触发
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				Column newsc = leftMenuAdapter.getItem(position);
				if (leftMenuListener != null)
				{
					// Adds one to skip the home page, so a click on row 2 selects page 3.
					leftMenuListener.onItemSelect(position + 1, newsc.column);
				}
				// The tab switch happens even when no listener is set.
				MainActivity.tabHost.setCurrentTabByTag(MainActivity.TABS[0]);
			}
		});

		// The network fetch runs only when the database has no subscribed columns; otherwise the
		// stored rows are used as they are.
		if (cursor == null || cursor.getCount() == 0)
		{

			// 异步执行获取订阅的栏目
			new AsyncTask<Object, Object, List<Column>>()
			{
				// Runs off the UI thread and inserts the parsed columns before returning, so the
				// requery in onPostExecute already sees the new rows.
				protected List<Column> doInBackground(Object... params)
				{
					ApiInfo api = new ApiInfo("http://www.newsreader.example/api/", "column/get_columns",
							ApiConfig.NEWS_COLUMN__GET_COLUMNS_PARAMS);
					byte[] b = HttpClientConnector.getInstance(context.getApplicationContext()).request(
							api.getSignatruedUrl(context.getApplicationContext()), true);
					Column c = new Column();
					List<Column> cols = c.parseJsons(new String(b));
					DatabaseUtil.getInstance(context.getApplicationContext()).insertColumns(cols);
					return cols;
				}

				// Runs on the UI thread after the insert, so the adapter can requery the stored
				// columns and the pager gets a page for each new row.
				protected void onPostExecute(List<Column> result)
				{
					leftMenuAdapter.refresh();
					addColumnFragments(leftMenuAdapter.getCursor());
					MainActivity._mainActivity.getViewPager().getAdapter().notifyDataSetChanged();
					super.onPostExecute(result);
				}

			}.execute();
		}

		left_navigation_home = left_navigation.findViewById(R.id.left_navigation_home);
		left_navigation_home.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				MainActivity.tabHost.setCurrentTabByTag(MainActivity.TABS[0]);
				if (leftMenuListener != null)
				{
					// Index 0 is the home page at the front of the fragments list.
					leftMenuListener.onItemSelect(0, "首页");
				}
			}
		});

		left_navigation_rss = left_navigation.findViewById(R.id.left_navigation_rss);
		left_navigation_rss.setOnClickListener(new View.OnClickListener()
		{

			public void onClick(View v)
			{
				MainActivity.tabHost.setCurrentTabByTag(MainActivity.TABS[0]);
				// Reads menu row 0 and reports index 1, the same result as clicking that row in
				// the list.
				Column newsc = leftMenuAdapter.getItem(0);
				if (leftMenuListener != null)
				{
					leftMenuListener.onItemSelect(1, newsc.column);
				}
			}
		});

		left_navigation_home_selected = left_navigation.findViewById(R.id.ico_left_navigation_home_selected);
		left_navigation_vote_selected = left_navigation.findViewById(R.id.ico_left_navigation_vote_selected);
		left_navigation_save_selected = left_navigation.findViewById(R.id.ico_left_navigation_save_selected);
		left_navigation_rss_selected = left_navigation.findViewById(R.id.ico_left_navigation_rss_selected);

		leftMenuAdapter.refresh();
		// -1 uses the same convention as setLeftMenuSelected, so no list row is active at start.
		leftMenuAdapter.setActiveView(-1);
	}

	/**
	 * Hides all four markers, then shows at most one. For example, 4 marks row 4 active and shows
	 * the rss marker, while a value below -3 leaves every marker hidden.
	 */
	public void setLeftMenuSelected(int position)
	{
		leftMenuAdapter.setActiveView(position);
		leftMenuAdapter.refresh();
		left_navigation_home_selected.setVisibility(View.GONE);
		left_navigation_vote_selected.setVisibility(View.GONE);
		left_navigation_save_selected.setVisibility(View.GONE);
		left_navigation_rss_selected.setVisibility(View.GONE);
		if (position == -1)
		{
			left_navigation_home_selected.setVisibility(View.VISIBLE);
		}
		else if (position == -2)
		{
			left_navigation_vote_selected.setVisibility(View.VISIBLE);
		}
		else if (position == -3)
		{
			left_navigation_save_selected.setVisibility(View.VISIBLE);
		}
		else if (position > -1)
		{
			left_navigation_rss_selected.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Uses the same indices as setLeftMenuSelected: fixed titles for -1, -2 and -3, and otherwise
	 * the column name of that adapter row.
	 */
	public String getLeftMenuSelected(int position)
	{
		String item="首页";
		if(position==-1)
		{
			item="首页";
		}
		else if(position==-2)
		{
			item="赞";
		}
		else if(position==-3)
		{
			item="收藏";
		}
		else
		{
			item=leftMenuAdapter.getItem(position).column;
		}
		
		return item;
	}

	public void setLeftMenuListener(LeftMenuListener listener)
	{
		// Only one listener is kept; a new call replaces the old one.
		leftMenuListener = listener;
	}

	interface LeftMenuListener
	{
		public void onItemSelect(int position, String column);
	}

	public List<ArticleListFragment> getFragments()
	{
		return fragments;
	}
	
	/**
	 * Called after the fragments list has been rebuilt for the stored subscriptions: the menu
	 * requeries them and the pager shows the new pages.
	 */
	public void refreshLeftMenu()
	{
		// Requeries the menu and clears the active row before the pager is told to pick up the
		// changed fragments list.
		leftMenuAdapter.refresh();
		leftMenuAdapter.setActiveView(-1);
		MainActivity._mainActivity.getViewPager().getAdapter().notifyDataSetChanged();
	}

	/**
	 * Appends one fragment per cursor row, in the order the adapter shows the rows, so each row's
	 * position is always one less than its fragment's index.
	 */
	private void addColumnFragments(Cursor cursor)
	{
		// Rewinds to before the first row, because the adapter may already have moved the cursor,
		// so the loop still covers every row.
		cursor.moveToPosition(-1);
		while (cursor.moveToNext())
		{
			Column c = ColumnTable.parseCursor(cursor);
			Bundle b=new Bundle();
			b.putString("_id", c._id);
			ArticleListFragment nf=new ArticleListFragment();
			nf.setArguments(b);
			fragments.add(nf);
		}
	}

}
