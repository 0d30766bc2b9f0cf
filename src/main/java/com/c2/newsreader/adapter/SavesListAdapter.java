/*
 * Binds a list of Article objects to rows showing title, elapsed time, description, image, vote
 * count and saved state, with one row at a time able to expand a bar of vote, save and share
 * buttons. currentPosition holds the expanded row, or -1 for none; a long press sets it, and the
 * save and share buttons, a vote result or a touch on another row reset it and rebind through
 * notifyDataSetChanged. Saved state is read from the database on every bind. Tapping a row opens
 * ArticleActivity in "save" mode with the page given at construction and the ids of every loaded
 * article.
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

public class SavesListAdapter extends BaseAdapter {
	private Context context;
	private List<Article> data;
	/**
	 * Index of the row whose action bar is visible, or -1 when none.
	 */
	private int currentPosition = -1;
	/**
	 * Only forwarded to ArticleActivity when a row is tapped.
	 */
	private int page;
	public SavesListAdapter(Context context,int page){
		this.context = context;
		this.page = page;
	}
	/**
	 * Stores the list by reference; the view changes only after notifyDataSetChanged.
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
		// No null guard here, so calling it before setData throws NullPointerException.
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Position doubles as id, so ids shift whenever the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		// Child views are looked up only for a newly inflated row; recycled rows take them from
		// the tag, and every view below is reset because a recycled row still shows its last
		// article.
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
		// A non-null result means the article is saved; fetched on each bind so icons follow the
		// database after a toggle.
		final Article save = DatabaseUtil.getInstance(context).fetchSaveById(news._id);
		if(save != null){
			vh.is_save.setVisibility(ImageView.VISIBLE);
			vh.save_botton.setImageResource(R.drawable.ico_left_navigation_save);
		}else{
			vh.is_save.setVisibility(ImageView.GONE);
			vh.save_botton.setImageResource(R.drawable.ico_left_navigation_save_cannel);
		}
		vh.vote_count.setText(news.vote_count);
		// Only "1", ignoring case, counts as voted.
		if(news.is_vote.equalsIgnoreCase("1")){
			vh.is_vote.setImageResource(R.drawable.news_list_vote_selected);
			vh.vote_botton.setImageResource(R.drawable.ico_left_navigation_vote);
		}else{
			vh.is_vote.setImageResource(R.drawable.news_list_vote);
			vh.vote_botton.setImageResource(R.drawable.ico_left_navigation_vote_cannel);
		}
		vh.desc.setText(news.description);
		// An empty URL cancels any pending Picasso load into this reused ImageView and clears it,
		// so an image requested for an earlier article cannot appear here.
		if(!news.top_image.equalsIgnoreCase("")){
			Picasso.with(context).load(news.top_image).into(vh.icon);
		}else{
			Picasso.with(context).cancelRequest(vh.icon);
			vh.icon.setImageDrawable(null);
		}
		vh.share_botton.setImageResource(R.drawable.ico_left_navigation_share_cannel);
		// Only the row matching currentPosition shows its bar.
		if(position == currentPosition){
			vh.linearLayout.setVisibility(LinearLayout.VISIBLE);
		}else{
			vh.linearLayout.setVisibility(LinearLayout.GONE);
		}
		// Fixed at bind time; each toggle's rebind re-reads the database and replaces this
		// listener.
		final boolean isSave = save != null;
		vh.vote_botton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// The article id is sent as the first vote parameter, and the response is read as
				// raw data holding is_vote and vote_count.
				TaskRequest task_vote = new TaskRequest<String>(
						new ApiInfo("http://www.newsreader.example/api/", "article/vote", ApiConfig.NEWS_ARTICLE__VOTE_PARAMS),
						null,TaskResult.TYPE_RAW);
				Map<String,Object> params = new HashMap<String,Object>();
				params.put(ApiConfig.NEWS_ARTICLE__VOTE_PARAMS[0], news._id);
				task_vote.getApiInfo().setParams(params);
				HttpTask voteTask = new HttpTask(context,new HttpTask.TaskListener() {
					@Override
					public void onPostResult(TaskResult result) {
						// Both the database and the in-memory Article take the server's values, so
						// the rebind below shows them.
						if(result.status == TaskResult.STATUS_OK){
							DatabaseUtil.getInstance(context).updateVoteById(news._id, result.rawData.getString("is_vote"), result.rawData.getString("vote_count"));
							news.is_vote = result.rawData.getString("is_vote");
							news.vote_count = result.rawData.getString("vote_count");
							if(result.rawData.getString("is_vote").equalsIgnoreCase("1")){
								CustomToast.showToast(context,"赞成功！", R.drawable.tips_success, 1000, "toast", 0, 0);
							}else{
								CustomToast.showToast(context,"取消赞！", R.drawable.tips_smile, 1000, "toast", 0, 0);
							}
						}else{
							CustomToast.showToast(context, " 网络异常，请稍候重试！", 0, 1000, "net", 0, (int)(MainActivity._h * 1.4 *2));
						}
						// Reached on both OK and non-OK results; onError leaves the bar open.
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
					// Saved articles are removed and unsaved ones inserted; a toast follows
					// insertion only when insertSaves returns true.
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
				// Runs even when the database call threw, and the rebind refreshes the save icons.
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
				// Touching any row other than the expanded one collapses the bar; otherwise
				// nothing changes.
				if(currentPosition != position){
					if(currentPosition == -1){
						//未点击过
					}else{
						//之前点击过
						currentPosition = -1;
						notifyDataSetChanged();
					}
				}
				// Not consuming the touch lets the click and long-click listeners still fire.
				return false;
			}
		});
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ArrayList<String> articleIds = new ArrayList<String>();
				// Ids are collected in list order; the tapped article's id is passed separately
				// alongside the full list.
				for(int i = 0 ; i < data.size(); i++){
					articleIds.add(data.get(i)._id);
				}
				ArticleActivity.actionShow(context,
						"save", news._id, "", "",page,articleIds);
			}
		});
		convertView.setOnLongClickListener(new View.OnLongClickListener(){
			@Override
			public boolean onLongClick(View convertView) {
				// Rebinding hides any bar expanded before; returning true keeps the long press
				// from also counting as a click.
				currentPosition = position;
				notifyDataSetChanged();
				return true;
			}
		});
		return convertView;
	}
	
	/**
	 * Holds one row's child views as its tag so findViewById runs only on inflation.
	 */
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
