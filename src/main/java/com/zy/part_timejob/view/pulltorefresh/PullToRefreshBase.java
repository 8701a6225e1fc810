package com.zy.part_timejob.view.pulltorefresh;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A vertical layout of a header, the refreshable view T and a footer. Pulling down while T shows
 * its top, or up while it shows its bottom, brings out the header or footer; letting go past the
 * threshold starts a refresh and calls the listener. onRefreshComplete hides them again.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/**
	 * BOTH allows pulling at the top and at the bottom, DISABLED allows neither.
	 */
	public static enum Mode {
		DISABLED, BOTH
	}

	/**
	 * Called for a refresh in either direction.
	 */
	public static interface OnRefreshListener<V extends View> {
		public void onRefresh(final PullToRefreshBase<V> refreshView);
	}

	/**
	 * Called with the direction of the refresh: down at the top, up at the bottom.
	 */
	public static interface OnRefreshListener2<V extends View> {
		public void onPullDownToRefresh(final PullToRefreshBase<V> refreshView);

		public void onPullUpToRefresh(final PullToRefreshBase<V> refreshView);
	}

	/** The pull distance is the finger's travel divided by this. */
	private static final float FRICTION = 2.0f;

	private static final int PULL_NONE = 0;
	private static final int PULL_START = 1;
	private static final int PULL_END = 2;

	private T mRefreshableView;
	private LoadingText mHeader;
	private LoadingText mFooter;
	private Mode mMode = Mode.BOTH;
	private OnRefreshListener<T> mOnRefreshListener;
	private OnRefreshListener2<T> mOnRefreshListener2;
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	private boolean mRefreshing = false;
	private int mPulling = PULL_NONE;
	private float mInitialY;
	private int mTouchSlop;
	/** Height of the header and footer while refreshing; a pull this long starts a refresh. */
	private int mThreshold;
	/** False until the header, view and footer are added, so that XML children go to T. */
	private boolean mBuilt = false;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		// XML padding is applied to the refreshable view, which is built from the same attrs.
		setPadding(0, 0, 0, 0);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mThreshold = (int) (48 * getResources().getDisplayMetrics().density);

		mRefreshableView = createRefreshableView(context, attrs);
		// The refreshable view is built from this view's own attrs (for divider, scrollbars and
		// the like), so it must not keep this view's id or start hidden with it.
		mRefreshableView.setId(View.NO_ID);
		mRefreshableView.setVisibility(View.VISIBLE);

		mHeader = new LoadingText(context, "下拉刷新", "松开刷新");
		mFooter = new LoadingText(context, "上拉加载更多", "松开加载更多");
		super.addView(mHeader, -1, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 0));
		super.addView(mRefreshableView, -1, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
		super.addView(mFooter, -1, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 0));
		mBuilt = true;
	}

	/**
	 * Builds the view that is pulled, from the attributes the layout gave this view.
	 */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** True when T shows its first content at the top. */
	protected abstract boolean isReadyForPullStart();

	/** True when T shows its last content at the bottom. */
	protected abstract boolean isReadyForPullEnd();

	/**
	 * Children that a layout declares inside this view are added to the refreshable view.
	 */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		if (mBuilt && mRefreshableView instanceof ViewGroup) {
			((ViewGroup) mRefreshableView).addView(child, index, params);
		} else {
			super.addView(child, index, params);
		}
	}

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final void setMode(Mode mode) {
		mMode = mode;
	}

	/**
	 * Setting one kind of listener drops the other.
	 */
	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
		mOnRefreshListener2 = null;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener2 = listener;
		mOnRefreshListener = null;
	}

	/**
	 * Same as setRefreshing(true).
	 */
	public final void setRefreshing() {
		setRefreshing(true);
	}

	/**
	 * Starts a refresh from the top, as a pull-down would: the listener's onPullDownToRefresh (or
	 * onRefresh) is called. With true the header is shown and the call is posted to the main
	 * thread, so a listener set right after this call still gets it; with false the call is
	 * made at once and the header stays hidden. Nothing happens while a refresh is running.
	 */
	public final void setRefreshing(boolean doScroll) {
		if (mRefreshing) {
			return;
		}
		mRefreshing = true;
		if (doScroll) {
			showLoading(mHeader, mThreshold);
			mHeader.refreshing();
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					callRefreshListener(true);
				}
			});
		} else {
			callRefreshListener(true);
		}
	}

	/**
	 * Ends the running refresh and hides the header and footer.
	 */
	public final void onRefreshComplete() {
		mRefreshing = false;
		mPulling = PULL_NONE;
		showLoading(mHeader, 0);
		showLoading(mFooter, 0);
		mHeader.reset();
		mFooter.reset();
	}

	/**
	 * The texts of both the header and the footer.
	 */
	public final ILoadingLayout getLoadingLayoutProxy() {
		return new ILoadingLayout() {
			@Override
			public void setLastUpdatedLabel(CharSequence label) {
				mHeader.setLastUpdatedLabel(label);
				mFooter.setLastUpdatedLabel(label);
			}

			@Override
			public void setLoadingDrawable(Drawable drawable) {
				mHeader.setLoadingDrawable(drawable);
				mFooter.setLoadingDrawable(drawable);
			}

			@Override
			public void setPullLabel(CharSequence pullLabel) {
				mHeader.setPullLabel(pullLabel);
				mFooter.setPullLabel(pullLabel);
			}

			@Override
			public void setRefreshingLabel(CharSequence refreshingLabel) {
				mHeader.setRefreshingLabel(refreshingLabel);
				mFooter.setRefreshingLabel(refreshingLabel);
			}

			@Override
			public void setReleaseLabel(CharSequence releaseLabel) {
				mHeader.setReleaseLabel(releaseLabel);
				mFooter.setReleaseLabel(releaseLabel);
			}

			@Override
			public void setTextTypeface(Typeface tf) {
				mHeader.setTextTypeface(tf);
				mFooter.setTextTypeface(tf);
			}
		};
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mMode == Mode.DISABLED || mRefreshing) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mInitialY = ev.getY();
			mPulling = PULL_NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - mInitialY;
			if (dy > mTouchSlop && isReadyForPullStart()) {
				mPulling = PULL_START;
			} else if (dy < -mTouchSlop && isReadyForPullEnd()) {
				mPulling = PULL_END;
			}
			return mPulling != PULL_NONE;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mMode == Mode.DISABLED || mRefreshing) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Reached when no child takes the touch, e.g. below a short list.
			mInitialY = event.getY();
			mPulling = PULL_NONE;
			return isReadyForPullStart() || isReadyForPullEnd();
		case MotionEvent.ACTION_MOVE: {
			float dy = event.getY() - mInitialY;
			if (mPulling == PULL_NONE) {
				if (dy > mTouchSlop && isReadyForPullStart()) {
					mPulling = PULL_START;
				} else if (dy < -mTouchSlop && isReadyForPullEnd()) {
					mPulling = PULL_END;
				}
			}
			int distance = pullDistance(dy);
			if (mPulling == PULL_START) {
				showLoading(mHeader, distance);
				mHeader.pulled(distance >= mThreshold);
			} else if (mPulling == PULL_END) {
				showLoading(mFooter, distance);
				mFooter.pulled(distance >= mThreshold);
			}
			return true;
		}
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL: {
			int pulling = mPulling;
			mPulling = PULL_NONE;
			if (pulling == PULL_NONE) {
				return false;
			}
			int distance = pullDistance(event.getY() - mInitialY);
			if (event.getAction() == MotionEvent.ACTION_UP && distance >= mThreshold) {
				mRefreshing = true;
				LoadingText loading = pulling == PULL_START ? mHeader : mFooter;
				showLoading(loading, mThreshold);
				loading.refreshing();
				callRefreshListener(pulling == PULL_START);
			} else {
				showLoading(mHeader, 0);
				showLoading(mFooter, 0);
				mHeader.reset();
				mFooter.reset();
			}
			return true;
		}
		}
		return false;
	}

	private int pullDistance(float dy) {
		int distance = (int) (Math.abs(dy) / FRICTION);
		if (mPulling == PULL_START && dy < 0 || mPulling == PULL_END && dy > 0) {
			distance = 0;
		}
		return Math.min(distance, mThreshold * 3);
	}

	private void showLoading(View loading, int height) {
		ViewGroup.LayoutParams lp = loading.getLayoutParams();
		if (lp.height != height) {
			lp.height = height;
			loading.setLayoutParams(lp);
		}
	}

	private void callRefreshListener(boolean start) {
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh(this);
		} else if (mOnRefreshListener2 != null) {
			if (start) {
				mOnRefreshListener2.onPullDownToRefresh(this);
			} else {
				mOnRefreshListener2.onPullUpToRefresh(this);
			}
		}
	}

	/**
	 * The header or footer: one line for the state, a second for the last update if set.
	 */
	private static class LoadingText extends TextView implements ILoadingLayout {

		private CharSequence mPullLabel;
		private CharSequence mReleaseLabel;
		private CharSequence mRefreshingLabel = "正在加载…";
		private CharSequence mLastUpdated;
		private CharSequence mState;

		LoadingText(Context context, CharSequence pullLabel, CharSequence releaseLabel) {
			super(context);
			mPullLabel = pullLabel;
			mReleaseLabel = releaseLabel;
			setGravity(Gravity.CENTER);
			setTextColor(Color.parseColor("#999999"));
			setTextSize(13);
			reset();
		}

		void reset() {
			show(mPullLabel);
		}

		void pulled(boolean release) {
			show(release ? mReleaseLabel : mPullLabel);
		}

		void refreshing() {
			show(mRefreshingLabel);
		}

		private void show(CharSequence state) {
			mState = state;
			if (mLastUpdated == null || mLastUpdated.length() == 0) {
				setText(state);
			} else {
				setText(state + "\n" + mLastUpdated);
			}
		}

		@Override
		public void setLastUpdatedLabel(CharSequence label) {
			mLastUpdated = label;
			show(mState);
		}

		@Override
		public void setLoadingDrawable(Drawable drawable) {
			setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
		}

		@Override
		public void setPullLabel(CharSequence pullLabel) {
			mPullLabel = pullLabel;
		}

		@Override
		public void setRefreshingLabel(CharSequence refreshingLabel) {
			mRefreshingLabel = refreshingLabel;
		}

		@Override
		public void setReleaseLabel(CharSequence releaseLabel) {
			mReleaseLabel = releaseLabel;
		}

		@Override
		public void setTextTypeface(Typeface tf) {
			setTypeface(tf);
		}
	}
}
