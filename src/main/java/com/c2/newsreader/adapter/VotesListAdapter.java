/*
 * Shows a list of Article objects as rows with title, elapsed time, vote count, description and
 * image, and reads each row's saved state from the local database. At most one row at a time shows
 * an action bar with vote, save and share buttons. currentPosition tracks that row, and -1 means
 * no row. A long press opens the bar, and touching another row or finishing an action closes it,
 * each time through notifyDataSetChanged so every row rebinds. Voting posts to the API and, on
 * success, writes the server's values to the database and to the in-memory article. Saving toggles
 * the local saves table. Tapping a row opens ArticleActivity with the ids of all rows.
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

public class VotesListAdapter extends BaseAdapter {

	/**
	 * Caches the child views of an inflated row, so recycled rows skip the findViewById calls.
	 */
	class ViewHolder {
		public LinearLayout linearLayout;
		public ImageView icon;
		public TextView title;
		public TextView time;
		public ImageView is_save;
		public ImageView is_vote;
		public TextView vote_count;
		public TextView desc;

		public ImageView vote_botton;
		public ImageView save_botton;
		public ImageView share_botton;

	}

	/**
	 * Stays null until setData is called, and getCount reports 0 while it is null; setData does
	 * not notify the list, so the caller must.
	 */
	private List<Article> data;
	/**
	 * Index of the row whose action bar is visible, or -1 when none is.
	 */
	private int currentPosition = -1;
	private Context context;

	public VotesListAdapter(Context context) {
		this.context = context;
	}

	public void setData(List<Article> data) {
		this.data = data;
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public Article getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, so ids shift when the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a newly inflated row builds a holder; a recycled row reuses the holder stored in
		// its tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.news_fragment_item, null);

			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.is_save = (ImageView) convertView.findViewById(R.id.save);
			holder.vote_count = (TextView) convertView
					.findViewById(R.id.vote_count);
			holder.is_vote = (ImageView) convertView.findViewById(R.id.vote);
			holder.desc = (TextView) convertView.findViewById(R.id.desc);
			holder.linearLayout = (LinearLayout) convertView
					.findViewById(R.id.layout_other);
			holder.vote_botton = (ImageView) convertView
					.findViewById(R.id.vote_botton);
			holder.save_botton = (ImageView) convertView
					.findViewById(R.id.save_botton);
			holder.share_botton = (ImageView) convertView
					.findViewById(R.id.share_botton);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 赋值
		final Article news = data.get(position);
		holder.title.setText(news.title);
		holder.time.setText(ConvertUtils.getTimePassed(news.created));

		// A non-null result means the article is saved, which drives both the saved marker and the
		// save button's icon.
		final Article a = DatabaseUtil.getInstance(context).fetchSaveById(
				news._id);
		if (a != null) {
			holder.is_save.setVisibility(View.VISIBLE);
			holder.save_botton.setImageResource(R.drawable.ico_left_navigation_save);
		} else {
			holder.is_save.setVisibility(View.GONE);
			holder.save_botton.setImageResource(R.drawable.ico_left_navigation_save_cannel);
		}

		holder.vote_count.setText(news.vote_count);
		// Only "1" counts as voted.
		if (news.is_vote.equalsIgnoreCase("1")) {
			holder.is_vote.setImageResource(R.drawable.news_list_vote_selected);
			holder.vote_botton.setImageResource(R.drawable.ico_left_navigation_vote);
		} else {
			holder.is_vote.setImageResource(R.drawable.news_list_vote);
			holder.vote_botton.setImageResource(R.drawable.ico_left_navigation_vote_cannel);
		}
		holder.desc.setText(news.description);

		// An empty top_image skips loading and clears what a recycled icon held.
		if (!news.top_image.equalsIgnoreCase("")) {
			Picasso.with(context).load(news.top_image).into(holder.icon);
		} else {
			Picasso.with(context).cancelRequest(holder.icon);
			holder.icon.setImageDrawable(null);
		}

		// The share button gets the same icon on every row.
		holder.share_botton.setImageResource(R.drawable.ico_left_navigation_share_cannel);

		// 显示与隐藏布局
		if (position == currentPosition) {
			holder.linearLayout.setVisibility(View.VISIBLE);
		} else {
			holder.linearLayout.setVisibility(View.GONE);
		}

		// Snapshot of the saved state at bind time; the save listener relies on the rebind after
		// each click to pick up the new state.
		final boolean isSave = a != null;
		holder.vote_botton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A fresh request is built on every click, carrying the article id under the first
				// name in NEWS_ARTICLE__VOTE_PARAMS.
				TaskRequest request = new TaskRequest<String>(new ApiInfo(
						"http://www.newsreader.example/api/", "article/vote",
						ApiConfig.NEWS_ARTICLE__VOTE_PARAMS), null,
						TaskResult.TYPE_RAW);
				Map<String, Object> args = new HashMap<String, Object>();
				args.put(ApiConfig.NEWS_ARTICLE__VOTE_PARAMS[0], news._id);
				request.getApiInfo().setParams(args);

				HttpTask voteTask = new HttpTask(context,
						new HttpTask.TaskListener() {

							@Override
							public void onPostResult(TaskResult result) {
								// The server's is_vote and vote_count overwrite both the database
								// row and this Article, so the rebind below shows them, and the
								// toast depends on the new is_vote.
								if (result.status == TaskResult.STATUS_OK) {
									DatabaseUtil
											.getInstance(context)
											.updateVoteById(news._id,
													result.rawData
															.getString("is_vote"),
													result.rawData
															.getString("vote_count"));
									news.is_vote = result.rawData
											.getString("is_vote");
									news.vote_count = result.rawData
											.getString("vote_count");
									if (result.rawData.getString("is_vote")
											.equalsIgnoreCase("1")) {
										CustomToast.showToast(context, "赞成功！",
												R.drawable.tips_success, 1000,
												"toast", 0, 0);
									} else {
										CustomToast.showToast(context, "取消赞！",
												R.drawable.tips_smile, 1000,
												"toast", 0, 0);
									}
								} else {
									// The failure toast uses a vertical offset of 1.4 *
									// MainActivity._h * 2.
									CustomToast.showToast(context,
											" 网络异常，请稍候重试！", 0, 1000, "net", 0,
											(int) (1.4 * MainActivity._h * 2));
								}
								// Closes the bar whatever the status; onError shows the same toast
								// but leaves the bar open.
								currentPosition = -1;
								notifyDataSetChanged();

							}

							@Override
							public void onError(int errorCode, String msg) {
								CustomToast.showToast(context, " 网络异常，请稍候重试！",
										0, 1000, "net", 0,
										(int) (1.4 * MainActivity._h * 2));
							}
						});
				voteTask.execute(request);
			}
		});

		holder.save_botton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Any exception from the database calls is caught and ignored, and the bar still
				// closes afterwards.
				try {
					if (isSave) {
						DatabaseUtil.getInstance(context).clearSavesById(
								news._id);
						CustomToast.showToast(context, "取消收藏！",
								R.drawable.tips_smile, 1000, "toast", 0, 0);
					} else {
						Boolean status = DatabaseUtil
								.getInstance(context)
								.insertSaves(
										news);
						// The success toast shows only when insertSaves returns true.
						if (status) {
							CustomToast.showToast(context, "收藏成功！",
									R.drawable.tips_success, 1000, "toast", 0, 0);
						}
					}
				} catch (Exception e) {
				}
				currentPosition = -1;
				notifyDataSetChanged();
			}
		});

		holder.share_botton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sharing only closes the bar.
				currentPosition = -1;
				notifyDataSetChanged();
			}
		});

		convertView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touching any other row while a bar is open closes it. Returning false lets the
				// touch go on to the click and long-click listeners.
				if (currentPosition != position && currentPosition != -1) {
					currentPosition = -1;
					notifyDataSetChanged();
				}

				return false;
			}
		});

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ArrayList<String> articleIds = new ArrayList<String>();
				// Collects every row's id in list order. The last one is passed separately, so
				// rows with ids a, b and c pass c; the list cannot be empty here, because a row
				// was clicked.
				for (int i = 0; i < data.size(); i++) {
					articleIds.add(data.get(i)._id);
				}
				ArticleActivity.actionShow(context, "vote", news._id, "",
						articleIds.get(articleIds.size() - 1), 0, articleIds);
			}
		});

		convertView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View convertView) {
				// Opens the bar on this row only. Returning true consumes the long press, so
				// releasing the finger does not also open the article.
				currentPosition = position;
				notifyDataSetChanged();
				return true;
			}
		});

		return convertView;
	}
}
