/*
 * Shows a full-screen popup holding a calendar where several dates can be picked, from today up to
 * one year ahead. Tapping save turns the selection into a message for the caller's Handler and
 * closes the popup. Any touch released outside the inner popul_date_view area also closes it. The
 * caller gets results only through the Handler given to the constructor.
 */
package com.zy.part_timejob.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import com.zy.part_timejob.R;
import com.zy.part_timejob.tools.DateUtil;
import com.zy.part_timejob.view.squareup.CalendarPickerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

/**
 * 自定义出现的popupWindow，用于显示和获取日期
 */
public class PopupWindowDate extends PopupWindow {

	private View mView;
	private CalendarPickerView calendar;

	public PopupWindowDate(Activity mContext, final Handler handler) {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mView = inflater.inflate(R.layout.popul_date, null);
		
		calendar = (CalendarPickerView) mView.findViewById(R.id.popul_date);
		Button save = (Button) mView.findViewById(R.id.popul_date_save);
		
		// The calendar starts with this empty list, so no date is preselected.
		ArrayList<Date> dates = new ArrayList<Date>();
		Calendar nextYear = Calendar.getInstance();
		nextYear.add(Calendar.YEAR, 1);
		calendar.setDecorators(Collections.emptyList());

		calendar.init(new Date(), nextYear.getTime())
				.inMode(CalendarPickerView.SelectionMode.MULTIPLE)
				.withSelectedDates(dates);
		
		save.setOnClickListener(new View.OnClickListener() {		
			public void onClick(View v) {
				// Each selected date is formatted by DateUtil and the results are joined with
				// newlines, with no trailing newline. Two picks give "first\nsecond" and arg1 = 2.
				// An empty selection sends arg1 = 0 and an empty string.
				ArrayList<Date> dates = (ArrayList<Date>) calendar.getSelectedDates();
				StringBuffer buffer = new StringBuffer();
				for (int i = 0; i < dates.size(); i++) {
					Date date = dates.get(i);
					buffer.append(DateUtil.getDateToString(date.getTime()));
					if (i != dates.size() - 1) {
						buffer.append("\n");
					}
				}
				// The message has no what code, so the handler tells results apart only by arg1
				// and obj.
				Message msg = new Message();
				msg.arg1 = dates.size();
				msg.obj = buffer.toString();
				handler.sendMessage(msg);
				dismiss();
			}
		});
		
		// 设置PopupWindow的View
		this.setContentView(mView);
		this.setWidth(LayoutParams.FILL_PARENT);
		this.setHeight(LayoutParams.FILL_PARENT);
		// Being focusable and outside-touchable, together with the background drawable set below,
		// lets the popup take the back key and touches outside its content.
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.setAnimationStyle(R.style.PopupWindowAnimation);
		ColorDrawable dw = new ColorDrawable(0xb026292c);
		this.setBackgroundDrawable(dw);
		// The popup fills the screen, so touches outside the calendar still land on mView. An
		// ACTION_UP whose coordinates fall outside popul_date_view's left, right, top and bottom
		// dismisses it. Returning true consumes every touch.
		mView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				
				int widthL = mView.findViewById(R.id.popul_date_view).getLeft();
				int widthR = mView.findViewById(R.id.popul_date_view).getRight();
				int heightT = mView.findViewById(R.id.popul_date_view).getTop();
				int heightB = mView.findViewById(R.id.popul_date_view).getBottom();
				
				int y = (int) event.getY();
				int x = (int) event.getX();
				if (event.getAction() == MotionEvent.ACTION_UP) {				
					if (y>heightB || y<heightT || x<widthL || x>widthR) {
						dismiss();
					}
				}
				return true;
			}
		});

	}

}
