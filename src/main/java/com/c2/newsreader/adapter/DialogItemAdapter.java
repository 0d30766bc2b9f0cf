/*
 * Shows a fixed list of strings as single-choice rows for a dialog's list, checking each row whose
 * text equals the selected string given at construction.
 */
package com.c2.newsreader.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import java.util.ArrayList;

/**
 * Rows of a dialog's list, with the selected one checked.
 */
public class DialogItemAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<String> items;
	private String selected;

	public DialogItemAdapter(Context context, ArrayList<String> items, String selected) {
		this.context = context;
		this.items = items;
		this.selected = selected;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public String getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Row views are reused, but setChecked runs on every bind, so a reused row never keeps an
		// old check.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_single_choice, parent, false);
		}
		CheckedTextView row = (CheckedTextView) convertView;
		row.setText(items.get(position));
		// The match is by text, so every duplicate of the selected string is checked, and a null
		// selection checks no row.
		row.setChecked(items.get(position).equals(selected));
		return row;
	}
}
