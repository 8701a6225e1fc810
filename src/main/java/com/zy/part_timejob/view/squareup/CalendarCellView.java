package com.zy.part_timejob.view.squareup;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.TextView;

import com.zy.part_timejob.R;

/**
 * One day of a month in {@link CalendarPickerView}. Its colours show whether the day can be
 * picked, is today, or is selected.
 */
public class CalendarCellView extends TextView {

	private boolean isSelectable = false;
	private boolean isToday = false;

	public CalendarCellView(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		setTextSize(15);
	}

	public boolean isSelectable() {
		return isSelectable;
	}

	public void setSelectable(boolean isSelectable) {
		this.isSelectable = isSelectable;
		refresh();
	}

	public void setToday(boolean isToday) {
		this.isToday = isToday;
		refresh();
	}

	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);
		refresh();
	}

	/**
	 * Selected: white on red. Otherwise today is red, other pickable days dark, the rest grey.
	 */
	private void refresh() {
		if (isSelected()) {
			setBackgroundColor(getResources().getColor(R.color.main_color));
			setTextColor(getResources().getColor(R.color.button_text));
		} else {
			setBackgroundColor(getResources().getColor(R.color.transparent));
			if (!isSelectable) {
				setTextColor(getResources().getColor(R.color.text_hint));
			} else if (isToday) {
				setTextColor(getResources().getColor(R.color.text_red));
			} else {
				setTextColor(getResources().getColor(R.color.text_main));
			}
		}
		setTypeface(null, isToday ? Typeface.BOLD : Typeface.NORMAL);
	}
}
