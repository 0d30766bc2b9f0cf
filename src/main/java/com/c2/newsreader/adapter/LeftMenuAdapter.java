/*
 * Shows one TextView per cursor row holding the column's name, turning rows into Column objects
 * through ColumnTable.parseCursor. setActiveView records one position and rebinds, so that row
 * gets the selected background and black text while the others get a transparent background and
 * white text. refresh re-runs the cursor's query.
 */
package com.c2.newsreader.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.c2.newsreader.R;
import com.c2.newsreader.db.ColumnTable;
import com.c2.newsreader.module.Column;

/**
 * The left menu's rows: one per subscribed column, the active one marked.
 */
public class LeftMenuAdapter extends CursorAdapter {
	/**
	 * -1 matches no cursor position, so no row is marked until setActiveView is called.
	 */
	private int activePosition = -1;

	public LeftMenuAdapter(Context context, Cursor c) {
		super(context, c);
	}

	public void setActiveView(int activePosition) {
		this.activePosition = activePosition;
		notifyDataSetChanged();
	}

	@Override
	public Column getItem(int position) {
		return ColumnTable.parseCursor((Cursor) super.getItem(position));
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		TextView name = (TextView) view;
		name.setText(ColumnTable.parseCursor(cursor).column);
		// Both colours are set on every bind because row views are reused; otherwise a reused view
		// could keep the marked look.
		name.setBackgroundColor(cursor.getPosition() == activePosition
				? context.getResources().getColor(R.color.category_selected_background) : Color.TRANSPARENT);
		name.setTextColor(cursor.getPosition() == activePosition ? Color.BLACK : Color.WHITE);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return LayoutInflater.from(context).inflate(R.layout.left_menu_item, parent, false);
	}

	public boolean refresh() {
		return getCursor().requery();
	}
}
