/*
 * Holds a side menu and a content view in one container and slides between them by scrolling the
 * container, not by moving its children.
 */
package com.dalrivo.mobile.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 侧滑筛选菜单容器：第一个子视图为菜单，第二个为内容
 */
public class MyViewGroup extends ViewGroup {

	/** True after showMenu, false after closeMenu, whichever instance called it. */
	public static boolean isMenuOpned = false;
	// menu width; the menu sits at x -distance..0 and is shown by scrolling to -distance
	private int distance;

	public MyViewGroup(Context context) {
		super(context);
	}

	public MyViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * requestLayout re-measures and re-places the menu, but a menu that is already open keeps its
	 * old scroll offset.
	 */
	public void setDistance(int distance) {
		this.distance = distance;
		requestLayout();
	}

	public void showMenu() {
		scrollTo(-distance, 0);
		// The flag is static, so every instance shares it.
		isMenuOpned = true;
	}

	public void closeMenu() {
		scrollTo(0, 0);
		isMenuOpned = false;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// With distance 300 in a group 1080 wide, the menu is measured at 300 and the content
			// at 1080. With distance 0 the menu is measured full width but laid out with zero
			// width.
			int w = i == 0 && distance > 0 ? distance : width;
			child.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int height = b - t;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (i == 0) {
				// The menu sits left of the origin; showMenu's scrollTo(-distance) brings it into
				// view and pushes the content right by distance.
				child.layout(-distance, 0, 0, height);
			} else {
				// Every child after the first gets the full bounds at the origin, so extra
				// children stack over the content.
				child.layout(0, 0, r - l, height);
			}
		}
	}
}
