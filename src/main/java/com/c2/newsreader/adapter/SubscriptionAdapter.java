/*
 * Lists news columns from a database cursor, and each row shows whether that column is subscribed.
 * Tapping a row's icon flips the column's subscription flag in the database and requeries the
 * cursor so the rows redraw. It then rebuilds the article-list fragments that the main screen's
 * left navigation holds. That list is one fragment with the fixed id "000000" followed by one
 * fragment per subscribed column, in the order fetchSubscriptionColumns returns them.
 */
package com.c2.newsreader.adapter;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.c2.newsreader.ArticleListFragment;
import com.c2.newsreader.LeftNavigation;
import com.c2.newsreader.MainActivity;
import com.c2.newsreader.R;
import com.c2.newsreader.db.ColumnTable;
import com.c2.newsreader.db.DatabaseUtil;
import com.c2.newsreader.module.Column;

import java.util.ArrayList;
import java.util.List;

public class SubscriptionAdapter extends CursorAdapter {
	private Context mContext;
	private int activePosition = 0;
	public void setActiveView(int activePosition) {
		this.activePosition = activePosition;
	}

	public SubscriptionAdapter(Context context, Cursor c) {
		super(context, c);
		mContext = context;
	}

	/**
	 * Parses the cursor row at i into a Column, so callers get a model object rather than a
	 * positioned cursor.
	 */
	public Column getItem(int i) {
		return ColumnTable.parseCursor((Cursor) super.getItem(i));
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		final Column col = ColumnTable.parseCursor(cursor);
		final TextView name = (TextView) view
				.findViewById(R.id.subscription_item_name);
		name.setText(col.column);

		final ImageView ico_subscription_item_selected = (ImageView) view
				.findViewById(R.id.ico_subscription_item_selected);

		// Only the value "1" counts as subscribed; "0" or any other value shows the unsubscribed
		// icon.
		if (col.is_subscription.equalsIgnoreCase("1")) {
			ico_subscription_item_selected
			 .setImageResource(R.drawable.ico_subscription_item_selected);
		} else {
			ico_subscription_item_selected
					.setImageResource(R.drawable.ico_subscription_item_cannel);
		}

		// The listener captures the Column parsed in this bind, and each rebind of a recycled view
		// replaces it, so a tap acts on the row currently shown.
		ico_subscription_item_selected.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// This column cannot be unsubscribed once subscribed
				if (col.column.equalsIgnoreCase("汽车之家")) {
					// For that one column, a tap while subscribed does nothing; a tap while
					// unsubscribed falls through and subscribes it.
					if (col.is_subscription.equalsIgnoreCase("1")) {
						return;
					}
				}

				// The icon is switched at once, and the opposite flag is then written for this
				// column's _id.
				if (col.is_subscription.equalsIgnoreCase("1")) {
					ico_subscription_item_selected
					.setImageResource(R.drawable.ico_subscription_item_cannel);
					DatabaseUtil.getInstance(mContext).subscriptionColumns(
							col._id, "0");
				} else {
					ico_subscription_item_selected
					.setImageResource(R.drawable.ico_subscription_item_selected);
					DatabaseUtil.getInstance(mContext).subscriptionColumns(
							col._id, "1");
				}
				// Requery so every row rebinds with the flags just written.
				refresh();
				List<ArticleListFragment> fragments = new ArrayList<ArticleListFragment>();
				Cursor cc = DatabaseUtil.getInstance(mContext)
						.fetchSubscriptionColumns();
				// The fragment with the fixed id "000000" always goes first, ahead of the
				// subscribed columns.
				Bundle b = new Bundle();
				b.putString("_id", "000000");

				ArticleListFragment nf = new ArticleListFragment();
				nf.setArguments(b);
				fragments.add(nf);

				while (cc.moveToNext()) {
					Column c = ColumnTable.parseCursor(cc);
					Bundle bb = new Bundle();
					bb.putString("_id", c._id);
					ArticleListFragment newsf = new ArticleListFragment();
					newsf.setArguments(bb);
					fragments.add(newsf);
				}
				// The cursor is closed here because it is only read once, inside this loop.
				cc.close();
				// The pager and the left menu take the new list together.
				LeftNavigation navigation = MainActivity._mainActivity.getLeftNavigation();
				// The navigation's own list is cleared and refilled in place rather than replaced.
				navigation.getFragments().clear();
				navigation.getFragments().addAll(fragments);
				navigation.refreshLeftMenu();
			}
		});

	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View item = LayoutInflater.from(context).inflate(
				R.layout.subscription_list_item, null);

		ViewHolder holder = new ViewHolder();
		holder.name = item.findViewById(R.id.subscription_item);
		item.setTag(holder);
		return item;
	}

	class ViewHolder {
		View name;
	};

	/**
	 * Returns the result of Cursor.requery, which is false when the requery fails.
	 */
	public boolean refresh() {
		return getCursor().requery();
	}

}
