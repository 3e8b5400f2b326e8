/*
 * Shows a small rounded label over another view. The constructor takes target out of its parent
 * and puts a FrameLayout in its place at the same index, with target's layout params. It then adds
 * target to fill the frame and the badge on top at top-right; the badge starts hidden until show.
 * setBadgePosition changes only the badge's gravity in that frame, and setBadgeBackgroundColor
 * rebuilds the rounded background.
 */
package cn.lorvaria.minecraftpevideo.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 叠在目标控件上的数字角标。构造时用 FrameLayout 包住目标控件。
 */
public class BadgeView extends TextView {

	public static final int POSITION_TOP_LEFT = 1;
	public static final int POSITION_TOP_RIGHT = 2;
	public static final int POSITION_BOTTOM_LEFT = 3;
	public static final int POSITION_BOTTOM_RIGHT = 4;
	public static final int POSITION_CENTER = 5;

	private final float density;

	public BadgeView(Context context, View target) {
		super(context);
		// density converts dp to px: at 2.0 the side padding is 10 px and the corner radius 16 px.
		density = getResources().getDisplayMetrics().density;
		setTextColor(Color.WHITE);
		setTypeface(Typeface.DEFAULT_BOLD);
		setTextSize(12);
		setGravity(Gravity.CENTER);
		setPadding((int) (5 * density), 0, (int) (5 * density), 0);
		setBadgeBackgroundColor(Color.RED);
		setVisibility(View.GONE);

		// 在父控件中用 FrameLayout 替换目标控件，位置和布局参数不变
		ViewGroup parent = (ViewGroup) target.getParent();
		int index = parent.indexOfChild(target);
		ViewGroup.LayoutParams lp = target.getLayoutParams();
		parent.removeView(target);
		FrameLayout frame = new FrameLayout(context);
		// Reusing target's layout params keeps the frame in target's old slot, for example with
		// the same weight in a LinearLayout.
		parent.addView(frame, index, lp);
		frame.addView(target, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		// The badge is added after target, so it draws above it and is the frame's second child.
		frame.addView(this, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
	}

	/**
	 * Unknown values, like POSITION_TOP_RIGHT, fall to the default top-right.
	 */
	public void setBadgePosition(int position) {
		int gravity;
		switch (position) {
		case POSITION_TOP_LEFT:
			gravity = Gravity.TOP | Gravity.LEFT;
			break;
		case POSITION_BOTTOM_LEFT:
			gravity = Gravity.BOTTOM | Gravity.LEFT;
			break;
		case POSITION_BOTTOM_RIGHT:
			gravity = Gravity.BOTTOM | Gravity.RIGHT;
			break;
		case POSITION_CENTER:
			gravity = Gravity.CENTER;
			break;
		default:
			gravity = Gravity.TOP | Gravity.RIGHT;
			break;
		}
		// The cast holds because the constructor always placed the badge in a FrameLayout with
		// FrameLayout params.
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
		lp.gravity = gravity;
		setLayoutParams(lp);
	}

	public void setBadgeBackgroundColor(int color) {
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(color);
		bg.setCornerRadius(8 * density);
		// A new drawable is built on every call, so each color change also resets the corner
		// radius to 8 dp.
		setBackgroundDrawable(bg);
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}
}
