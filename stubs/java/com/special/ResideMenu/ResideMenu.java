/* Stand-in for the ResideMenu library (com.special.ResideMenu): a left menu behind the activity content,
   opened and closed by code (the content is scaled and shifted right); no swipe gestures. */
package com.special.ResideMenu;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class ResideMenu extends FrameLayout {
	public static final int DIRECTION_LEFT = 0;
	public static final int DIRECTION_RIGHT = 1;

	public interface OnMenuListener {
		void openMenu();

		void closeMenu();
	}

	private final LinearLayout leftMenu;
	private View content;
	private boolean opened;
	private float scaleValue = 0.5f;
	private OnMenuListener menuListener;
	// 这些视图上的滑动不驱动菜单
	private final List<View> ignoredViews = new ArrayList<View>();
	private int disabledSwipeDirection = -1;

	public ResideMenu(Context context) {
		super(context);
		leftMenu = new LinearLayout(context);
		leftMenu.setOrientation(LinearLayout.VERTICAL);
		int top = (int) (getResources().getDisplayMetrics().density * 120);
		leftMenu.setPadding(0, top, 0, 0);
		addView(leftMenu, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		setVisibility(View.INVISIBLE);
	}

	public void setBackground(int resId) {
		setBackgroundResource(resId);
	}

	public void attachToActivity(Activity activity) {
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		content = decor.getChildAt(0);
		decor.addView(this, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void addMenuItem(ResideMenuItem item, int direction) {
		if (direction == DIRECTION_LEFT) {
			leftMenu.addView(item);
		}
	}

	public void openMenu(int direction) {
		setVisibility(View.VISIBLE);
		if (content != null) {
			content.setPivotX(0);
			content.setPivotY(content.getHeight() / 2f);
			content.setScaleX(scaleValue);
			content.setScaleY(scaleValue);
			content.setTranslationX(content.getWidth() * 0.6f);
		}
		opened = true;
		if (menuListener != null) {
			menuListener.openMenu();
		}
	}

	public void closeMenu() {
		if (content != null) {
			content.setScaleX(1f);
			content.setScaleY(1f);
			content.setTranslationX(0f);
		}
		setVisibility(View.INVISIBLE);
		opened = false;
		if (menuListener != null) {
			menuListener.closeMenu();
		}
	}

	public boolean isOpened() {
		return opened;
	}

	public void setScaleValue(float scaleValue) {
		this.scaleValue = scaleValue;
	}

	public void setMenuListener(OnMenuListener menuListener) {
		this.menuListener = menuListener;
	}

	public void addIgnoredView(View v) {
		ignoredViews.add(v);
	}

	public void setSwipeDirectionDisable(int direction) {
		disabledSwipeDirection = direction;
	}
}
