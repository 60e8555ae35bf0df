/*
 * A ListView that shows a pull-down header and a load-more footer around the caller's rows. Touch
 * moves at the top of the list grow the header, and releasing it past its full height sets
 * refreshing and calls onRefresh. A tap on the footer, or a user scroll that reaches it, sets
 * loadingMore and calls onLoadMore. Each flag stays set, and blocks new requests, until the caller
 * calls stopRefresh or stopLoadMore.
 */
package com.dalrivo.mobile.model.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrivo.mobile.R;

/**
 * 支持下拉刷新、点击或滑到底部加载更多的列表
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * May stay null; every call to it is guarded, so without a listener pulls and footer taps only
	 * change the views.
	 */
	private IXListViewListener listener;
	private View headerContent, headerArrow, headerProgress;
	private TextView headerHint, headerTime;
	private View footerContent, footerProgress;
	private TextView footerHint;
	// full height of the header content, reached when a pull is far enough to refresh
	private int headerHeight;
	/**
	 * Current header height in pixels, never below 0; only setHeaderHeight changes it, and any
	 * value above 0 means the header is open.
	 */
	private int visibleHeight;
	private boolean pullLoadEnable, refreshing, loadingMore, userScrolling;
	/**
	 * -1 means no gesture position is known yet.
	 */
	private float lastY = -1;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View header = inflater.inflate(R.layout.xlistview_header, null);
		headerContent = header.findViewById(R.id.xlistview_header_content);
		headerHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		headerTime = (TextView) header.findViewById(R.id.xlistview_header_time);
		headerArrow = header.findViewById(R.id.xlistview_header_arrow);
		headerProgress = header.findViewById(R.id.xlistview_header_progressbar);
		// A fixed height in the layout is used as it stands; otherwise the content is measured
		// unconstrained, so the threshold is its natural height.
		ViewGroup.LayoutParams lp = headerContent.getLayoutParams();
		if (lp != null && lp.height > 0) {
			headerHeight = lp.height;
		} else {
			headerContent.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
			headerHeight = headerContent.getMeasuredHeight();
		}
		// Header and footer are not list items, so taps on them give no item click.
		addHeaderView(header, null, false);
		// The header starts collapsed and opens only when pulled.
		setHeaderHeight(0);

		View footer = inflater.inflate(R.layout.xlistview_footer, null);
		footerContent = footer.findViewById(R.id.xlistview_footer_content);
		footerHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
		footerProgress = footer.findViewById(R.id.xlistview_footer_progressbar);
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(footer, null, false);
		// The footer starts hidden; load-more works only after the caller enables it.
		setPullLoadEnable(false);
		// Registered through super so the list receives its own scroll events, which onScroll uses
		// to start load-more.
		super.setOnScrollListener(this);
	}

	/** Shows the footer and allows load-more, or hides it. */
	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		footerContent.setVisibility(enable ? VISIBLE : GONE);
		if (enable) {
			resetFooter();
		}
	}

	public void setXListViewListener(IXListViewListener l) {
		listener = l;
	}

	/** Ends a refresh and hides the header. */
	public void stopRefresh() {
		// Cleared before resizing so that setHeaderHeight picks the normal hint and arrow instead
		// of the loading ones.
		refreshing = false;
		setHeaderHeight(0);
	}

	/** Ends a load-more and resets the footer. */
	public void stopLoadMore() {
		loadingMore = false;
		if (pullLoadEnable) {
			resetFooter();
		}
	}

	/** Sets the header's last-refresh text. */
	public void setRefreshTime(String time) {
		headerTime.setText(time);
	}

	private void resetFooter() {
		footerHint.setText(R.string.xlistview_footer_hint_normal);
		footerHint.setVisibility(VISIBLE);
		footerProgress.setVisibility(GONE);
	}

	private void startLoadMore() {
		// Keeps one request at a time, and no load-more while a refresh runs.
		if (!pullLoadEnable || loadingMore || refreshing) {
			return;
		}
		loadingMore = true;
		footerHint.setVisibility(GONE);
		footerProgress.setVisibility(VISIBLE);
		if (listener != null) {
			listener.onLoadMore();
		}
	}

	private void setHeaderHeight(int height) {
		visibleHeight = Math.max(0, height);
		ViewGroup.LayoutParams lp = headerContent.getLayoutParams();
		if (lp == null) {
			// Fresh params with height 0 when the content has none; the next line sets the real
			// height.
			lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
		}
		lp.height = visibleHeight;
		headerContent.setLayoutParams(lp);
		// Example: with headerHeight 120, a visible height of 121 shows the release hint, and 120
		// still shows the normal one.
		boolean ready = visibleHeight > headerHeight;
		// Refreshing wins over ready, so the header keeps its loading text at full height.
		int hint = refreshing ? R.string.xlistview_header_hint_loading
				: ready ? R.string.xlistview_header_hint_ready : R.string.xlistview_header_hint_normal;
		headerHint.setText(hint);
		headerArrow.setVisibility(refreshing ? INVISIBLE : VISIBLE);
		headerProgress.setVisibility(refreshing ? VISIBLE : INVISIBLE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// A move with no prior down, for example after a reset, starts measuring from here.
			if (lastY == -1) {
				lastY = ev.getRawY();
			}
			float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// Pulling down at the top of the list opens the header.
			if (!refreshing && getFirstVisiblePosition() == 0 && (visibleHeight > 0 || deltaY > 0)) {
				// The drag is damped: a 180 px finger move changes the header by 100 px, and an
				// upward move shrinks it.
				setHeaderHeight(visibleHeight + (int) (deltaY / 1.8f));
				setSelection(0);
				// The move is consumed, so the list does not scroll while the header is being
				// pulled.
				return true;
			}
			break;
		default:
			// Up, cancel and any other action end the gesture.
			lastY = -1;
			if (!refreshing && visibleHeight > 0) {
				// Example: with headerHeight 120, releasing at 150 starts a refresh and snaps to
				// 120; releasing at 90 collapses the header.
				if (visibleHeight > headerHeight) {
					refreshing = true;
					setHeaderHeight(headerHeight);
					if (listener != null) {
						listener.onRefresh();
					}
				} else {
					setHeaderHeight(0);
				}
				// The list saw none of the pull's moves: its release reaches it as a cancel, not a tap.
				ev.setAction(MotionEvent.ACTION_CANCEL);
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// True while a touch scroll or fling runs.
		userScrolling = scrollState != SCROLL_STATE_IDLE;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Only a user scroll that reaches the footer loads more, not a relayout.
		if (userScrolling && firstVisibleItem + visibleItemCount >= totalItemCount) {
			startLoadMore();
		}
	}

	/** Receives pull-to-refresh and load-more requests. */
	public interface IXListViewListener {
		/**
		 * Called on a release past full header height; stopRefresh ends it.
		 */
		void onRefresh();

		/**
		 * Called on a footer tap or a scroll to the end; stopLoadMore ends it.
		 */
		void onLoadMore();
	}
}
