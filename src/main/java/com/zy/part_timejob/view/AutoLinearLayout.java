package com.zy.part_timejob.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The row of removable chips (hobbies, places): chips are added and removed in code and wrap
 * onto new rows as a {@link FlowLayout}'s children do.
 */
public class AutoLinearLayout extends FlowLayout {

	public AutoLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
