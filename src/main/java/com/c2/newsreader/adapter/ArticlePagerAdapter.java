package com.c2.newsreader.adapter;

import android.support.v4.app.FragmentManager;

import com.c2.newsreader.ArticleFragment;

import java.util.List;

/**
 * Pages over the article fragments, which ArticleActivity grows and then notifies.
 */
public class ArticlePagerAdapter extends ArticleListPagerAdapter {
	public ArticlePagerAdapter(FragmentManager fm, List<ArticleFragment> fragments) {
		super(fm, fragments);
	}
}
