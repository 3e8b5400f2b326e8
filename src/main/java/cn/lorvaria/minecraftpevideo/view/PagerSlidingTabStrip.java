/*
 * Draws a row of text tabs for a ViewPager, with an indicator bar under the current tab that
 * slides as the pager scrolls. setViewPager builds one TextView per adapter page and installs
 * PageListener on the pager. That listener updates currentPosition and currentOffset, scrolls the
 * strip, redraws, and then forwards each event to the listener given through
 * setOnPageChangeListener. Style setters either restyle all tabs through updateTabStyles or only
 * redraw. Tabs are built once, so a pager whose page count changes needs setViewPager again.
 */
package cn.lorvaria.minecraftpevideo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 滑动标签条：每页一个文字标签，底部有跟随滑动的指示线。
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	private final LinearLayout tabsContainer;
	private final Paint paint = new Paint();
	private ViewPager pager;
	/**
	 * Callers register page listeners here, not on the pager, because setViewPager replaces the
	 * pager's listener.
	 */
	private ViewPager.OnPageChangeListener delegateListener;

	private int tabCount;
	private int currentPosition;
	/**
	 * Fraction from 0 to 1 of the way from currentPosition to the next page, as reported by
	 * onPageScrolled.
	 */
	private float currentOffset;

	private boolean shouldExpand;
	/**
	 * Colours are ARGB ints; an alpha of 0x1A gives about 10% opacity.
	 */
	private int dividerColor = 0x1A000000;
	private int underlineColor = 0x1A000000;
	private int indicatorColor = 0xFF666666;
	private int textColor = 0xFF666666;
	private int selectedTextColor = 0xFF666666;
	private int underlineHeight;
	private int indicatorHeight;
	/**
	 * Text size in pixels, not sp.
	 */
	private int textSize;
	private int tabBackground;
	private final int tabPadding;

	public PagerSlidingTabStrip(Context context) {
		this(context, null);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Lets the tab row stretch to the full view width when shouldExpand is on and the tabs are
		// narrower than the view.
		setFillViewport(true);
		// A ViewGroup skips onDraw by default; this turns it on for the indicator and lines.
		setWillNotDraw(false);
		setHorizontalScrollBarEnabled(false);
		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(tabsContainer);
		float density = getResources().getDisplayMetrics().density;
		underlineHeight = (int) (2 * density);
		indicatorHeight = (int) (8 * density);
		tabPadding = (int) (12 * density);
		// 12 sp is converted to px once, for example 24 px at a scale of 2.0. Later setTextSize
		// calls take px directly.
		textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics());
	}

	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		tabsContainer.removeAllViews();
		// The pager must already have an adapter.
		tabCount = pager.getAdapter().getCount();
		for (int i = 0; i < tabCount; i++) {
			final int position = i;
			TextView tab = new TextView(getContext());
			CharSequence title = pager.getAdapter().getPageTitle(i);
			tab.setText(title == null ? "" : title);
			tab.setGravity(Gravity.CENTER);
			tab.setSingleLine();
			tab.setFocusable(true);
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PagerSlidingTabStrip.this.pager.setCurrentItem(position);
				}
			});
			tabsContainer.addView(tab);
		}
		currentPosition = pager.getCurrentItem();
		currentOffset = 0f;
		// Replaces any listener set on the pager directly.
		pager.setOnPageChangeListener(new PageListener());
		updateTabStyles();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.delegateListener = listener;
	}

	// 把当前设置应用到所有标签
	private void updateTabStyles() {
		// -1 when no pager is set matches no tab, so every tab gets textColor.
		int selected = pager == null ? -1 : pager.getCurrentItem();
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			TextView tab = (TextView) tabsContainer.getChildAt(i);
			// Width 0 with weight 1 gives every tab an equal share of the row.
			tab.setLayoutParams(shouldExpand
					? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f)
					: new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
			tab.setPadding(tabPadding, 0, tabPadding, 0);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			tab.setTextColor(i == selected ? selectedTextColor : textColor);
			// 0 表示不要背景
			tab.setBackgroundResource(tabBackground);
		}
		invalidate();
	}

	private void scrollToChild(int position, float offset) {
		// Before layout, child lefts and widths are 0, so the strip simply scrolls to 0.
		if (tabCount == 0 || position >= tabsContainer.getChildCount()) {
			return;
		}
		View tab = tabsContainer.getChildAt(position);
		// Example: tab left 200, width 100, offset 0.5 and strip width 400 give x = 250 - 150 =
		// 100. HorizontalScrollView clamps scrollTo to the scrollable range.
		int x = tab.getLeft() + (int) (offset * tab.getWidth());
		// 让选中标签尽量居中
		x -= (getWidth() - tab.getWidth()) / 2;
		scrollTo(x, 0);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (tabCount == 0 || currentPosition >= tabsContainer.getChildCount()) {
			return;
		}
		int height = getHeight();

		// 指示线，随滑动偏移在相邻标签间插值
		View current = tabsContainer.getChildAt(currentPosition);
		float left = current.getLeft();
		float right = current.getRight();
		if (currentOffset > 0f && currentPosition < tabCount - 1) {
			View next = tabsContainer.getChildAt(currentPosition + 1);
			// Example: offset 0.25, current left 0 and next left 100 give an indicator left of 25.
			left = currentOffset * next.getLeft() + (1f - currentOffset) * left;
			right = currentOffset * next.getRight() + (1f - currentOffset) * right;
		}
		paint.setColor(indicatorColor);
		// Drawn first, so the underline and dividers paint over its lower part.
		canvas.drawRect(left, height - indicatorHeight, right, height, paint);

		// 底部通栏线
		paint.setColor(underlineColor);
		// Spans the whole tab row, which can be wider than the visible area.
		canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, paint);

		// 标签间分割线
		paint.setColor(dividerColor);
		paint.setStrokeWidth(1);
		// Dividers cover the middle half of the height.
		int pad = height / 4;
		// No divider follows the last tab.
		for (int i = 0; i < tabCount - 1; i++) {
			View tab = tabsContainer.getChildAt(i);
			canvas.drawLine(tab.getRight(), pad, tab.getRight(), height - pad, paint);
		}
	}

	private class PageListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// Offset is 0 at rest, so the indicator then sits under exactly one tab.
			currentPosition = position;
			currentOffset = positionOffset;
			scrollToChild(position, positionOffset);
			invalidate();
			if (delegateListener != null) {
				delegateListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageSelected(int position) {
			// Colours change on selection, before the scroll settles.
			for (int i = 0; i < tabsContainer.getChildCount(); i++) {
				((TextView) tabsContainer.getChildAt(i)).setTextColor(i == position ? selectedTextColor : textColor);
			}
			if (delegateListener != null) {
				delegateListener.onPageSelected(position);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (state == ViewPager.SCROLL_STATE_IDLE) {
				// At rest the position snaps to the pager's item, clearing any offset left by the
				// last onPageScrolled.
				currentPosition = pager.getCurrentItem();
				currentOffset = 0f;
				scrollToChild(currentPosition, 0);
				invalidate();
			}
			if (delegateListener != null) {
				delegateListener.onPageScrollStateChanged(state);
			}
		}
	}

	public void setShouldExpand(boolean shouldExpand) {
		this.shouldExpand = shouldExpand;
		updateTabStyles();
	}

	public void setDividerColor(int color) {
		this.dividerColor = color;
		invalidate();
	}

	public void setTextColor(int color) {
		this.textColor = color;
		updateTabStyles();
	}

	public void setSelectedTextColor(int color) {
		this.selectedTextColor = color;
		updateTabStyles();
	}

	public void setUnderlineHeight(int px) {
		this.underlineHeight = px;
		invalidate();
	}

	public void setIndicatorHeight(int px) {
		this.indicatorHeight = px;
		invalidate();
	}

	public void setIndicatorColor(int color) {
		this.indicatorColor = color;
		invalidate();
	}

	public void setTextSize(int px) {
		this.textSize = px;
		updateTabStyles();
	}

	public void setTabBackground(int resId) {
		this.tabBackground = resId;
		updateTabStyles();
	}
}
