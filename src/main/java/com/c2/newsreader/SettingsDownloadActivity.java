/*
 * Shows the download settings screen: a list of subscribed columns under a header, plus two image
 * toggles backed by the "isAllDownload" and "isHomeDownload" strings in the "news" preferences,
 * where "1" means on and a missing key counts as "1". The all toggle flips both keys together,
 * pushes the new state to every column through DatabaseUtil.downloadAllColumns, then refreshes the
 * adapter so the rows redraw. The home toggle flips only its own key, except that switching it on
 * also switches the all key on, so after any click handled here home is never on while all is off.
 */
package com.c2.newsreader;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ListView;

import com.c2.newsreader.adapter.SettingsDownloadAdapter;
import com.c2.newsreader.db.DatabaseUtil;

public class SettingsDownloadActivity extends Activity{
	private ListView downloadList;
	private SettingsDownloadAdapter downloadAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.setContentView(R.layout.settings_download);
		
		this.findViewById(R.id.btn_banner_back).setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		downloadList=(ListView)this.findViewById(R.id.download_list);
		// The header is added before setAdapter, which ListView requires on older Android
		// versions.
		downloadList.addHeaderView(LayoutInflater.from(this).inflate(R.layout.download_header,null));
		// Rows come from fetchSubscriptionColumns once, at creation; later changes reach the list
		// only through refresh().
		downloadAdapter=new SettingsDownloadAdapter(this.getApplicationContext(), DatabaseUtil.getInstance(this.getApplicationContext()).fetchSubscriptionColumns());
		downloadList.setAdapter(downloadAdapter);
		
		final ImageView btn_download_all_open=(ImageView)this.findViewById(R.id.btn_download_all_open);
		final ImageView btn_download_home_open=(ImageView)this.findViewById(R.id.btn_download_home_open);
		final SharedPreferences prefs = this
				.getSharedPreferences("news", MODE_PRIVATE);
		// A missing key reads as "1", so both toggles show open on first run.
		if(prefs.getString("isAllDownload", "1").equalsIgnoreCase("1"))
			btn_download_all_open.setImageResource(R.drawable.btn_download_item_open);
		else
			btn_download_all_open.setImageResource(R.drawable.btn_download_item_close);
		if(prefs.getString("isHomeDownload", "1").equalsIgnoreCase("1"))
			btn_download_home_open.setImageResource(R.drawable.btn_download_item_open);
		else
			btn_download_home_open.setImageResource(R.drawable.btn_download_item_close);
		
		btn_download_all_open.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				Editor editor = prefs.edit();
				// The stored preference, not the current image, decides which way to flip, so the
				// image only mirrors preferences.
				if(prefs.getString("isAllDownload", "1").equalsIgnoreCase("1")){
					btn_download_all_open.setImageResource(R.drawable.btn_download_item_close);
					// The column flags are written before the refresh() call at the end of this
					// handler, so the redraw sees the new state.
					DatabaseUtil.getInstance(getApplication()).downloadAllColumns("0");
					editor.putString("isAllDownload","0");
					// Switching all downloads off also switches home downloads off.
					btn_download_home_open.setImageResource(R.drawable.btn_download_item_close);
					editor.putString("isHomeDownload","0");
				}
				else{
					btn_download_all_open.setImageResource(R.drawable.btn_download_item_open);
					DatabaseUtil.getInstance(getApplication()).downloadAllColumns("1");
					editor.putString("isAllDownload","1");
					btn_download_home_open.setImageResource(R.drawable.btn_download_item_open);
					editor.putString("isHomeDownload","1");
				}
				// Both keys go through one editor and one commit, so they are saved together.
				editor.commit();
				downloadAdapter.refresh();
			}
		});
		
		btn_download_home_open.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				Editor editor = prefs.edit();
				// This toggle touches neither DatabaseUtil nor the adapter, so the per-column rows
				// stay as they were.
				if(prefs.getString("isHomeDownload", "1").equalsIgnoreCase("1")){
					btn_download_home_open.setImageResource(R.drawable.btn_download_item_close);
					editor.putString("isHomeDownload","0");
				}
				else{
					btn_download_home_open.setImageResource(R.drawable.btn_download_item_open);
					editor.putString("isHomeDownload","1");
					// 打开首页下载时同时打开全局下载
					btn_download_all_open.setImageResource(R.drawable.btn_download_item_open);
					// Only the preference is set here; downloadAllColumns is not called on this
					// path.
					editor.putString("isAllDownload","1");
				}
				editor.commit();
			}
		});
		
		super.onCreate(savedInstanceState);
	}
}
