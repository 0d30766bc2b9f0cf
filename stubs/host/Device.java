/*
 * Part of the stand-in device: what a phone gives the app before and while it runs. It starts the
 * news API stand-in, provides the app's data folder, and lets the main thread run until the
 * app's background answers have arrived.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import newsapi.NewsApiServer;

public class Device {
	public static void start() throws IOException {
		NewsApiServer.start();
		new File("/data/data/com.c2.newsreader").mkdirs();
	}

	/** Runs the main thread, its clock going with it, until the condition holds, for at most ten seconds. */
	public static boolean await(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.getAsBoolean()) {
				return true;
			}
			Thread.sleep(20);
		}
		return false;
	}
}
