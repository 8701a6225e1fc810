package com.zy.part_timejob.view.pulltorefresh.internal;

import android.view.View;

/**
 * Gives access to the empty view methods of a list view.
 */
public interface EmptyViewMethodAccessor {
	/**
	 * Calls the underlying list view's setEmptyView method.
	 * 
	 * @param emptyView
	 *          an empty view
	 */
	void setEmptyView(View emptyView);

	/**
	 * Internal method of emptyView replacement.
	 *
	 * @param emptyView
	 *          an empty view
	 */
	void setEmptyViewInternal(View emptyView);
}
