/*
 * Shows a list of vote articles with pull-to-refresh at both ends. On open it fills newsList from
 * the local cache and, if the cache is empty, starts a network refresh instead. Pulling from the
 * top fetches the first page, replaces newsList, rewrites the cache and records LastUpdated_VOTES.
 * Pulling from the bottom appends the next page, keyed by maxId, the _id of the last row shown.
 * maxId is reset after the cache read and after every successful load, so a load-more always
 * continues from the current last row.
 */
package com.c2.newsreader;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.ListView;

import com.c2.newsreader.adapter.VotesListAdapter;
import com.c2.newsreader.api.ApiConfig;
import com.c2.newsreader.api.ApiInfo;
import com.c2.newsreader.api.HttpTask;
import com.c2.newsreader.api.TaskRequest;
import com.c2.newsreader.api.TaskResult;
import com.c2.newsreader.db.ArticleTable;
import com.c2.newsreader.db.DatabaseUtil;
import com.c2.newsreader.module.Article;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VoteActivity extends Activity{
	private PullToRefreshListView votesListView;
	private VotesListAdapter votesListAdapter;
	/**
	 * Refresh replaces this list and load-more appends to it, so the adapter is handed the list
	 * again after each change.
	 */
	private List<Article> newsList = new ArrayList<Article>();
	/**
	 * An empty string asks the server for the first page; any other value is the cursor for
	 * load-more.
	 */
	private String maxId = "";
	private SharedPreferences prefs;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.news_fragment);
		prefs = getApplication().getSharedPreferences("news",
				MODE_PRIVATE);
		
		votesListView = (PullToRefreshListView) findViewById(R.id.news_list);
		votesListAdapter = new VotesListAdapter(getApplication());
		votesListView.setAdapter(votesListAdapter);			
		// BOTH turns on pulling from either end; getCurrentMode in the listener tells which end
		// started the pull.
		votesListView.setMode(Mode.BOTH);
		votesListView.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if (Mode.PULL_FROM_START == votesListView.getCurrentMode()) {
					SimpleDateFormat sDateFormat = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					// The label is set before loading, so it shows the previous successful
					// refresh; with no stored time it shows the current time.
					String lastTime = prefs.getString("LastUpdated_VOTES",
							sDateFormat.format(new java.util.Date()));
					refreshView.setLastUpdatedLabel(lastTime);
					loadData("REFRESH");
				}else if(Mode.PULL_FROM_END == votesListView.getCurrentMode()){
					loadData("LOADMORE");
				}
			}
		});
		
		// maxId is cleared before readCache, which sets it again from the last cached row if there
		// is one.
		maxId = "";
		readCache();
		
		// If the cache was empty this hands over an empty list; the network callback calls setData
		// again once rows arrive.
		votesListAdapter.setData(newsList);
		votesListAdapter.notifyDataSetChanged();
	}
	
	public void loadData(final String opt) {
		TaskRequest<Article> request = new TaskRequest<Article>(
				new ApiInfo("http://news.example/api/","article/get_votes",ApiConfig.NEWS_ARTICLE__GET_VOTES_PARAMS), Article.class, TaskResult.TYPE_COLLECTION); // 要解析成的目标类型
		Map<String,Object> args=new HashMap<String,Object>();
		// A pull-down always fetches the first page; maxId keeps the rows shown until it answers.
		args.put(ApiConfig.NEWS_ARTICLE__GET_VOTES_PARAMS[0], opt.equalsIgnoreCase("REFRESH") ? "" : maxId); 
		request.getApiInfo().setParams(args);
		
		HttpTask getVotesTask = new HttpTask(getApplication(),
				new HttpTask.TaskListener() {
					@Override
					public void onPostResult(TaskResult result) {
						if(result.status==TaskResult.STATUS_OK){
							 if (opt.equalsIgnoreCase("REFRESH")){	
								 // The list object is replaced by the server's collection, so
								 // later load-more pages are appended to this new list.
								 newsList=(List<Article>) result.collectionData;

								 // Only refresh results are cached, so the cache holds the first
								 // page and never the appended pages.
								 writeCache(newsList);
								 SimpleDateFormat sDateFormat = new SimpleDateFormat(
										 "yyyy-MM-dd HH:mm:ss");
								 Editor editor = prefs.edit();
								 editor.putString("LastUpdated_VOTES",
										 sDateFormat.format(new java.util.Date()));
								 // The timestamp is written only after a successful refresh.
								 editor.commit();
							 }else{
								 newsList.addAll((Collection<? extends Article>) result.collectionData);
							 }
							 votesListAdapter.setData(newsList);
							 votesListAdapter.notifyDataSetChanged();
							 // onRefreshComplete is called on success, failure and error alike, so
							 // the pull indicator always stops.
							 votesListView.onRefreshComplete();
							 // If the last row's _id is "21", the next load-more sends "21"; an
							 // empty list leaves the previous maxId in place.
							 if(newsList.size() != 0)
								 maxId = newsList.get(newsList.size()-1)._id;
						}else{
							CustomToast.showToast(VoteActivity.this.getApplication(), " 网络异常，请稍候重试！",0,1000,"net",0,(int)(MainActivity._h*1.4*2.0));
							votesListView.onRefreshComplete();
						}
					}
					
					@Override
					public void onError(int errorCode, String msg) {
						CustomToast.showToast(VoteActivity.this.getApplication(), " 网络异常，请稍候重试！",0,1000,"net",0,(int)(MainActivity._h*1.4*2.0));
						votesListView.onRefreshComplete();
					}
				});
		getVotesTask.execute(request);
	}
	
	public void readCache() {
		Cursor cc = DatabaseUtil.getInstance(getApplication()).fetchVotes(
				"10");
		while (cc.moveToNext()) {
			Article n =  ArticleTable.parseCursor(cc);
			newsList.add(n);
		}
		// Setting maxId from the last cached row lets a load-more continue after the cached rows
		// without a refresh first.
		if(newsList.size() != 0)
			maxId = newsList.get(newsList.size()-1)._id;
		cc.close();
		// With no cached rows the screen falls back to a network refresh; its result arrives after
		// onCreate has already bound the empty list.
		if (newsList.size() == 0) {
			maxId="";
			loadData("REFRESH");
		}
	}
	
	public void writeCache(List<Article> news) {
		// An empty refresh result leaves the existing cache as it is rather than clearing it.
		if (news.size() > 0) {
			// The old votes are cleared before the new ones are inserted, so the cache holds only
			// the latest first page.
			DatabaseUtil.getInstance(getApplication()).clearVotes();
			DatabaseUtil.getInstance(getApplication()).insertVotes(
					news);
		}
	}
}
