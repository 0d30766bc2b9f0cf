/*
 * Checks that subscribing in SubscriptionActivity reaches both the database and MainActivity. The
 * test taps rows through toggle, reads the stored flag back through subscribed, then goes back and
 * waits for the menu and pager to grow by one column.
 */
package com.c2.newsreader;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.c2.newsreader.db.ColumnTable;
import com.c2.newsreader.db.DatabaseUtil;
import com.c2.newsreader.module.Column;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class SubscriptionTest extends AppTest {

	/** Taps the subscription mark of the named column's row. */
	private static void toggle(ListView list, String column) {
		// Each row is built with getView instead of read from the visible children, so rows that
		// are off screen are found too.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (((TextView) row.findViewById(R.id.subscription_item_name)).getText().toString().equals(column)) {
				row.findViewById(R.id.ico_subscription_item_selected).performClick();
				return;
			}
		}
		throw new AssertionError("no row " + column);
	}

	private String subscribed(String column) {
		// Scans every stored column and returns the is_subscription of the first one with that
		// name, or null if none has it.
		android.database.Cursor c = DatabaseUtil.getInstance(app).fetchAllColumns();
		while (c.moveToNext()) {
			Column col = ColumnTable.parseCursor(c);
			if (col.column.equals(column)) {
				return col.is_subscription;
			}
		}
		return null;
	}

	@Test
	public void aNewSubscriptionGetsItsMenuRowAndPage() throws Exception {
		MainActivity main = launch();
		main.findViewById(R.id.btn_main_banner_subscription).performClick();
		ActivityController<SubscriptionActivity> screen = Robolectric.buildActivity(SubscriptionActivity.class,
				shadowOf(app).getNextStartedActivity()).setup();
		ListView list = (ListView) screen.get().findViewById(R.id.subscription_list);
		// The first category lists two columns. Tapping the second category switches the list to
		// four.
		assertEquals(2, list.getAdapter().getCount());
		screen.get().findViewById(R.id.subscription_category2).performClick();
		assertEquals(4, list.getAdapter().getCount());

		toggle(list, "体育");
		assertEquals("1", subscribed("体育"));
		toggle(list, "汽车之家");
		assertEquals("1", subscribed("汽车之家"));
		toggle(list, "科技");
		assertEquals("0", subscribed("科技"));
		toggle(list, "科技");
		// Going back is what makes MainActivity reload its columns, so the test waits for three
		// menu rows and four pages, home plus three.
		screen.get().findViewById(R.id.btn_banner_back).performClick();

		ListView menu = (ListView) main.findViewById(R.id.left_menu_list);
		await(() -> menu.getCount() == 3 && main.getViewPager().getAdapter().getCount() == 4);
		assertEquals("体育", ((Column) menu.getAdapter().getItem(2)).column);
		// The new column is menu row 2, so its page lists articles with column_id "2".
		menu.performItemClick(null, 2, 2);
		await(() -> list(main) != null && list(main).getAdapter().getCount() > 2);
		assertEquals("体育", text(main.getWindow().getDecorView(), R.id.banner_title));
		assertEquals("2", row(list(main), 0).column_id);
	}
}
