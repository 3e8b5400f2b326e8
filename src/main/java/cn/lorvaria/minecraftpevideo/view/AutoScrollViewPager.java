/*
 * Advances the pager one page every interval milliseconds on the main thread, wrapping from the
 * last page to the first. The single Runnable step reposts itself while autoScrolling is true, and
 * startAutoScroll and stopAutoScroll add and remove it. With stopScrollWhenTouch set, a touch down
 * pauses scrolling and a release or cancel resumes it.
 */
package cn.lorvaria.minecraftpevideo.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 定时自动翻页的 ViewPager，到最后一页后回到第一页。
 */
public class AutoScrollViewPager extends ViewPager {

	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * The default is 1500 ms. setInterval takes effect at the next repost, not for a step already
	 * scheduled.
	 */
	private long interval = 1500;
	private boolean autoScrolling;
	private boolean stopScrollWhenTouch;
	private boolean pausedByTouch;

	private final Runnable step = new Runnable() {
		@Override
		public void run() {
			PagerAdapter adapter = getAdapter();
			// With zero or one page nothing moves, but the timer keeps running, so pages added
			// later start rotating.
			if (adapter != null && adapter.getCount() > 1) {
				int next = getCurrentItem() + 1;
				// Example: with 3 pages and current item 2, next is 3, which is at least 3, so the
				// pager goes to 0.
				setCurrentItem(next >= adapter.getCount() ? 0 : next);
			}
			if (autoScrolling) {
				handler.postDelayed(this, interval);
			}
		}
	};

	public AutoScrollViewPager(Context context) {
		super(context);
	}

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void startAutoScroll() {
		autoScrolling = true;
		// Removing first keeps exactly one pending step, so calling start twice does not double
		// the speed.
		handler.removeCallbacks(step);
		handler.postDelayed(step, interval);
	}

	public void stopAutoScroll() {
		autoScrolling = false;
		handler.removeCallbacks(step);
	}

	public void setInterval(long interval) {
		this.interval = interval;
	}

	public void setStopScrollWhenTouch(boolean stopScrollWhenTouch) {
		this.stopScrollWhenTouch = stopScrollWhenTouch;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (stopScrollWhenTouch) {
			int action = ev.getActionMasked();
			// pausedByTouch records that the touch stopped scrolling. A release then only resumes
			// scrolling that a touch paused, not scrolling the caller stopped.
			if (action == MotionEvent.ACTION_DOWN && autoScrolling) {
				// 按下时暂停
				pausedByTouch = true;
				stopAutoScroll();
			} else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && pausedByTouch) {
				// 抬起时恢复
				pausedByTouch = false;
				startAutoScroll();
			}
		}
		return super.dispatchTouchEvent(ev);
	}
}
