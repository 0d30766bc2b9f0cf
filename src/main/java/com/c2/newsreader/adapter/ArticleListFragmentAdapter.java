/*
 * Binds a list of Article objects to reusable rows showing title, elapsed time, description,
 * image, vote count and saved state, and lets one row at a time expand a hidden bar of vote, save
 * and share buttons. currentPosition holds the expanded row, or -1 for none. A long press sets it,
 * while the save and share buttons, a vote result, or a touch on another row reset it and call
 * notifyDataSetChanged so the visible rows rebind. Saved state is re-read from the database on
 * every bind. Tapping a row opens ArticleActivity with the ids of the whole list.
 */
package com.c2.newsreader.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.c2.newsreader.ArticleActivity;
import com.c2.newsreader.CustomToast;
import com.c2.newsreader.MainActivity;
import com.c2.newsreader.R;
import com.c2.newsreader.api.ApiConfig;
import com.c2.newsreader.api.ApiInfo;
import com.c2.newsreader.api.HttpTask;
import com.c2.newsreader.api.TaskRequest;
import com.c2.newsreader.api.TaskResult;
import com.c2.newsreader.db.DatabaseUtil;
import com.c2.newsreader.module.Article;
import com.c2.newsreader.utils.ConvertUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ArticleListFragmentAdapter extends BaseAdapter {
	/**
	 * Only passed on to ArticleActivity when a row is tapped.
	 */
	private String columnId;
	private Context context;
	private List<Article> data;
	/**
	 * Index of the row whose action bar is visible, or -1 when none; it is a list position, not an
	 * article id.
	 */
	private int currentPosition = -1;
	public ArticleListFragmentAdapter(Context context,String columnId){
		this.context = context;
		this.columnId = columnId;
	}
	/**
	 * Keeps the list by reference without refreshing, so the change appears only after
	 * notifyDataSetChanged is called.
	 */
	public void setData(List<Article> data){
		this.data = data;
	}
	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter can be attached before setData.
		return data == null ? 0 : data.size();
	}

	@Override
	public Article getItem(int position) {
		// Unlike getCount there is no null guard, so calling this before setData throws
		// NullPointerException.
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so an article's id changes when the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		// A recycled row reuses the ViewHolder from its tag, so every view below is set on each
		// bind; otherwise values from the article shown earlier would remain.
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.news_fragment_item, null);  
            vh = new ViewHolder(); 
            vh.icon = (ImageView)convertView.findViewById(R.id.icon); 
            vh.title = (TextView)convertView.findViewById(R.id.title);
            vh.time = (TextView)convertView.findViewById(R.id.time); 
            vh.is_save = (ImageView)convertView.findViewById(R.id.save); 
            vh.vote_count = (TextView)convertView.findViewById(R.id.vote_count);
            vh.is_vote = (ImageView)convertView.findViewById(R.id.vote);
            vh.desc = (TextView)convertView.findViewById(R.id.desc); 
            vh.linearLayout = (LinearLayout)convertView.findViewById(R.id.layout_other);
            vh.vote_botton = (ImageView)convertView.findViewById(R.id.vote_botton);
            vh.save_botton = (ImageView)convertView.findViewById(R.id.save_botton);
            vh.share_botton = (ImageView)convertView.findViewById(R.id.share_botton);
            convertView.setTag(vh);
		}else{
			vh = (ViewHolder)convertView.getTag();
		}
		final Article news = data.get(position);
		vh.title.setText(news.title);
		vh.time.setText(ConvertUtils.getTimePassed(news.created));
		// Non-null means the article is saved; the lookup runs on every bind, so the icons follow
		// the database after each rebind.
		final Article save = DatabaseUtil.getInstance(context).fetchSaveById(news._id);
		if(save != null){
			vh.is_save.setVisibility(ImageView.VISIBLE);
			vh.save_botton.setImageResource(R.drawable.ico_left_navigation_save);
		}else{
			vh.is_save.setVisibility(ImageView.GONE);
			vh.save_botton.setImageResource(R.drawable.ico_left_navigation_save_cannel);
		}
		vh.vote_count.setText(news.vote_count);
		// Only the string "1", ignoring case, shows the voted icons; any other value shows the
		// not-voted ones.
		if(news.is_vote.equalsIgnoreCase("1")){
			vh.is_vote.setImageResource(R.drawable.news_list_vote_selected);
			vh.vote_botton.setImageResource(R.drawable.ico_left_navigation_vote);
		}else{
			vh.is_vote.setImageResource(R.drawable.news_list_vote);
			vh.vote_botton.setImageResource(R.drawable.ico_left_navigation_vote_cannel);
		}
		vh.desc.setText(news.description);
		// With an empty URL, any pending Picasso load into this recycled ImageView is cancelled
		// and the image cleared, so a picture requested for an earlier article cannot land on this
		// row.
		if(!news.top_image.equalsIgnoreCase("")){
			Picasso.with(context).load(news.top_image).into(vh.icon);
		}else{
			Picasso.with(context).cancelRequest(vh.icon);
			vh.icon.setImageDrawable(null);
		}
		vh.share_botton.setImageResource(R.drawable.ico_left_navigation_share_cannel);
		// Only the row equal to currentPosition shows its bar, which keeps at most one bar open.
		if(position == currentPosition){
			vh.linearLayout.setVisibility(LinearLayout.VISIBLE);
		}else{
			vh.linearLayout.setVisibility(LinearLayout.GONE);
		}
		// Captured for the save listener; the rebind after each toggle re-reads the database and
		// installs a listener with the new value.
		final boolean isSave = save != null;		
		vh.vote_botton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				TaskRequest task_vote = new TaskRequest<String>(
						new ApiInfo("http://www.newsreader.example/api/", "article/vote", ApiConfig.NEWS_ARTICLE__VOTE_PARAMS),
						null,TaskResult.TYPE_RAW);
				Map<String,Object> params = new HashMap<String,Object>();
				params.put(ApiConfig.NEWS_ARTICLE__VOTE_PARAMS[0], news._id);
				task_vote.getApiInfo().setParams(params);
				HttpTask voteTask = new HttpTask(context,new HttpTask.TaskListener() {
					@Override
					public void onPostResult(TaskResult result) {
						// On success the database and the bound Article are both updated, so the
						// rebind below shows the server's count and state.
						if(result.status == TaskResult.STATUS_OK){
							DatabaseUtil.getInstance(context).updateVoteById(news._id, result.rawData.getString("is_vote"), result.rawData.getString("vote_count"));
							news.vote_count = result.rawData.getString("vote_count");
							news.is_vote = result.rawData.getString("is_vote");
							if(result.rawData.getString("is_vote").equalsIgnoreCase("1")){
								CustomToast.showToast(context,"赞成功！", R.drawable.tips_success, 1000, "toast", 0, 0);
							}else{
								CustomToast.showToast(context,"取消赞！", R.drawable.tips_smile, 1000, "toast", 0, 0);
							}
						}else{
							CustomToast.showToast(context, " 网络异常，请稍候重试！", 0, 1000, "net", 0, (int)(MainActivity._h * 1.4 * 2));
						}
						// Runs for OK and non-OK results alike; onError only shows the toast and
						// leaves the bar open.
						currentPosition = -1;
						notifyDataSetChanged();
					}
					@Override
					public void onError(int errorCode, String msg) {
						CustomToast.showToast(context, " 网络异常，请稍候重试！", 0, 1000, "net", 0, (int)(MainActivity._h * 1.4 * 2));
					}
				});
				voteTask.execute(task_vote);
			}
		});	
		vh.save_botton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try{
					// Saved rows are removed and unsaved rows inserted; the success toast appears
					// only when insertSaves returns true.
					if(isSave){
						DatabaseUtil.getInstance(context).clearSavesById(news._id);
						CustomToast.showToast(context,"取消收藏！", R.drawable.tips_smile, 1000, "toast",0,0);
					}else{
						Boolean status = DatabaseUtil.getInstance(context).insertSaves(news);
						if(status){
							CustomToast.showToast(context,"收藏成功！", R.drawable.tips_success, 1000, "toast",0,0);
						}
					}				
				}catch(Exception e){}
				currentPosition = -1;
				notifyDataSetChanged(); 
			}
		});
		vh.share_botton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//收起操作栏
				currentPosition = -1;
				notifyDataSetChanged(); 
			}
		});
		convertView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A touch on a row other than the expanded one collapses the bar; a touch on the
				// expanded row, or with none expanded, changes nothing.
				if(currentPosition != position){
					if(currentPosition == -1){
						//未点击过
					}else{
						//之前点击过
						currentPosition = -1;
						notifyDataSetChanged();
					}
				}
				// Returning false leaves the event unconsumed, so the click and long-click
				// listeners below still fire.
				return false;
			}
		});
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// articleIds is never empty because the tapped row is in data. Example: ids a, b,
				// c with b tapped pass b as the current id and c as the last.
				ArrayList<String> articleIds = new ArrayList<String>();
				for(int i = 0 ; i < data.size(); i++){
					articleIds.add(data.get(i)._id);
				}
				ArticleActivity.actionShow(context,
						"column", news._id, columnId, articleIds.get(articleIds.size() -1), 0,articleIds);
			}
		});
		convertView.setOnLongClickListener(new View.OnLongClickListener(){
			@Override
			public boolean onLongClick(View convertView) {
				// Rebinding hides the bar of any row expanded before; returning true keeps the
				// long press from also firing the click.
				currentPosition = position;
				notifyDataSetChanged();
				return true;
			}
		});
		return convertView;
	}

	class ViewHolder{ 
       ImageView icon; 
       TextView title; 
       TextView time; 
       ImageView is_save;
       TextView vote_count;
       ImageView is_vote;
       TextView desc;
       LinearLayout linearLayout;
       ImageView vote_botton;
       ImageView save_botton;
       ImageView share_botton;
	}
}
