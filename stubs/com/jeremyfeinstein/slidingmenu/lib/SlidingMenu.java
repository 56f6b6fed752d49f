/*
 * Stand-in for the SlidingMenu library, which no registry serves. It wraps the activity's content
 * and keeps the menu laid out but invisible beside it. There are no drag gestures: toggle() shows
 * the menu on the left and moves the content right, leaving the behind offset of it showing.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	public static final int LEFT = 0;
	public static final int TOUCHMODE_NONE = 2;
	public static final int SLIDING_CONTENT = 1;

	public interface OnOpenListener {
		public void onOpen();
	}

	public interface OnCloseListener {
		public void onClose();
	}

	private final FrameLayout menu;
	private View content;
	private boolean menuShowing;
	private Drawable shadow;
	private int shadowWidth;
	private OnOpenListener openListener;
	private OnCloseListener closeListener;

	public SlidingMenu(Context context) {
		super(context);
		menu = new FrameLayout(context);
		// INVISIBLE rather than GONE: the menu is still measured, so a pager in it fills its pages.
		menu.setVisibility(INVISIBLE);
		addView(menu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * Moves the content view into this frame and puts the frame in its place, so views inside
	 * the menu are found through the activity, as fragment containers must be.
	 */
	public void attachToActivity(Activity activity, int slideStyle) {
		// slideStyle is ignored and only the content view moves, as the library does for
		// SLIDING_CONTENT; for SLIDING_WINDOW the library wraps the window's decor view instead.
		ViewGroup contentParent = (ViewGroup) activity.findViewById(android.R.id.content);
		content = contentParent.getChildAt(0);
		contentParent.removeView(content);
		addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		contentParent.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMenu(int layoutRes) {
		menu.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutRes, menu);
	}

	public void toggle() {
		// The menu shows or hides at once, where the library slides it over a short animation.
		menuShowing = !menuShowing;
		menu.setVisibility(menuShowing ? VISIBLE : INVISIBLE);
		// The content keeps its full width and moves right by the menu's width.
		LayoutParams lp = (LayoutParams) content.getLayoutParams();
		lp.leftMargin = menuShowing ? menu.getWidth() : 0;
		lp.rightMargin = -lp.leftMargin;
		content.requestLayout();
		if (menuShowing && openListener != null) {
			openListener.onOpen();
		} else if (!menuShowing && closeListener != null) {
			closeListener.onClose();
		}
	}

	public boolean isMenuShowing() {
		return menuShowing;
	}

	public void setOnOpenListener(OnOpenListener listener) {
		openListener = listener;
	}

	public void setOnCloseListener(OnCloseListener listener) {
		closeListener = listener;
	}

	/**
	 * The menu always sits on the left, the only mode used.
	 */
	public void setMode(int mode) {
	}

	/**
	 * No gesture opens the menu, which is what TOUCHMODE_NONE asks.
	 */
	public void setTouchModeAbove(int touchMode) {
	}

	/**
	 * Only dragging is switched by this, and the menu has no dragging.
	 */
	public void setSlidingEnabled(boolean enabled) {
	}

	/**
	 * The menu fades while it slides, and it never slides here.
	 */
	public void setFadeDegree(float degree) {
	}

	public void setShadowWidthRes(int res) {
		shadowWidth = getResources().getDimensionPixelSize(res);
	}

	public void setShadowDrawable(int res) {
		shadow = getResources().getDrawable(res);
	}

	/**
	 * The menu is as wide as this frame less the offset.
	 */
	public void setBehindOffsetRes(int res) {
		((LayoutParams) menu.getLayoutParams()).rightMargin = getResources().getDimensionPixelSize(res);
		menu.requestLayout();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// The shadow lies along the content's left edge while the menu shows.
		if (menuShowing && shadow != null) {
			int edge = content.getLeft();
			shadow.setBounds(edge - shadowWidth, 0, edge, getHeight());
			shadow.draw(canvas);
		}
	}
}
