/*
 * Shows a swipeable pager of articles, one ArticleFragment per id, opened through actionShow with
 * the id list and paging state passed as intent extras. onCreate reads the stored text-size CSS
 * from the "news" preferences and restores the vote and save marks for the opened article from the
 * database. It then wires the bottom bar: vote posts to the server, save inserts or deletes a
 * local row, and the size button opens a dialog that stores new CSS and refreshes nearby pages.
 * Swiping onto the last page calls loadData, which, depending on module, fetches more articles
 * over the network or reads the next page of saved articles on a worker thread, appends them to
 * articleIds and fragments, and notifies the adapter. The loading flag blocks a second load until
 * a reply or an error clears it, and onDestroy cancels unfinished network tasks.
 */
package com.c2.newsreader;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.c2.newsreader.adapter.ArticlePagerAdapter;
import com.c2.newsreader.adapter.DialogItemAdapter;
import com.c2.newsreader.api.ApiConfig;
import com.c2.newsreader.api.ApiInfo;
import com.c2.newsreader.api.HttpTask;
import com.c2.newsreader.api.TaskRequest;
import com.c2.newsreader.api.TaskResult;
import com.c2.newsreader.db.ArticleTable;
import com.c2.newsreader.db.DatabaseUtil;
import com.c2.newsreader.module.Article;
import com.c2.newsreader.module.ArticleCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ArticleActivity extends FragmentActivity {

	private ArticlePagerAdapter articleAdapter;
	private ViewPager articleViewPaper;
	/**
	 * Kept parallel to articleIds: index i holds the page for articleIds.get(i). Every load
	 * appends to both lists in the same order, so a pager position indexes either list.
	 */
	private List<ArticleFragment> fragments = new ArrayList<ArticleFragment>();
	private ArrayList<String> articleIds;
	private String columnId;
	private String module;
	/**
	 * Cursor sent with column and vote loads; after each non-empty reply it becomes the id of the
	 * last article received.
	 */
	private String maxId;
	/**
	 * Read only by the save module: each load asks the database for page+1 and increments page
	 * once those rows are appended. It defaults to 1 when the extra is missing.
	 */
	private int page;
	private HttpTask voteTask;
	private HttpTask getArticlesTask;
	private SharedPreferences prefs;
	private int currentPosition=0;
	/**
	 * Mirrors whether currentArticleId has a saved row. The save button reads it to choose delete
	 * or insert, so it must be recomputed whenever currentArticleId changes.
	 */
	private Boolean IsSave=false;
	private ImageView shareBotton;
	private ImageView voteBotton;
	private ImageView saveBotton;
	private ImageView pageSizeBotton;
	private String currentArticleId;
	/**
	 * The stored CSS string for article text; pageSize below is the matching label that the dialog
	 * marks as selected.
	 */
	private String pageCurrentSize;
	private String pageSize;
	private AlertDialogUtil pageSizeDialog;
	private Thread loadMoreThread;
	/**
	 * True from the start of loadData until its reply, error or posted runnable clears it.
	 * onPageScrolled checks it before starting another load.
	 */
	private boolean loading;

	/**
	 * Packs the arguments under the keys onCreate reads back. FLAG_ACTIVITY_NEW_TASK allows the
	 * start from a Context that is not an Activity.
	 */
	public static void actionShow(Context fromAct, String module, String articleId, String columnId,String maxId,int page,
			ArrayList<String> articleIds) {

		Intent intent = new Intent(fromAct, ArticleActivity.class);
		intent.putExtra("module", module);
		intent.putExtra("columnId", columnId);		
		intent.putExtra("maxId", maxId);
		intent.putExtra("page", page);
		intent.putExtra("articleId", articleId);
		intent.putStringArrayListExtra("articleIds", articleIds);	
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		fromAct.startActivity(intent);
	}
	
	/**
	 * Built while the activity is constructed on the main thread, so its messages and posted
	 * runnables run there. arg1 of 1 means the page lists grew; any other value is ignored.
	 */
	private Handler handler = new Handler() {  
        public void handleMessage(android.os.Message msg) {  
            switch (msg.arg1) {  
            case 1:  
            	articleAdapter.notifyDataSetChanged(); 
                break;    
            }  
            super.handleMessage(msg);  
        };  
	};
	
	protected void onCreate(Bundle savedInstanceState) {
		prefs = getApplication().getSharedPreferences("news", Context.MODE_PRIVATE);
		pageCurrentSize = prefs.getString("Page_Size", "line-height:25px;font-size:17px;");
		// Maps the stored CSS to a label. For example "line-height:27px;font-size:19px;" gives
		// 大号字, and an unrecognised string falls back to the medium label while pageCurrentSize
		// keeps that string.
		if(pageCurrentSize.equalsIgnoreCase("line-height:30px;font-size:21px;")){
			pageSize="特大号字";
		}else if(pageCurrentSize.equalsIgnoreCase("line-height:27px;font-size:19px;")){
			pageSize="大号字";
		}else if(pageCurrentSize.equalsIgnoreCase("line-height:25px;font-size:17px;")){
			pageSize="中号字";
		}else if(pageCurrentSize.equalsIgnoreCase("line-height:23px;font-size:15px;")){
			pageSize="小号字";
		}else{
			pageSize="中号字";
		}		
		setContentView(R.layout.article);
		// Must be non-null: the fragment loop below and onPageScrolled call size() on it directly.
		articleIds = getIntent().getStringArrayListExtra("articleIds");
		columnId = getIntent().getStringExtra("columnId");
		currentArticleId = getIntent().getStringExtra("articleId");
		module = getIntent().getStringExtra("module");
		maxId = getIntent().getStringExtra("maxId");
		page = getIntent().getIntExtra("page", 1);		
		voteBotton = (ImageView) this.findViewById(R.id.btn_papar_banner_vote);
		saveBotton = (ImageView) this.findViewById(R.id.btn_papar_banner_save);
		pageSizeBotton = (ImageView) this.findViewById(R.id.btn_papar_banner_page_size);
		this.findViewById(R.id.btn_banner_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ArticleActivity.this.finish();
			}
		});
		// An is_vote value of "1" in the cached row means the article is already voted, so the
		// selected icon is shown.
		ArticleCache ac= DatabaseUtil.getInstance(this.getApplication()).fetchArticleCacheById(currentArticleId);
		if(ac!=null&&ac.is_vote.equalsIgnoreCase("1")){
			voteBotton.setImageResource(R.drawable.btn_papar_banner_vote_selected);
		}
		Article a = DatabaseUtil.getInstance(this.getApplication()).fetchSaveById(currentArticleId);
		if(a!=null){
			IsSave=true;
			saveBotton.setImageResource(R.drawable.btn_papar_banner_save_selected);
		}
		voteBotton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The raw request carries only the article id. The reply's is_vote and vote_count
				// go into the local cache before the icon changes, so onPageScrolled shows the
				// same mark when the user swipes back.
				TaskRequest request=new TaskRequest<Void>
		        (new ApiInfo("http://www.newsreader.example/api/", "article/vote",
		        ApiConfig.NEWS_ARTICLE__VOTE_PARAMS),null,TaskResult.TYPE_RAW);	
				Map<String,Object> args = new HashMap<String,Object>();
				args.put(ApiConfig.NEWS_ARTICLE__VOTE_PARAMS[0], currentArticleId);
				request.getApiInfo().setParams(args);
				voteTask=new HttpTask(ArticleActivity.this.getApplication(), new HttpTask.TaskListener(){
					public void onPostResult(TaskResult result){
						if(result.status==TaskResult.STATUS_OK){
							DatabaseUtil.getInstance(ArticleActivity.this.getApplication()).
							updateVoteById(currentArticleId, result.rawData.getString("is_vote"), result.rawData.getString("vote_count"));
							// The server's is_vote decides both the toast and the icon: "1" means
							// now voted, anything else means the vote was withdrawn.
							if(result.rawData.getString("is_vote").equalsIgnoreCase("1")){
								CustomToast.showToast(ArticleActivity.this.getApplication(),"赞成功！",  R.drawable.tips_success, 1000,"toast", 0, 0);
								voteBotton.setImageResource(R.drawable.btn_papar_banner_vote_selected);
							}else{
								CustomToast.showToast(ArticleActivity.this.getApplication(),"取消赞！",  R.drawable.tips_smile, 1000,"toast", 0, 0);
								voteBotton.setImageResource(R.drawable.btn_papar_banner_vote);
							}
						}else {
							CustomToast.showToast(ArticleActivity.this.getApplication()," 网络异常，请稍候重试！", 0, 1000, "net", 0, (int) (1.4*MainActivity._h*2));
							
						}		
					}
					@Override
					public void onError(int errorCode, String msg) {
						CustomToast.showToast(ArticleActivity.this.getApplication()," 网络异常，请稍候重试！", 0, 1000, "net", 0, (int) (1.4*MainActivity._h*2));
					}
		         });
				voteTask.execute(request);
			}
		});
		voteBotton.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				CustomToast.showToast(ArticleActivity.this.getApplication(),"赞",  0, 1000,"help", (int) (MainActivity._h*1.4*4), (int) (MainActivity._h*1.4));	
				// Returning true consumes the long press, so lifting the finger does not also vote.
				return true;
			}
		});
		saveBotton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// IsSave chooses delete or insert. On insert, the icon and flag change only when
				// insertSavesById returns true. Any exception is caught here, so the branch stops
				// at the throwing call with no message.
				try {
					if(IsSave){
						DatabaseUtil.getInstance(ArticleActivity.this.getApplication()).clearSavesById(currentArticleId);
						saveBotton.setImageResource(R.drawable.btn_papar_banner_save);
						IsSave=false;
						CustomToast.showToast(ArticleActivity.this.getApplication(),"取消收藏！",  R.drawable.tips_smile, 1000,"toast", 0, 0);
					}else{
						Boolean status = DatabaseUtil.getInstance(ArticleActivity.this.getApplication()).insertSavesById(currentArticleId);
						if (status) {
							saveBotton.setImageResource(R.drawable.btn_papar_banner_save_selected);
							IsSave=true;
							CustomToast.showToast(ArticleActivity.this.getApplication(),"收藏成功！",  R.drawable.tips_success, 1000,"toast", 0, 0);
						}
					}						
				} catch (Exception e) {
				}
			}
		});
		saveBotton.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				CustomToast.showToast(ArticleActivity.this.getApplication(),"收藏",  0, 1000,"help", (int) (MainActivity._h*1.4*3), (int) (MainActivity._h*1.4));	
				return true;
			}
		});

		// The dialog writes the new size to preferences and refreshes the loaded pages itself.
		pageSizeBotton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showPageSizeDialog();
			}
		});
		
		pageSizeBotton.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				CustomToast.showToast(ArticleActivity.this.getApplication(),"正文字体",  0, 1000,"help", (int) (MainActivity._h*1.4*2), (int) (MainActivity._h*1.4));	
				return true;
			}
		});
		
		articleViewPaper = (ViewPager) findViewById(R.id.article_view_pager);
		articleViewPaper.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener(){

			@Override
			public void onPageScrolled(int position, float offset,
					int offsetPixels) {
				// This runs on every scroll callback, not just once per page settle, so the bottom
				// bar is reset to unselected and then re-selected from the database each time.
				// Reaching the last index also triggers loadData() from here, unless a load is
				// still on its way.
				currentArticleId = articleIds.get(position);
				// For example, with 10 ids, reaching index 9 starts a load. New pages extend the
				// list, so the next last index moves further on.
				if(position==articleIds.size()-1&&!loading){
					//加载新数据
					CustomToast.showToast(getApplication(),"加载更多...",R.drawable.tips_smile,1000,"toast",0,0);
					loadData();
				}
				// Reset first, so an article with no cached vote or saved row shows both buttons
				// unselected.
				IsSave=false;
				voteBotton.setImageResource(R.drawable.btn_papar_banner_vote);
				saveBotton.setImageResource(R.drawable.btn_papar_banner_save);
				//update bottom bar state
				ArticleCache ac= DatabaseUtil.getInstance(ArticleActivity.this.getApplication()).fetchArticleCacheById(currentArticleId);
				if(ac!=null&&ac.is_vote.equalsIgnoreCase("1")){
					voteBotton.setImageResource(R.drawable.btn_papar_banner_vote_selected);
				}
				Article a = DatabaseUtil.getInstance(ArticleActivity.this.getApplication()).fetchSaveById(currentArticleId);
				if(a!=null){
					IsSave=true;
					saveBotton.setImageResource(R.drawable.btn_papar_banner_save_selected);
				}
			}
		});
		// currentPosition is the index of the opened article. If the id is absent it stays 0, and
		// if it appears twice the last match wins.
		for (int i = 0; i < articleIds.size(); i++) {
			if(currentArticleId.equalsIgnoreCase(articleIds.get(i))){
				currentPosition=i;
			}
			// Each fragment receives only its article id in its arguments bundle.
			Bundle bb = new Bundle();
			bb.putString("articleId", articleIds.get(i));
			ArticleFragment af = new ArticleFragment();
			af.setArguments(bb);
			fragments.add(af);
		}

		// Later loads append to this same fragments list and then call notifyDataSetChanged.
		articleAdapter = new ArticlePagerAdapter(getSupportFragmentManager(), fragments);
		
		articleViewPaper.setAdapter(articleAdapter);

		// Opens on the article the caller asked for rather than the first one.
		articleViewPaper.setCurrentItem(currentPosition);
		super.onCreate(savedInstanceState);
	}
	


	/**
	 * loading is set before any branch runs, so repeated scroll callbacks at the last index start
	 * only one load. If module matches none of column, vote or save, nothing is requested and
	 * loading stays true, so no later load starts.
	 */
	public void loadData(){
		loading=true;
		if(module.equalsIgnoreCase("column")){//获取栏目新数据
			TaskRequest<Article> request=new TaskRequest<Article>
			(new ApiInfo("http://www.newsreader.example/api/", "article/get_articles",
			ApiConfig.NEWS_ARTICLE__GET_ARTICLES_PARAMS),Article.class,TaskResult.TYPE_COLLECTION);
			Map<String,Object> args = new HashMap<String,Object>();
			// The column id selects the feed and maxId asks for articles after the last one
			// already shown.
			args.put(ApiConfig.NEWS_ARTICLE__GET_ARTICLES_PARAMS[0], columnId);
			args.put(ApiConfig.NEWS_ARTICLE__GET_ARTICLES_PARAMS[1], maxId);
			request.getApiInfo().setParams(args);
			getArticlesTask=new HttpTask(getApplication(), new HttpTask.TaskListener(){
				@SuppressWarnings("unchecked")
				public void onPostResult(TaskResult result){
					loading=false;
					if(result.status==TaskResult.STATUS_OK){
						// TYPE_COLLECTION with Article.class in the request makes collectionData a
						// list of Article.
						List<Article> newList = (List<Article>) result.collectionData;
						for (int i = 0; i < newList.size(); i++) {
							Bundle bb = new Bundle();
							bb.putString("articleId", newList.get(i)._id);
							ArticleFragment af = new ArticleFragment();
							af.setArguments(bb);
							articleIds.add(newList.get(i)._id);
							fragments.add(af);
						}
						articleAdapter.notifyDataSetChanged();
						// With a reply of ids a, b, c, maxId becomes c. An empty reply leaves
						// maxId unchanged, so the next attempt asks for the same batch.
						if(newList.size()!=0){
							maxId=newList.get(newList.size()-1)._id;
						}
						
					}else {
						CustomToast.showToast(getApplication()," 网络异常，请稍候重试！", 0, 1000, "net", 0, (int) (1.4*MainActivity._h*2));
					}
				}
				@Override
				public void onError(int errorCode, String msg) {
					loading=false;
					CustomToast.showToast(getApplication()," 网络异常，请稍候重试！", 0, 1000, "net", 0, (int) (1.4*MainActivity._h*2));
				}
			});
			getArticlesTask.execute(request);
		}else if(module.equalsIgnoreCase("vote")){
			TaskRequest<Article> request=new TaskRequest<Article>
			(new ApiInfo("http://www.newsreader.example/api/", "article/get_votes",
			ApiConfig.NEWS_ARTICLE__GET_VOTES_PARAMS),Article.class,TaskResult.TYPE_COLLECTION);
			Map<String,Object> args = new HashMap<String,Object>();
			// The vote list is not per column, so only the cursor is sent.
			args.put(ApiConfig.NEWS_ARTICLE__GET_VOTES_PARAMS[0], maxId);
			request.getApiInfo().setParams(args);
			getArticlesTask=new HttpTask(getApplication(), new HttpTask.TaskListener(){
				@SuppressWarnings("unchecked")
				public void onPostResult(TaskResult result){
					loading=false;
					if(result.status==TaskResult.STATUS_OK){
						List<Article> newList = (List<Article>) result.collectionData;
						for (int i = 0; i < newList.size(); i++) {
							Bundle bb = new Bundle();
							bb.putString("articleId", newList.get(i)._id);
							ArticleFragment af = new ArticleFragment();
							af.setArguments(bb);
							articleIds.add(newList.get(i)._id);
							fragments.add(af);
						}
						articleAdapter.notifyDataSetChanged();
						if(newList.size()!=0){
							maxId=newList.get(newList.size()-1)._id;
						}
						
					}else {
						CustomToast.showToast(getApplication()," 网络异常，请稍候重试！", 0, 1000, "net", 0, (int) (1.4*MainActivity._h*2));
					}
				}
				@Override
				public void onError(int errorCode, String msg) {
					loading=false;
					CustomToast.showToast(getApplication()," 网络异常，请稍候重试！", 0, 1000, "net", 0, (int) (1.4*MainActivity._h*2));
				}
			});
			getArticlesTask.execute(request);
		}else if(module.equalsIgnoreCase("save")){
			// Saved articles come from the local database, so they are read off the main thread.
			// The pages join the pager's lists on the UI thread, where the adapter is notified
			// through the handler.
			loadMoreThread=new Thread(){
				@Override
				public void run() {
					// Reads page+1 while page itself is left alone. Page advances only on the UI
					// thread once the rows are appended.
					Cursor cc = DatabaseUtil.getInstance(ArticleActivity.this.getApplication()).fetchSaves(10,page+1);
					final List<String> ids = new ArrayList<String>();
					final List<ArticleFragment> more = new ArrayList<ArticleFragment>();
					while (cc.moveToNext()) {
						Article n = ArticleTable.parseCursor(cc);
						Bundle bb = new Bundle();
						bb.putString("articleId", n._id);
						ArticleFragment af = new ArticleFragment();
						af.setArguments(bb);
						ids.add(n._id);
						more.add(af);
					}
					// The cursor is closed before results are handed to the UI thread; ids and
					// more are finished at this point.
					cc.close();
					handler.post(new Runnable() {
						@Override
						public void run() {
							// The shared lists change only on the UI thread. sendMsg(1) queues
							// notifyDataSetChanged after this runnable, once the lists hold the
							// new pages.
							articleIds.addAll(ids);
							fragments.addAll(more);
							page=page+1;
							loading=false;
							sendMsg(1);
						}
					});
				}
			};
			loadMoreThread.start();
		}
	}
    /**
     * Wraps the status in arg1 for the handler; only 1 triggers an adapter refresh.
     */
    public  void sendMsg(int  status){  
        Message message = new Message();  
        message.arg1 = status;              
        handler.sendMessage(message);  
    } 
    
	/**
	 * Same column request as loadData, but with the column and cursor given by the caller. It
	 * neither sets loading nor updates maxId, so repeated calls with the same maxId fetch the same
	 * batch.
	 */
	public void loadData(String columnId,String maxId){

		TaskRequest<Article> request=new TaskRequest<Article>
		(new ApiInfo("http://www.newsreader.example/api/", "article/get_articles",
		ApiConfig.NEWS_ARTICLE__GET_ARTICLES_PARAMS),Article.class,TaskResult.TYPE_COLLECTION);
		Map<String,Object> args = new HashMap<String,Object>();
		args.put(ApiConfig.NEWS_ARTICLE__GET_ARTICLES_PARAMS[0], columnId);
		args.put(ApiConfig.NEWS_ARTICLE__GET_ARTICLES_PARAMS[1], maxId);
		request.getApiInfo().setParams(args);
		getArticlesTask=new HttpTask(getApplication(), new HttpTask.TaskListener(){
			@SuppressWarnings("unchecked")
			public void onPostResult(TaskResult result){
				if(result.status==TaskResult.STATUS_OK){
					// New pages are appended to both lists in reply order before the adapter is
					// told.
					List<Article> newList = (List<Article>) result.collectionData;
					for (int i = 0; i < newList.size(); i++) {
						Bundle bb = new Bundle();
						bb.putString("articleId", newList.get(i)._id);
						ArticleFragment af = new ArticleFragment();
						af.setArguments(bb);
						articleIds.add(newList.get(i)._id);
						fragments.add(af);
					}
					articleAdapter.notifyDataSetChanged();
				}else {
					CustomToast.showToast(getApplication()," 网络异常，请稍候重试！", 0, 1000, "net", 0, (int) (1.4*MainActivity._h*2));
				}
			}
			@Override
			public void onError(int errorCode, String msg) {
				CustomToast.showToast(getApplication()," 网络异常，请稍候重试！", 0, 1000, "net", 0, (int) (1.4*MainActivity._h*2));
			}
		});
		getArticlesTask.execute(request);
	}
	
	/**
	 * A new dialog is built on each call. The list order matches switch cases 0 to 3 and the
	 * labels used in onCreate, and pageSize marks the current choice.
	 */
	protected void showPageSizeDialog() {
		pageSizeDialog=new AlertDialogUtil(this);
		pageSizeDialog.setTitle("正文字体");	
		ArrayList<String> list=new ArrayList<String>();
		list.add("特大号字");
		list.add("大号字");
		list.add("中号字");
		list.add("小号字");
		pageSizeDialog.setContent(new DialogItemAdapter(this, list, pageSize),
				new AdapterView.OnItemClickListener(){
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Each case commits synchronously, so the value read back below is the new
						// one. It also updates the label and closes the dialog.
						SharedPreferences.Editor editor=prefs.edit();
						switch (position) {
						case 0:
							editor.putString("Page_Size", "line-height:30px;font-size:21px;");
							editor.commit();
							pageSize="特大号字";
							pageSizeDialog.cancel();
							break;
						case 1:
							editor.putString("Page_Size", "line-height:27px;font-size:19px;");
							editor.commit();
							pageSize="大号字";
							pageSizeDialog.cancel();
							break;
						case 2:
							editor.putString("Page_Size", "line-height:25px;font-size:17px;");
							editor.commit();
							pageSize="中号字";
							pageSizeDialog.cancel();
							break;
						case 3:
							editor.putString("Page_Size", "line-height:23px;font-size:15px;");
							editor.commit();
							pageSize="小号字";
							pageSizeDialog.cancel();
							break;
						}
						// Only the current page and its direct neighbours are refreshed, the pages
						// ViewPager keeps alive by default. The bounds checks keep both neighbours
						// inside the list: at cur 0 only pages 0 and 1 are refreshed.
						int cur = articleViewPaper.getCurrentItem();
						// Read back from preferences rather than taken from the case, so a
						// position outside 0 to 3 re-applies the stored size.
						String page_size = prefs.getString("Page_Size", "line-height:25px;font-size:17px;");
						fragments.get(cur).refresh(page_size);
						if(cur>0)
							fragments.get(cur-1).refresh(page_size);
						if(cur<fragments.size()-1)
							fragments.get(cur+1).refresh(page_size);
					}
		});
		// The only button closes the dialog without changing the size.
		pageSizeDialog.setConfirmClickListener("取消",new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				pageSizeDialog.cancel();
			}
		});
		pageSizeDialog.show();
	}

	/**
	 * Only network tasks that have not finished are cancelled, with interruption allowed. The
	 * worker thread started for saved articles is not touched here.
	 */
	@Override
	public void onDestroy() {
		if (voteTask != null && voteTask.getStatus() != AsyncTask.Status.FINISHED) {
			voteTask.cancel(true);
		}
		if (getArticlesTask != null&&getArticlesTask.getStatus() != AsyncTask.Status.FINISHED) {
			getArticlesTask.cancel(true);
		}
		super.onDestroy();
	}   
}
