/*
 * Stand-in for the SlidingMenu library (com.slidingmenu.lib), which no package registry serves.
 * Only the members the app calls: it holds the menu layout behind the content, keeps the
 * settings ConfigSlider gives it, and toggle() opens the menu (sliding the content aside by the
 * behind offset) or closes it.
 */
package com.slidingmenu.lib;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;

	int behindOffset, shadowDrawable, shadowWidth, touchModeAbove;
	float fadeDegree, behindScrollScale;

	public SlidingMenu(Context context) {
		super(context);
		setVisibility(GONE);
	}

	/** Puts the menu view in place of the one set before. */
	public void setMenu(View menu) {
		removeAllViews();
		addView(menu);
	}

	/** Opens the menu when closed and closes it when open. */
	public void toggle() {
		boolean abrir = getVisibility() != VISIBLE;
		setVisibility(abrir ? VISIBLE : GONE);
		ViewGroup content = (ViewGroup) getParent();
		for (int i = 0; content != null && i < content.getChildCount(); i++) {
			View child = content.getChildAt(i);
			if (child != this) child.setTranslationX(abrir ? content.getWidth() - behindOffset : 0);
		}
	}

	public void setBehindOffset(int offset) {
		behindOffset = offset;
		setPadding(0, 0, offset, 0);
	}

	public void setShadowDrawable(int resId) { shadowDrawable = resId; }

	public void setShadowWidth(int width) { shadowWidth = width; }

	public void setTouchModeAbove(int mode) { touchModeAbove = mode; }

	public void setFadeDegree(float degree) { fadeDegree = degree; }

	public void setBehindScrollScale(float scale) { behindScrollScale = scale; }
}
