/*
 * Wraps one Dialog built from R.layout.dialog with no window title. Each setter finds its view in
 * that layout and fills it, and the text, list and button setters also make that view visible, so
 * a part never set keeps the layout's own visibility. Callers set the parts they want, call show,
 * and later cancel to close it.
 */
package com.c2.newsreader;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 弹出层: a title, a text, a list or a given view, and up to two buttons.
 */
public class AlertDialogUtil {
	private Dialog dialog;

	public AlertDialogUtil(Context context) {
		dialog = new Dialog(context);
		dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog);
	}

	public void setTitle(String title) {
		((TextView) dialog.findViewById(R.id.dialog_title)).setText(title);
	}

	public void setContent(String content) {
		TextView text = (TextView) dialog.findViewById(R.id.dialog_content);
		text.setText(content);
		text.setVisibility(View.VISIBLE);
	}

	public void setContent(ListAdapter adapter, AdapterView.OnItemClickListener listener) {
		ListView list = (ListView) dialog.findViewById(R.id.dialog_list);
		list.setAdapter(adapter);
		list.setOnItemClickListener(listener);
		list.setVisibility(View.VISIBLE);
	}

	/**
	 * Adds the view to the dialog_view container without removing earlier children, so each call
	 * appends another one.
	 */
	public void setView(View view) {
		((ViewGroup) dialog.findViewById(R.id.dialog_view)).addView(view);
	}

	public void setConfirmClickListener(String label, OnClickListener listener) {
		setButton(R.id.dialog_confirm, label, listener);
	}

	public void setCancelClickListener(String label, OnClickListener listener) {
		setButton(R.id.dialog_cancel, label, listener);
	}

	/**
	 * Both button setters route here: label, listener and visibility all go on the button with the
	 * given id.
	 */
	private void setButton(int id, String label, OnClickListener listener) {
		Button button = (Button) dialog.findViewById(id);
		button.setText(label);
		button.setOnClickListener(listener);
		button.setVisibility(View.VISIBLE);
	}

	public void show() {
		dialog.show();
	}

	public void cancel() {
		dialog.cancel();
	}
}
