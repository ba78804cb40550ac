/*
 * Stand-in for the SlidingMenu library: the activity's content lies above, the menu behind it on
 * the left. Opening slides the content to the right, leaving the behind offset of it in view; a
 * horizontal swipe over the content opens and closes the menu in full-screen touch mode.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
	public static final int LEFT = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int SLIDING_CONTENT = 1;

	private final FrameLayout behind;
	private final FrameLayout above;
	private int behindOffset;
	private int touchModeAbove;
	private float downX;

	public SlidingMenu(Context context) {
		super(context);
		behind = new FrameLayout(context);
		behind.setVisibility(View.GONE);
		above = new FrameLayout(context);
		addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMode(int mode) {
	}

	public void setBehindOffsetRes(int resId) {
		behindOffset = getResources().getDimensionPixelSize(resId);
	}

	public void setTouchModeAbove(int mode) {
		touchModeAbove = mode;
	}

	/** Moves the activity's content above this menu, which takes its place. */
	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		while (content.getChildCount() > 0) {
			View child = content.getChildAt(0);
			content.removeViewAt(0);
			above.addView(child);
		}
		content.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMenu(int layoutResId) {
		behind.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutResId, behind, true);
	}

	public void toggle(boolean animate) {
		showMenu(behind.getVisibility() != View.VISIBLE);
	}

	private void showMenu(boolean show) {
		behind.setVisibility(show ? View.VISIBLE : View.GONE);
		behind.setPadding(0, 0, show ? behindOffset : 0, 0);
		above.setTranslationX(show ? Math.max(getWidth() - behindOffset, 0) : 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
		}
		return touchModeAbove == TOUCHMODE_FULLSCREEN && event.getActionMasked() == MotionEvent.ACTION_MOVE
				&& Math.abs(event.getX() - downX) > behindOffset / 4;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_UP && touchModeAbove == TOUCHMODE_FULLSCREEN) {
			float dx = event.getX() - downX;
			if (Math.abs(dx) > behindOffset / 4) {
				showMenu(dx > 0);
			}
		}
		return true;
	}
}
