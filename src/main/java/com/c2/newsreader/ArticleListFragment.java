/*
 * Shows the article list for one column, with an ad gallery and dot indicator as a list header.
 * Both lists are filled first from the local database, and are fetched from the network only when
 * the cached set is empty. Pulling down refetches both; pulling up requests the next page of
 * articles after maxId. A successful refresh replaces the column's cached rows and records the
 * refresh time in preferences, while a page load appends to newsList. onCreateView must run before
 * onActivityCreated, which wires adapters and listeners and then reads the caches.
 */
package com.c2.newsreader;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.c2.newsreader.adapter.ArticleListFragmentAdapter;
import com.c2.newsreader.adapter.NewsAdsAdapter;
import com.c2.newsreader.api.ApiConfig;
import com.c2.newsreader.api.ApiInfo;
import com.c2.newsreader.api.HttpTask;
import com.c2.newsreader.api.TaskRequest;
import com.c2.newsreader.api.TaskResult;
import com.c2.newsreader.db.AdTable;
import com.c2.newsreader.db.ArticleTable;
import com.c2.newsreader.db.DatabaseUtil;
import com.c2.newsreader.module.Ad;
import com.c2.newsreader.module.Article;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ArticleListFragment extends Fragment {
	private static final String TAG = "ArticleListFragment";
	private PullToRefreshListView newsListView;
	private View newsAdsHeaderView;
	private AdsGallery newsAdsGallery;
	private IndicateView indicator;
	private ArticleListFragmentAdapter newsFragmentAdapter;
	private NewsAdsAdapter newsAdsAdapter;
	private SharedPreferences prefs;
	/**
	 * Articles currently shown; a refresh replaces this list object with the response, and a page
	 * load appends to it.
	 */
	private List<Article> newsList = new ArrayList<Article>();
	/**
	 * Ads in the header gallery, read from the cache (at most four rows) or replaced by a refresh
	 * response.
	 */
	private List<Ad> adsList = new ArrayList<Ad>();
	
	/**
	 * Column id from the "_id" argument; it keys both database queries, both requests and the
	 * last-updated preference.
	 */
	private String columnId;
	// id of the last loaded article, used for paging
	private String maxId="";
	private HttpTask getArticlesTask;
	private HttpTask getAdsTask;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View newsFragment = inflater.inflate(R.layout.news_fragment, container,false);
		newsListView = (PullToRefreshListView) newsFragment.findViewById(R.id.news_list);
		
		newsAdsHeaderView = LayoutInflater.from(getActivity()).inflate(R.layout.news_ads_header, null);
		// The ad header goes on the inner ListView so it scrolls with the articles, and it is
		// added here, before setAdapter runs in onActivityCreated.
		newsListView.getRefreshableView().addHeaderView(newsAdsHeaderView);
		
		newsAdsGallery = (AdsGallery)newsAdsHeaderView.findViewById(R.id.news_ads);
		// The static MainActivity._mainActivity must already be set when this view is created.
		newsAdsGallery.setmPager(MainActivity._mainActivity.getViewPager());
		
		indicator=(IndicateView)newsAdsHeaderView.findViewById(R.id.indicator);
		return newsListView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		prefs = getActivity().getSharedPreferences("news", Context.MODE_PRIVATE);
		columnId = (String) getArguments().getCharSequence("_id");
		
		newsFragmentAdapter = new ArticleListFragmentAdapter(getActivity(),columnId);
		newsListView.setAdapter(newsFragmentAdapter);
		
		// BOTH allows pulls from the top (refresh) and from the bottom (next page); onRefresh
		// tells them apart by the current mode.
		newsListView.setMode(PullToRefreshBase.Mode.BOTH);
		newsListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if (PullToRefreshBase.Mode.PULL_FROM_START == newsListView.getCurrentMode()){
					SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					// Shows the time of this column's last successful refresh, or the current time
					// when none has been stored yet.
					String lastUpdated=prefs.getString("LastUpdated_"+columnId, sDateFormat.format(new Date()));
					refreshView.setLastUpdatedLabel(lastUpdated);
					// A pull from the top refetches both articles and ads; a pull from the bottom
					// only pages the articles.
					loadData(columnId, "REFRESH");
					loadAdsData(columnId, "REFRESH");
				}else if (PullToRefreshBase.Mode.PULL_FROM_END == newsListView.getCurrentMode()){
					loadData(columnId, "LOADMORE");
				}
			}
		});
		
		
		newsAdsAdapter = new NewsAdsAdapter(getActivity());
		newsAdsGallery.setAdapter(newsAdsAdapter);
		
		newsAdsGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				Ad news = (Ad) parent.getAdapter().getItem(position);					
				// Builds the id list passed to ArticleActivity: ad ids first, then article ids, in
				// display order. With two ads and ten articles that is twelve ids, and the last
				// article's id is also passed on its own.
				ArrayList<String> articleIds = new ArrayList<String>();
				for (int i = 0; i < adsList.size(); i++) {
					articleIds.add(adsList.get(i)._id);
				}
				for (int i = 0; i < newsList.size(); i++) {
					articleIds.add(newsList.get(i)._id);
				}
				ArticleActivity.actionShow(getActivity(),"column",news._id,columnId,articleIds.get(articleIds.size() - 1), 0, articleIds);
			}
		});
		// Fills adsList from the database; if nothing is cached, an ad request starts and its
		// callback fills the gallery instead of the block below.
		readAdsCache(columnId);
		if (adsList.size() != 0) {
			newsAdsAdapter.setData(adsList);
			newsAdsAdapter.notifyDataSetChanged();
			// Rebuilds one dot per ad; the selection listener below then marks the dot for each
			// gallery position.
			indicator.setIndicateSize(adsList.size());			
		}
		
		newsAdsGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				indicator.indicate(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
			
		});
	    
	    // Reset before readCache so an empty cache makes paging start from the beginning;
	    // readCache otherwise sets it to the last cached id.
	    maxId = "";
		readCache(columnId);
		// If the cache was empty, newsList is still empty here, and the request started in
		// readCache fills the adapter when it returns.
		newsFragmentAdapter.setData(newsList);
		newsFragmentAdapter.notifyDataSetChanged();
		super.onActivityCreated(savedInstanceState);
	}


	
	public void readAdsCache(String columnId) {
		adsList.clear();
		Cursor cursor = DatabaseUtil.getInstance(getActivity()).fetchAdsByColumnId(columnId, "4");
		while(cursor.moveToNext()) {
			Ad ad = AdTable.parseCursor(cursor);
			adsList.add(ad);
		}
		cursor.close();
		if(adsList.size()==0){
			loadAdsData(columnId,"REFRESH");			
		}
	}
	
	/**
	 * An opt of "REFRESH" (any case) sends an empty after-id so the first page comes back; any
	 * other opt sends maxId to ask for rows after the last one shown.
	 */
	public void loadData(String columnId, String opt){		
		TaskRequest<Article> request = new TaskRequest<Article>(
				new ApiInfo("http://api.newsreader.example/api/", "article/get_articles",ApiConfig.NEWS_ARTICLE__GET_ARTICLES_PARAMS),
				Article.class, TaskResult.TYPE_COLLECTION);
		Map<String, Object> args = new HashMap<String, Object>();
		args.put(ApiConfig.NEWS_ARTICLE__GET_ARTICLES_PARAMS[0], columnId);
		args.put(ApiConfig.NEWS_ARTICLE__GET_ARTICLES_PARAMS[1], opt.equalsIgnoreCase("REFRESH") ? "" : maxId);
		args.put(ApiConfig.NEWS_ARTICLE__GET_ARTICLES_PARAMS[2], "0");
		request.getApiInfo().setParams(args);
		
		getArticlesTask = new HttpTask(getActivity(),
				new HttpTask.TaskListener() {
					@Override
					public void onPostResult(TaskResult result) {
						if (result.status == TaskResult.STATUS_OK) {
							// A refresh swaps in the response list, rewrites the cache and stores
							// the current time as this column's last update.
							if(opt.equalsIgnoreCase("REFRESH")){
								newsList = (List<Article>) result.collectionData;
								// writeCache ignores an empty response, so an empty refresh leaves
								// the previous cached rows in the database.
								writeCache(columnId, newsList);
								SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
								SharedPreferences.Editor editor=prefs.edit();
								editor.putString("LastUpdated_"+columnId, sDateFormat.format(new Date()));
								editor.commit();
							}else{
								newsList.addAll((List<Article>) result.collectionData);
							}														
							newsFragmentAdapter.setData(newsList);
							newsFragmentAdapter.notifyDataSetChanged();
							// Ends the pull animation for either direction once the adapter has
							// the new data.
							newsListView.onRefreshComplete();
							if(newsList.size()!=0){
								// maxId follows the last list entry; after a page ending with id
								// "57", the next pull from the bottom asks for rows after "57".
								maxId=newsList.get(newsList.size()-1)._id;
							    Log.v(TAG,maxId);
							}							
						} else {
							CustomToast.showToast(getActivity(),
									" \u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u7a0d\u5019\u91cd\u8bd5\uff01", 0,1000,"net",0,(int)(1.4 * MainActivity._h * 2));
							// Both the failed-status path and onError call onRefreshComplete, so
							// the pull header does not stay in its loading state.
							newsListView.onRefreshComplete();
						}
					}

					@Override
					public void onError(int errorCode, String msg) {
						CustomToast.showToast(getActivity(),
								" \u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u7a0d\u5019\u91cd\u8bd5\uff01", 0,1000,"net",0,(int)(1.4 * MainActivity._h * 2));
						newsListView.onRefreshComplete();
					}
				});
		getArticlesTask.execute(request);
		
	}

	/**
	 * Uses the same endpoint as loadData, with the third parameter "1" instead of "0" and a fourth
	 * parameter "4". Only a "REFRESH" result is applied; for any other opt the request is still
	 * sent but its result is dropped.
	 */
	public void loadAdsData(String columnId, String opt){		
		TaskRequest<Ad> request = new TaskRequest<Ad>(
				new ApiInfo("http://api.newsreader.example/api/", "article/get_articles",ApiConfig.NEWS_ARTICLE__GET_ARTICLES_PARAMS),
				Ad.class, TaskResult.TYPE_COLLECTION);
		Map<String, Object> args = new HashMap<String, Object>();
		args.put(ApiConfig.NEWS_ARTICLE__GET_ARTICLES_PARAMS[0], columnId);
		args.put(ApiConfig.NEWS_ARTICLE__GET_ARTICLES_PARAMS[1], opt.equalsIgnoreCase("REFRESH") ? "" : maxId);
		args.put(ApiConfig.NEWS_ARTICLE__GET_ARTICLES_PARAMS[2], "1");
		args.put(ApiConfig.NEWS_ARTICLE__GET_ARTICLES_PARAMS[3], "4");
		request.getApiInfo().setParams(args);
		getAdsTask = new HttpTask(getActivity(),
				new HttpTask.TaskListener() {
					@Override
					public void onPostResult(TaskResult result) {
						if (result.status == TaskResult.STATUS_OK) {
							if(opt.equalsIgnoreCase("REFRESH")){
								adsList = (List<Ad>) result.collectionData;
								// The cache is written before the gallery is updated; an empty
								// response leaves old cached ads in place but still empties the
								// gallery and its dots.
								writeAdsCache(columnId, adsList);
								newsAdsAdapter.setData(adsList);
								newsAdsAdapter.notifyDataSetChanged();
								indicator.setIndicateSize(adsList.size());
							}						
						} else {
							CustomToast.showToast(getActivity(),
									" \u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u7a0d\u5019\u91cd\u8bd5\uff01", 0,1000,"net",0,(int)(1.4 * MainActivity._h * 2));
						}
					}

					@Override
					public void onError(int errorCode, String msg) {
						CustomToast.showToast(getActivity(),
								" \u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u7a0d\u5019\u91cd\u8bd5\uff01", 0,1000,"net",0,(int)(1.4 * MainActivity._h * 2));
					}
				});
		getAdsTask.execute(request);
		
	}

	/**
	 * Loads up to ten cached articles of the column in query order and sets maxId to the last
	 * one's id. With none cached, it resets maxId and starts a refresh request whose callback
	 * fills the list.
	 */
	public void readCache(String columnId) {
		newsList.clear();
		Cursor cursor = DatabaseUtil.getInstance(getActivity()).fetchArticlesByColumnId(columnId, "10");
		while(cursor.moveToNext()) {
			Article article = ArticleTable.parseCursor(cursor);
			newsList.add(article);
		}
		if(newsList.size()!=0){
			maxId=newsList.get(newsList.size()-1)._id;
		}
		cursor.close();
		if(newsList.size()==0){
			maxId="";
			loadData(columnId,"REFRESH");			
		}
	}
	
	/**
	 * Replaces the column's cached articles with the given list; because an empty list is skipped,
	 * this method never clears the cache to empty.
	 */
	public void writeCache(String columnId, List<Article> news) {
		if(news.size()>0){
			DatabaseUtil.getInstance(getActivity()).clearArticlesByColumnId(columnId);
			DatabaseUtil.getInstance(getActivity()).insertArticles(news);
		}
	}

	/**
	 * Same replace rule as writeCache, applied to the column's cached ads.
	 */
	public void writeAdsCache(String columnId, List<Ad> ads) {
		if (ads.size() > 0) {
			DatabaseUtil.getInstance(getActivity()).clearAdsByColumnId(columnId);
			DatabaseUtil.getInstance(getActivity()).insertAds(ads);
		}
	}

	@Override
	public void onDestroy() {
		// Each unfinished request is cancelled with interruption, independently of the other.
		if(getArticlesTask!=null&&getArticlesTask.getStatus()!=AsyncTask.Status.FINISHED){
			getArticlesTask.cancel(true);
		}
		if(getAdsTask!=null&&getAdsTask.getStatus()!=AsyncTask.Status.FINISHED){
			getAdsTask.cancel(true);
		}
		super.onDestroy();
	}
	
}
