package com.fenrivik.i3dspace.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenrivik.i3dspace.R;

/**
 * 下拉刷新、上拉加载：头部（refresh_header）、一个AdapterView或ScrollView、尾部（refresh_footer）。
 * 内容到顶后下拉、到底后上拉，超过头部/尾部高度松手即回调监听。
 */
public class PullToRefreshView extends LinearLayout {
	private static final int NONE = 0;
	private static final int PULL_DOWN = 1;
	private static final int PULL_UP = 2;

	private View header;
	private View footer;
	private TextView headerText;
	private TextView footerText;
	private ProgressBar headerProgress;
	private ProgressBar footerProgress;
	private int headerHeight;
	private int footerHeight;
	private int touchSlop;
	private int lastY;
	private int pullState = NONE;
	private boolean refreshing;
	private OnHeaderRefreshListener onHeaderRefreshListener;
	private OnFooterRefreshListener onFooterRefreshListener;

	public PullToRefreshView(Context context) {
		super(context);
		init();
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * The header becomes child 0 here, before the XML children are added. The footer is appended
	 * in onFinishInflate, so the order is header, content, footer.
	 */
	private void init() {
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		header = LayoutInflater.from(getContext()).inflate(R.layout.refresh_header, this, false);
		headerText = (TextView) header.findViewById(R.id.pull_to_refresh_text);
		headerProgress = (ProgressBar) header.findViewById(R.id.pull_to_refresh_progress);
		LayoutParams params = (LayoutParams) header.getLayoutParams();
		// Read from the layout params, so refresh_header needs an exact layout_height; the same
		// holds for refresh_footer.
		headerHeight = params.height;
		// 头部在内容上方，拉动时整个视图滚动露出
		params.topMargin = -headerHeight;
		addView(header);
		setState(headerText, headerProgress, "下拉刷新", false);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Runs only when inflated from XML, after the content child was added. Until then the
		// footer and its views are null.
		footer = LayoutInflater.from(getContext()).inflate(R.layout.refresh_footer, this, false);
		footerText = (TextView) footer.findViewById(R.id.pull_to_load_text);
		footerProgress = (ProgressBar) footer.findViewById(R.id.pull_to_load_progress);
		footerHeight = footer.getLayoutParams().height;
		addView(footer);
		setState(footerText, footerProgress, "上拉加载更多", false);
	}

	private void setState(TextView text, ProgressBar progress, String tip, boolean busy) {
		text.setText(tip);
		progress.setVisibility(busy ? View.VISIBLE : View.GONE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Raw screen Y, so this view's own scrollTo does not shift the coordinates between events.
		int y = (int) event.getRawY();
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			lastY = y;
			pullState = NONE;
		} else if (event.getAction() == MotionEvent.ACTION_MOVE && !refreshing) {
			// lastY is not moved here, so deltaY is the distance since the press. With a slop of
			// 16, a 20px drag starts the pull.
			int deltaY = y - lastY;
			// 内容是头部之后的子视图
			View content = getChildAt(1);
			// canScrollVertically(-1) false means the content is at its top; (1) false means it is
			// at its bottom.
			if (deltaY > touchSlop && !content.canScrollVertically(-1)) {
				pullState = PULL_DOWN;
			} else if (deltaY < -touchSlop && !content.canScrollVertically(1)) {
				pullState = PULL_UP;
			}
			// Once set, the state holds until the next press, so every later move comes to
			// onTouchEvent.
			return pullState != NONE;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int y = (int) event.getRawY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// 内容没有接收按下时，移动直接到这里
			if (pullState == NONE && !onInterceptTouchEvent(event)) {
				break;
			}
			// 阻尼：手指移动距离的一半
			int scrollY = getScrollY() - (y - lastY) / 2;
			// Damping halves the finger travel: a 100px drag down scrolls by -50. lastY advances
			// on each move, so the steps add up.
			lastY = y;
			if (pullState == PULL_DOWN) {
				// Clamped so a pull down never scrolls to the footer side; the pull up is clamped
				// the other way.
				scrollTo(0, Math.min(0, scrollY));
				setState(headerText, headerProgress, -getScrollY() >= headerHeight ? "松开刷新" : "下拉刷新", false);
			} else if (pullState == PULL_UP) {
				scrollTo(0, Math.max(0, scrollY));
				setState(footerText, footerProgress, getScrollY() >= footerHeight ? "松开加载更多" : "上拉加载更多", false);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Releasing past the full header height starts a refresh. A shorter pull, or a cancel,
			// springs back to 0.
			if (pullState == PULL_DOWN && -getScrollY() >= headerHeight) {
				refreshing = true;
				// Held with the header fully shown; refreshing blocks new pulls until
				// onHeaderRefreshComplete.
				scrollTo(0, -headerHeight);
				setState(headerText, headerProgress, "正在刷新...", true);
				onHeaderRefreshListener.onHeaderRefresh(this);
			} else if (pullState == PULL_UP && getScrollY() >= footerHeight) {
				refreshing = true;
				scrollTo(0, footerHeight);
				setState(footerText, footerProgress, "正在加载...", true);
				onFooterRefreshListener.onFooterRefresh(this);
			} else {
				scrollTo(0, 0);
			}
			pullState = NONE;
			break;
		}
		return true;
	}

	/**
	 * Both complete methods scroll back to 0 and clear refreshing, whichever side was active.
	 */
	public void onHeaderRefreshComplete() {
		refreshing = false;
		scrollTo(0, 0);
		setState(headerText, headerProgress, "下拉刷新", false);
	}

	public void onFooterRefreshComplete() {
		refreshing = false;
		scrollTo(0, 0);
		setState(footerText, footerProgress, "上拉加载更多", false);
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		onHeaderRefreshListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		onFooterRefreshListener = listener;
	}

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}
}
