/*
 * Keeps a single on-screen tip. Each showToast call cancels the previous tip and its pending hide,
 * then shows a new TipsToast with the given text, optional icon and position. The new tip is
 * cancelled after duration milliseconds.
 */
package com.c2.newsreader;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

public class CustomToast {
	private static TipsToast mToast;
	/**
	 * Created without a looper argument, so it posts to the looper of the thread that first
	 * initialises this class.
	 */
	private static Handler mHandler = new Handler();
	private static Runnable hideToastRunnable = new Runnable() {
		@Override
		public void run() {
			mToast.cancel();
		}
	};
	public static void showToast(Context mContext, String text, int iconResId,int duration, String type, int x, int y) {
		// Dropping the old pending hide first stops it from cancelling the new toast early.
		mHandler.removeCallbacks(hideToastRunnable);
		if (mToast != null)
			mToast.cancel();
		mToast = TipsToast.makeText(mContext, text,Toast.LENGTH_SHORT,type,x,y);
		mToast.show();
		mToast.setText(text);
		if (iconResId != 0)
			mToast.setIcon(iconResId);
		mHandler.postDelayed(hideToastRunnable, duration); 
	}
	public static void showToast(Context mContext, int resId, int iconResId,int duration, String type, int x, int y) {
		showToast(mContext, mContext.getResources().getString(resId), iconResId,duration,type,x,y);
	}
}
