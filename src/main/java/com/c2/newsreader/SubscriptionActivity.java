/*
 * Runs the channel subscription screen, where two category tabs share one ListView. Both adapters
 * are built once in onCreate, one from the recommended columns and one from all columns. The
 * recommended list is shown on open. Clicking a tab highlights it and swaps the list's adapter, so
 * switching tabs runs no new query.
 */
package com.c2.newsreader;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;

import com.c2.newsreader.adapter.SubscriptionAdapter;
import com.c2.newsreader.db.DatabaseUtil;

public class SubscriptionActivity extends Activity{
	private ListView subscriptionList;
	private View subscription_category1;
	private View subscription_category2;
	
	private SubscriptionAdapter subscriptionRecommendAdapter;
	private SubscriptionAdapter subscriptionAllAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.setContentView(R.layout.subscription);
		
		this.findViewById(R.id.btn_banner_back).setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		subscriptionList=(ListView)this.findViewById(R.id.subscription_list);
		
		// Each tab keeps the rows it was built with at creation; tab switches reuse these same
		// adapter instances.
		subscriptionRecommendAdapter=new SubscriptionAdapter(this,DatabaseUtil.getInstance(this.getApplicationContext()).fetchRecommendColumns());
		subscriptionAllAdapter=new SubscriptionAdapter(this,DatabaseUtil.getInstance(this.getApplicationContext()).fetchAllColumns());
		
		subscriptionList.setAdapter(subscriptionRecommendAdapter);
		
		subscription_category1=this.findViewById(R.id.subscription_category1);
		subscription_category1.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// The clicked tab is highlighted before the list switches to its adapter.
				setCategorySelected(v);
				subscriptionList.setAdapter(subscriptionRecommendAdapter);
			}
		});
		
	    subscription_category2=this.findViewById(R.id.subscription_category2);
	    subscription_category2.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				setCategorySelected(v);
				subscriptionList.setAdapter(subscriptionAllAdapter);
			}
		});
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * 将当前点击的频道分类块作为选中者
	 * @param _v
	 */
	public void setCategorySelected(View _v){
		// Both tabs are cleared before the clicked view is coloured, so exactly one of the two
		// shows as selected; a view other than these two would be coloured without clearing itself
		// later.
		subscription_category1.setBackgroundColor(Color.TRANSPARENT);
		subscription_category2.setBackgroundColor(Color.TRANSPARENT);
		_v.setBackgroundColor(this.getResources().getColor(R.color.category_selected_background));
	}
	
}
