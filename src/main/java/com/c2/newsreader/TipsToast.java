package com.c2.newsreader;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

/**
 * A toast with an icon beside its text, placed by type: "toast" in the centre, "net" across the
 * screen y pixels from the top (under the banner), "help" x pixels from the right and y from the
 * top (under a banner button).
 */
public class TipsToast extends Toast {
	private TextView text;
	private ImageView icon;

	public TipsToast(Context context) {
		super(context);
	}

	public static TipsToast makeText(Context context, String text, int duration, String type, int x, int y) {
		TipsToast toast = new TipsToast(context);
		View view = LayoutInflater.from(context).inflate(R.layout.tips_toast, null);
		toast.text = (TextView) view.findViewById(R.id.tips_text);
		toast.icon = (ImageView) view.findViewById(R.id.tips_icon);
		toast.text.setText(text);
		toast.setView(view);
		toast.setDuration(duration);
		if ("net".equals(type)) {
			toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, y);
		} else if ("help".equals(type)) {
			toast.setGravity(Gravity.TOP | Gravity.RIGHT, x, y);
		} else {
			toast.setGravity(Gravity.CENTER, 0, 0);
		}
		return toast;
	}

	@Override
	public void setText(CharSequence s) {
		text.setText(s);
	}

	public void setIcon(int iconResId) {
		icon.setImageResource(iconResId);
		icon.setVisibility(View.VISIBLE);
	}
}
