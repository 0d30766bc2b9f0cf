/*
 * Shows one article in a WebView, taking the article id from the fragment arguments. The article
 * is read from the local database first. Only when no cached row exists is it requested from the
 * network, and the response is both rendered and written back to the database. Rendering wraps the
 * article's title and HTML body with a paragraph style from the "Page_Size" preference. refresh
 * re-renders with a new style string, and onDestroy cancels any pending request.
 */
package com.c2.newsreader;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.c2.newsreader.api.ApiConfig;
import com.c2.newsreader.api.ApiInfo;
import com.c2.newsreader.api.HttpTask;
import com.c2.newsreader.api.TaskRequest;
import com.c2.newsreader.api.TaskResult;
import com.c2.newsreader.db.DatabaseUtil;
import com.c2.newsreader.module.ArticleCache;

public class ArticleFragment extends Fragment {
	@SuppressWarnings("unused")
	private static final String TAG = "ArticleFragment";
	/**
	 * Root view returned by onCreateView; onActivityCreated looks up the WebView inside it, so it
	 * depends on onCreateView having run first.
	 */
	private View articleFragment;
	private WebView articleWebPaper;
	private SharedPreferences prefs;
	/**
	 * CSS declarations placed inside the p rule, for example the default
	 * "line-height:25px;font-size:17px;".
	 */
	private String pageCurrentSize;
	private String articleId;
	/**
	 * Article being shown; it stays null until a database hit or a successful network response
	 * sets it.
	 */
	private ArticleCache articleCache;
	private HttpTask getArticleTask;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		articleFragment = inflater.inflate(R.layout.article_fragment,
				container, false);
		return articleFragment;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		articleWebPaper = (WebView) articleFragment.findViewById(R.id.article);
		prefs = getActivity().getSharedPreferences("news", Context.MODE_PRIVATE);
		
		pageCurrentSize = prefs.getString("Page_Size", "line-height:25px;font-size:17px;");
		articleId = (String) getArguments().getCharSequence("articleId");
		// On a cache miss readCache starts an asynchronous fetch and leaves articleCache null, so
		// the block below is skipped and the fetch callback does the rendering.
		readCache(articleId);
		if(articleCache != null){
			articleWebPaper.getSettings().setDefaultTextEncodingName("utf-8");
			// The page is a style block, an h2 title and the stored content markup, with title and
			// content inserted as they stand.
			articleWebPaper.loadData("<style type=\"text/css\">p {" + pageCurrentSize
					+ "}</style><h2 style=\"font-size:18px;margin-left:8px;margin-top:12px;\">" + articleCache.title + "</h2>" + articleCache.content, "text/html", "UTF-8");
			
        }
		super.onActivityCreated(savedInstanceState);
	}

	private void readCache(String articleId) {
		articleCache = DatabaseUtil.getInstance(getActivity()).fetchArticleCacheById(articleId);
		if(articleCache==null){
			loadData(articleId);
		}
	}

	private void writeCache(ArticleCache ac) {
		if(ac!=null){
			DatabaseUtil.getInstance(getActivity()).insertArticleCache(ac);
		}
	}

	private void loadData(String articleId){
		TaskRequest<ArticleCache> request = new TaskRequest<ArticleCache>(new ApiInfo("http://api.newsreader.example/api/", "article/get_article",ApiConfig.NEWS_ARTICLE__GET_ARTICLE_PARAMS),
				ArticleCache.class, TaskResult.TYPE_SINGLE);
		// The article id is sent as the first of this endpoint's parameters.
		request.getApiInfo().setParam(ApiConfig.NEWS_ARTICLE__GET_ARTICLE_PARAMS[0], articleId); 
		
		
		getArticleTask=new HttpTask(getActivity(), new HttpTask.TaskListener()
		{
			@Override
			public void onPostResult(TaskResult result) {	
				// On a non-OK status the error callback shows the toast, and nothing is rendered
				// or cached.
				if(result.status!=TaskResult.STATUS_OK){
					onError(result.status, null);
					return;
				}
				articleCache = (ArticleCache) result.singleData;
				articleWebPaper.getSettings().setDefaultTextEncodingName("utf-8");
				articleWebPaper.loadData("<style type=\"text/css\">p {" + pageCurrentSize
						+ "}</style><h2 style=\"font-size:18px;margin-left:12px;margin-top:12px;\">" + articleCache.title + "</h2>" + articleCache.content, "text/html", "UTF-8");
				// Storing the fetched article lets later opens and refresh calls read it from the
				// database instead of the network.
				writeCache(articleCache);
			}

			@Override
			public void onError(int errorCode, String msg) {
				CustomToast.showToast(getActivity(),
						" \u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u7a0d\u5019\u91cd\u8bd5\uff01", 0,1000,"net",0,(int)(1.4 * MainActivity._h * 2));
			}
		});
		getArticleTask.execute(request);
	}
	
	/**
	 * Applies a new paragraph style by re-reading the cache rather than reusing the field. If the
	 * row is still missing, a new network request is started and its callback renders with the new
	 * style.
	 */
	public void refresh(String pageSize) {
		pageCurrentSize = pageSize;
		readCache(articleId);
		if(articleCache != null){
			articleWebPaper.getSettings().setDefaultTextEncodingName("utf-8");
			articleWebPaper.loadData("<style type=\"text/css\">p {" + pageCurrentSize
					+ "}</style><h2 style=\"font-size:18px;margin-left:12px;margin-top:12px;\">" + articleCache.title + "</h2>" + articleCache.content, "text/html", "UTF-8");
        }
	}

	@Override
	public void onDestroy() {
		// cancel(true) also interrupts the worker thread if the request is already running.
		if(getArticleTask!=null&&getArticleTask.getStatus()!=AsyncTask.Status.FINISHED){
			getArticleTask.cancel(true);
		}
		super.onDestroy();
	}
	
}
