/*
 * Stand-in for devsmart's HorizontalListView (com.devsmart.android.ui), which no package registry
 * serves: it shows an adapter's views in one horizontally scrolling row.
 */
package com.devsmart.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

public class HorizontalListView extends HorizontalScrollView {

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(ListAdapter adapter) {
		LinearLayout fila = new LinearLayout(getContext());
		for (int i = 0; i < adapter.getCount(); i++) {
			fila.addView(adapter.getView(i, null, fila));
		}
		removeAllViews();
		addView(fila);
	}
}
