package com.zy.part_timejob.view.squareup;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zy.part_timejob.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * A scrolling list of months, each a grid of days. Days from the min date up to (not including)
 * the max date can be tapped to select them and tapped again to clear them. The layout must give
 * this view a bounded height.
 */
public class CalendarPickerView extends ListView {

	public enum SelectionMode {
		/** Any number of days can be selected. */
		MULTIPLE
	}

	private static final String[] WEEK_DAYS = { "日", "一", "二", "三", "四", "五", "六" };

	/** The first day of each month shown. */
	private final ArrayList<Calendar> months = new ArrayList<Calendar>();
	/** Selected days, each at midnight. */
	private final ArrayList<Date> selectedDates = new ArrayList<Date>();
	private final MonthAdapter adapter = new MonthAdapter();
	private final float density;
	private Calendar minCal;
	private Calendar maxCal;
	private Calendar today;
	private SelectionMode selectionMode = SelectionMode.MULTIPLE;
	private List<CalendarCellDecorator> decorators;

	private final View.OnClickListener cellClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			CalendarCellView cell = (CalendarCellView) v;
			Date date = (Date) cell.getTag();
			if (date == null || !cell.isSelectable()) {
				return;
			}
			// MULTIPLE, the only mode: a tap toggles the day.
			if (selectedDates.contains(date)) {
				selectedDates.remove(date);
				cell.setSelected(false);
			} else {
				selectedDates.add(date);
				cell.setSelected(true);
			}
		}
	};

	public CalendarPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = getResources().getDisplayMetrics().density;
		setDivider(null);
		setDividerHeight(0);
		setBackgroundColor(getResources().getColor(R.color.item_bg));
	}

	/**
	 * Shows the months from minDate's to the one before maxDate and clears the selection.
	 */
	public FluentInitializer init(Date minDate, Date maxDate) {
		minCal = midnight(minDate);
		maxCal = midnight(maxDate);
		today = midnight(new Date());
		selectedDates.clear();
		months.clear();
		Calendar last = (Calendar) maxCal.clone();
		last.add(Calendar.DAY_OF_MONTH, -1);
		Calendar month = (Calendar) minCal.clone();
		month.set(Calendar.DAY_OF_MONTH, 1);
		while (month.get(Calendar.YEAR) < last.get(Calendar.YEAR)
				|| month.get(Calendar.YEAR) == last.get(Calendar.YEAR)
				&& month.get(Calendar.MONTH) <= last.get(Calendar.MONTH)) {
			months.add((Calendar) month.clone());
			month.add(Calendar.MONTH, 1);
		}
		setAdapter(adapter);
		return new FluentInitializer();
	}

	public class FluentInitializer {

		public FluentInitializer inMode(SelectionMode mode) {
			selectionMode = mode;
			adapter.notifyDataSetChanged();
			return this;
		}

		/**
		 * Selects each of the dates that can be picked.
		 */
		public FluentInitializer withSelectedDates(Collection<Date> dates) {
			if (dates != null) {
				for (Date date : dates) {
					Calendar day = midnight(date);
					if (isSelectable(day) && !selectedDates.contains(day.getTime())) {
						selectedDates.add(day.getTime());
					}
				}
			}
			adapter.notifyDataSetChanged();
			return this;
		}
	}

	public void setDecorators(List<CalendarCellDecorator> decorators) {
		this.decorators = decorators;
		adapter.notifyDataSetChanged();
	}

	/**
	 * The selected days at midnight, earliest first, in a new ArrayList.
	 */
	public List<Date> getSelectedDates() {
		ArrayList<Date> dates = new ArrayList<Date>(selectedDates);
		Collections.sort(dates);
		return dates;
	}

	private boolean isSelectable(Calendar day) {
		return !day.before(minCal) && day.before(maxCal);
	}

	private static Calendar midnight(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal;
	}

	private int dp(int value) {
		return (int) (value * density + 0.5f);
	}

	/**
	 * One view per month: a title, the week-day names and six rows of seven day cells.
	 */
	private class MonthAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return months.size();
		}

		@Override
		public Object getItem(int position) {
			return months.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LinearLayout monthView = (LinearLayout) convertView;
			if (monthView == null) {
				monthView = createMonthView();
			}
			Calendar month = months.get(position);
			TextView title = (TextView) monthView.getChildAt(0);
			title.setText(month.get(Calendar.YEAR) + "年" + (month.get(Calendar.MONTH) + 1) + "月");

			// Start on the Sunday on or before the 1st; days of other months stay blank.
			Calendar day = (Calendar) month.clone();
			day.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - day.get(Calendar.DAY_OF_WEEK));
			for (int row = 0; row < 6; row++) {
				LinearLayout week = (LinearLayout) monthView.getChildAt(row + 2);
				// A row with no day of this month is hidden.
				week.setVisibility(row > 0 && day.get(Calendar.MONTH) != month.get(Calendar.MONTH)
						? View.GONE : View.VISIBLE);
				for (int col = 0; col < 7; col++) {
					CalendarCellView cell = (CalendarCellView) week.getChildAt(col);
					if (day.get(Calendar.MONTH) == month.get(Calendar.MONTH)) {
						Date date = day.getTime();
						cell.setTag(date);
						cell.setText(String.valueOf(day.get(Calendar.DAY_OF_MONTH)));
						cell.setSelectable(isSelectable(day));
						cell.setToday(date.equals(today.getTime()));
						cell.setSelected(selectedDates.contains(date));
						if (decorators != null) {
							for (CalendarCellDecorator decorator : decorators) {
								decorator.decorate(cell, date);
							}
						}
					} else {
						cell.setTag(null);
						cell.setText("");
						cell.setSelectable(false);
						cell.setToday(false);
						cell.setSelected(false);
					}
					day.add(Calendar.DAY_OF_MONTH, 1);
				}
			}
			return monthView;
		}

		private LinearLayout createMonthView() {
			Context context = getContext();
			LinearLayout monthView = new LinearLayout(context);
			monthView.setOrientation(LinearLayout.VERTICAL);
			monthView.setPadding(dp(8), 0, dp(8), dp(8));

			TextView title = new TextView(context);
			title.setGravity(Gravity.CENTER);
			title.setTextSize(16);
			title.setTextColor(getResources().getColor(R.color.text_main));
			title.setPadding(0, dp(10), 0, dp(10));
			monthView.addView(title);

			LinearLayout names = new LinearLayout(context);
			for (String name : WEEK_DAYS) {
				TextView tv = new TextView(context);
				tv.setGravity(Gravity.CENTER);
				tv.setTextSize(13);
				tv.setTextColor(getResources().getColor(R.color.text_second));
				tv.setText(name);
				names.addView(tv, new LinearLayout.LayoutParams(0, dp(28), 1));
			}
			monthView.addView(names);

			for (int row = 0; row < 6; row++) {
				LinearLayout week = new LinearLayout(context);
				for (int col = 0; col < 7; col++) {
					CalendarCellView cell = new CalendarCellView(context);
					cell.setOnClickListener(cellClickListener);
					week.addView(cell, new LinearLayout.LayoutParams(0, dp(40), 1));
				}
				monthView.addView(week);
			}
			return monthView;
		}
	}
}
