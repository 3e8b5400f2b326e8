/*
 * Adds a pull-to-refresh header and a tap-to-load footer to a ListView; both are plain TextViews
 * whose text shows the state. onTouchEvent tracks a drag that starts with the first row visible
 * and calls onDropDown once the drag passes threshold. The footer click checks hasMore and
 * bottomLoading before calling the bottom listener. Callers drive the rest: onDropDownComplete
 * resets the header, setHasMore followed by onBottomComplete sets the footer text, and
 * setOnBottomStyle(true) restarts paging.
 */
package cn.lorvaria.minecraftpevideo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、底部点击加载更多的 ListView。
 * A footer tap is let through again once onBottomComplete is called, which the callers do on
 * success and on failure; onDropDownComplete(null), on a failure, shows the pull hint again.
 */
public class DropDownListView extends ListView {

	public interface OnDropDownListener {
		void onDropDown();
	}

	private static final String TEXT_PULL = "下拉刷新";
	private static final String TEXT_RELEASE = "松开刷新";
	private static final String TEXT_LOADING = "加载中…";
	private static final String TEXT_MORE = "加载更多";
	private static final String TEXT_NO_MORE = "没有更多了";

	private TextView header;
	private TextView footer;
	private boolean headerAdded;
	private boolean footerAdded;

	private OnDropDownListener dropDownListener;
	private View.OnClickListener bottomListener;

	/**
	 * Starts true so the first footer tap loads. It changes only through setHasMore and
	 * setOnBottomStyle(true).
	 */
	private boolean hasMore = true;
	/**
	 * Blocks repeated footer taps until onBottomComplete clears it.
	 */
	private boolean bottomLoading;

	private boolean tracking;
	private float downY;
	/**
	 * Pull distance in px, 60 dp. At density 2.0 a 121 px drag refreshes and a 120 px drag does
	 * not, since the check is strictly greater.
	 */
	private float threshold;

	public DropDownListView(Context context) {
		super(context);
		init(context);
	}

	public DropDownListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public DropDownListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		float density = getResources().getDisplayMetrics().density;
		threshold = 60 * density;

		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		header.setText(TEXT_PULL);
		// AbsListView.LayoutParams are used because header and footer become list children.
		header.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) (48 * density)));

		footer = new TextView(context);
		footer.setGravity(Gravity.CENTER);
		footer.setText(TEXT_MORE);
		footer.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) (48 * density)));
		footer.setClickable(true);
		footer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap while loading, after the last page, or with no listener does nothing and
				// leaves the footer text as it is.
				if (!hasMore || bottomListener == null || bottomLoading) {
					return;
				}
				// bottomLoading is set before the listener runs, so a tap made during that call is
				// refused.
				bottomLoading = true;
				footer.setText(TEXT_LOADING);
				bottomListener.onClick(footer);
			}
		});

		// Both start on, so header and footer are added here, before any adapter is set.
		setDropDownStyle(true);
		setOnBottomStyle(true);
	}

	public void setOnDropDownListener(OnDropDownListener listener) {
		this.dropDownListener = listener;
	}

	public void setOnBottomListener(View.OnClickListener listener) {
		this.bottomListener = listener;
	}

	public void setDropDownStyle(boolean on) {
		if (on && !headerAdded) {
			// isSelectable false keeps the header out of item clicks. headerAdded prevents adding
			// it twice.
			addHeaderView(header, null, false);
			headerAdded = true;
		} else if (!on && headerAdded) {
			removeHeaderView(header);
			headerAdded = false;
		}
	}

	/** Turning the bottom style on (as each new page 1 does) lets load more work again. */
	public void setOnBottomStyle(boolean on) {
		// hasMore and the text are reset even when the footer is already present, so a new first
		// page can page again.
		if (on) {
			hasMore = true;
			footer.setText(TEXT_MORE);
		}
		if (on && !footerAdded) {
			addFooterView(footer, null, false);
			footerAdded = true;
		} else if (!on && footerAdded) {
			removeFooterView(footer);
			footerAdded = false;
		}
	}

	/**
	 * Only stores the flag; the footer text follows at the next onBottomComplete.
	 */
	public void setHasMore(boolean hasMore) {
		this.hasMore = hasMore;
	}

	/** 开始刷新：显示加载中并通知监听器 */
	public void onDropDown() {
		header.setText(TEXT_LOADING);
		if (dropDownListener != null) {
			dropDownListener.onDropDown();
		}
	}

	public void onDropDownComplete(String text) {
		// Any non-null text stays until the next drag move or release rewrites the header.
		header.setText(text != null ? text : TEXT_PULL);
	}

	public void onBottomComplete() {
		bottomLoading = false;
		// Example: after an empty page the caller sets hasMore false and then calls this, which
		// shows the no-more text. In the reverse order the footer would still read load more.
		footer.setText(hasMore ? TEXT_MORE : TEXT_NO_MORE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (headerAdded) {
			switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// A drag counts only if the header row is visible when the finger goes down.
				tracking = getFirstVisiblePosition() == 0;
				downY = ev.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				if (tracking) {
					// The text flips live as the distance crosses threshold in either direction.
					header.setText(ev.getY() - downY > threshold ? TEXT_RELEASE : TEXT_PULL);
				}
				break;
			case MotionEvent.ACTION_UP:
				if (tracking) {
					tracking = false;
					if (ev.getY() - downY > threshold) {
						onDropDown();
					} else {
						header.setText(TEXT_PULL);
					}
				}
				break;
			// Cancel drops the drag without refreshing and leaves the header text as it last was.
			case MotionEvent.ACTION_CANCEL:
				tracking = false;
				break;
			default:
				break;
			}
		}
		// The list still scrolls as usual; the pull changes only text and never moves the header.
		return super.onTouchEvent(ev);
	}
}
