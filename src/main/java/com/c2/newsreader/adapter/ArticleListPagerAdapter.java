package com.c2.newsreader.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * Pages over the column fragments (and, through ArticlePagerAdapter, the article fragments). The
 * list is the owner's: after it grows or is rebuilt, the owner calls notifyDataSetChanged and
 * fragments no longer in it are dropped.
 */
public class ArticleListPagerAdapter extends FragmentStatePagerAdapter {
	private List<? extends Fragment> fragments;

	public ArticleListPagerAdapter(FragmentManager fm, List<? extends Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public int getItemPosition(Object object) {
		int position = fragments.indexOf(object);
		return position < 0 ? POSITION_NONE : position;
	}
}
