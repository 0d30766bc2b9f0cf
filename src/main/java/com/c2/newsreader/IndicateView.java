/*
 * Row of dot images that marks which item of a paged view is selected. setIndicateSize rebuilds
 * one normal dot per item. indicate switches the previously marked dot back to normal and marks
 * the given position.
 */
package com.c2.newsreader;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class IndicateView extends LinearLayout {
	private int size = 0;
	private List<ImageView> indicates = new ArrayList<ImageView>();
	private Context context;
	private float density = 1;
	private int indicatePosition = 0;

	public IndicateView(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public IndicateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	private void init() {
		density = context.getResources().getDisplayMetrics().density;
	}

	public void setIndicateSize(int size) {
		removeAllViews();
		indicates.clear();
		this.size = size;
		// After a rebuild no dot is marked until indicate is called; position 0 is only the dot
		// that indicate resets first.
		indicatePosition = 0;
		for (int i = 0; i < size; i++) {
			ImageView iv = new ImageView(context);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// Converts 8 dp to pixels with rounding: at density 2.0, 8 * 2 + 0.5 = 16.5 becomes
			// 16.
			layoutParams.leftMargin = (int) (8 * density + 0.5);
			iv.setLayoutParams(layoutParams);
			iv.setImageResource(R.drawable.indicator_point_normal);
			indicates.add(iv);
			addView(iv);
		}
	}
	
	public int getIndicateSize(){
	    return size;
	}

	/**
	 * position must be below the number of dots built, or get throws IndexOutOfBoundsException;
	 * with size 0 the call does nothing.
	 */
	public void indicate(int position) {
		if (size > 0) {
			if (indicates.size() < size) {
				size = indicates.size();
			}
			indicates.get(indicatePosition)
					.setImageResource(R.drawable.indicator_point_normal);
			indicatePosition = position;
			indicates.get(position)
					.setImageResource(R.drawable.indicator_point_selected);
		}
	}
}
