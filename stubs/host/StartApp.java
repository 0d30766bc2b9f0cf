/*
 * The start: the stand-in device launches the app's launcher activity, MainActivity, as a phone's
 * launcher does, lets its first network answers arrive, prints what the screen then shows and
 * leaves a picture of it in target/screen.png. Run by the README's start command.
 */
package host;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.c2.newsreader.MainActivity;
import com.c2.newsreader.R;
import com.c2.newsreader.module.Article;
import com.c2.newsreader.module.Column;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		Device.start();
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
		ListView menu = (ListView) main.findViewById(R.id.left_menu_list);
		ListView[] articles = new ListView[1];
		Device.await(() -> menu.getCount() > 0 && (articles[0] = visibleList(main)) != null
				&& articles[0].getAdapter().getCount() > 1);

		System.out.println("Banner title: " + ((TextView) main.findViewById(R.id.banner_title)).getText());
		System.out.println("Left menu: 首页, 订阅, 赞, 收藏; columns:");
		for (int i = 0; i < menu.getCount(); i++) {
			System.out.println("  " + ((Column) menu.getAdapter().getItem(i)).column);
		}
		android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("Dialog: " + ((TextView) dialog.findViewById(R.id.dialog_title)).getText());
		}
		System.out.println("Articles:");
		ListAdapter rows = articles[0] == null ? null : articles[0].getAdapter();
		for (int i = 0; rows != null && i < rows.getCount(); i++) {
			if (rows.getItem(i) instanceof Article) {
				Article a = (Article) rows.getItem(i);
				System.out.println("  " + a.title + " | " + a.description + " | 赞 " + a.vote_count);
			}
		}

		View screen = main.getWindow().getDecorView();
		screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		screen.layout(0, 0, 480, 800);
		Bitmap picture = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** The article list on the pager's current page, once it is there. */
	public static ListView visibleList(MainActivity main) {
		if (main.getViewPager() == null) {
			return null;
		}
		View page = main.getLeftNavigation().getFragments().get(main.getViewPager().getCurrentItem()).getView();
		return page == null ? null : (ListView) page.findViewById(android.R.id.list);
	}
}
