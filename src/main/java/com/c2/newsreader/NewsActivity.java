/*
 * Shows the article pager inside the first tab, using fragments held by the host's LeftNavigation.
 * Every scroll is reported back to MainActivity, so its drag menu, menu highlight and banner title
 * follow the current page. MainActivity._mainActivity must be set before this activity is created.
 */
package com.c2.newsreader;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.c2.newsreader.adapter.ArticleListPagerAdapter;

public class NewsActivity extends FragmentActivity {
	
	private ViewPager articleListPager;
	
	private ArticleListPagerAdapter articleListPagerAdapter;
	
	/** 顶部标题 */
	private TextView main_banner_title;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.news);
    	
		// The banner belongs to the host activity's layout, not this tab's, so it is looked up
		// there.
		main_banner_title = (TextView)MainActivity._mainActivity.findViewById(R.id.banner_title);
		
    	/** 初始化主要内容展示(新闻区域 文章列表) */
		articleListPagerAdapter = new ArticleListPagerAdapter(getSupportFragmentManager(), MainActivity._mainActivity.getLeftNavigation().getFragments());
		articleListPager = (ViewPager)findViewById(R.id.news_pager);
		MainActivity._mainActivity.setViewPager(articleListPager);
		articleListPager.setAdapter(articleListPagerAdapter);
		
		//监听滚动事件，更新位置、偏移,保证拖拽菜单正确消费事件
		articleListPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				MainActivity._mainActivity.setmPagerPosition(position);
				MainActivity._mainActivity.setmPagerOffsetPixels(positionOffsetPixels);
				// Page n maps to menu entry n - 1, e.g. page 0 to -1, matching the host's menu
				// handler.
				MainActivity._mainActivity.getLeftNavigation().setLeftMenuSelected(position - 1);
				//设置 顶部标题 的值
				main_banner_title.setText(MainActivity._mainActivity.getLeftNavigation().getLeftMenuSelected(position - 1));
			}
		});
    }
}
