/*
 * Lists columns from a database cursor, each row with an on/off download switch. Tapping a switch
 * writes the opposite flag to the database; switching one on also stores isAllDownload as "1" in
 * preferences and turns the all-columns switch on. The cursor is then requeried so every row
 * rebinds from the stored values.
 */
package com.c2.newsreader.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.c2.newsreader.R;
import com.c2.newsreader.db.ColumnTable;
import com.c2.newsreader.db.DatabaseUtil;
import com.c2.newsreader.module.Column;

public class SettingsDownloadAdapter extends CursorAdapter {
	private int activePosition = 0;
	
	public SettingsDownloadAdapter(Context context, Cursor c) {
		super(context, c);
	}
	
	public void setActiveView(int i){
		this.activePosition = i;
	}

	/**
	 * Returns the row at that position parsed into a Column rather than the raw cursor.
	 */
	@Override
	public Column getItem(int position) {
		return ColumnTable.parseCursor((Cursor) super.getItem(position));
	}
	
	@Override
	public void bindView(final View convertView, Context context, Cursor cursor) {
		final Column col = ColumnTable.parseCursor(cursor);
		TextView name = (TextView)convertView.findViewById(R.id.download_item_name);
		name.setText(col.column);
		final ImageView btn_download_item_open = (ImageView)convertView.findViewById(R.id.btn_download_item_open);
		// Only "1", ignoring case, shows the switch as on.
		if(col.is_download.equalsIgnoreCase("1")){
			btn_download_item_open.setImageResource(R.drawable.btn_download_item_open);
		}else{
			btn_download_item_open.setImageResource(R.drawable.btn_download_item_close);
		}
		btn_download_item_open.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// col holds the values read at bind time; refresh() below rebinds the row with the
				// new flag, so the next tap sees it.
				if(col.is_download.equalsIgnoreCase("1")){
					btn_download_item_open.setImageResource(R.drawable.btn_download_item_close);
					DatabaseUtil.getInstance(mContext).downloadColumns(col._id, "0");
				}else{
					btn_download_item_open.setImageResource(R.drawable.btn_download_item_open);
					DatabaseUtil.getInstance(mContext).downloadColumns(col._id, "1");
					//修改配置状态
					ImageView btn_download_all_open = (ImageView)((View)convertView.getParent()).findViewById(R.id.btn_download_all_open);
					SharedPreferences prefs = mContext.getSharedPreferences(
							"news", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = prefs.edit();
					editor.putString("isAllDownload","1");
					// commit writes the preference synchronously before the icon changes.
					editor.commit();
					btn_download_all_open.setImageResource(R.drawable.btn_download_item_open);
				}
				refresh();
			}
		});
	} 
	
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View convertView = LayoutInflater.from(context).inflate(R.layout.download_list_item, null);
		ViewHolder vh = new ViewHolder();
		vh.name = (TextView) convertView.findViewById(R.id.download_item_name);
		convertView.setTag(vh);
		return convertView;
	}
	
	/**
	 * Reloads the current cursor in place and returns requery's result, false when it fails.
	 */
	public boolean refresh(){
		return getCursor().requery();
	}
	
	class ViewHolder {
		TextView name;
	}
}
