/*
 * Feeds a gallery with rows from a list of ads that the caller hands over, each row showing the
 * ad's title and its top image loaded by Picasso. Before setData is called the count is zero, so
 * the gallery shows nothing.
 */
package com.c2.newsreader.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.c2.newsreader.R;
import com.c2.newsreader.module.Ad;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * The ads header's items: each ad's top image and title.
 */
public class NewsAdsAdapter extends BaseAdapter {
	private Context context;
	private List<Ad> data;

	public NewsAdsAdapter(Context context) {
		this.context = context;
	}

	/** Keeps the caller's list. The caller calls notifyDataSetChanged. */
	public void setData(List<Ad> data) {
		this.data = data;
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public Ad getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.news_ads_item, parent, false);
		}
		Ad ad = data.get(position);
		((TextView) convertView.findViewById(R.id.ads_title)).setText(ad.title);
		ImageView image = (ImageView) convertView.findViewById(R.id.ads_image);
		// With an empty image address, any Picasso load still aimed at this reused ImageView is
		// cancelled and the image cleared, so a recycled row cannot show the previous ad's
		// picture.
		if (!ad.top_image.equalsIgnoreCase("")) {
			Picasso.with(context).load(ad.top_image).into(image);
		} else {
			Picasso.with(context).cancelRequest(image);
			image.setImageDrawable(null);
		}
		return convertView;
	}
}
