/*
 * Shows a full-screen popup with two 24-hour time pickers for a start and an end time, and reports
 * the chosen span through the Handler given to the constructor. The pickers' listeners copy each
 * change into the int fields, the end listener only when the new end is after the stored start.
 * The save button reads those fields, checks their order again, formats them and posts the text
 * before dismissing. A touch released outside the content area also dismisses the popup, without
 * posting anything.
 */
package com.zy.part_timejob.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TimePicker;

import com.zy.part_timejob.R;

public class PopupWindowTime extends PopupWindow {
	private Button save;
	private View mView;
	private TimePicker start,end;
	/**
	 * Defaults are 8:00 to 18:00. Save reads these fields, not the pickers, so they must match
	 * what the pickers were set to.
	 */
	private int startHourse=8,startMin=0,endHourse=18,endMin=0 ;
	private String startMinStr,endMinStr;
	@SuppressWarnings("deprecation")
	public PopupWindowTime(Activity content,final Handler  handler) {
		mView = ((LayoutInflater) content.getSystemService(content.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.popul_time, null);
		start = (TimePicker) mView.findViewById(R.id.popul_time_start);
		end = (TimePicker) mView.findViewById(R.id.popul_time_end);
		save = (Button) mView.findViewById(R.id.popul_time_save);
		start.setIs24HourView(true);
		end.setIs24HourView(true);
		
		start.setCurrentHour(startHourse);
		start.setCurrentMinute(startMin);
		end.setCurrentHour(endHourse);
		end.setCurrentMinute(endMin);
		
		start.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
			
			@Override
			public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
				// Start changes are taken without any check; the order check in save catches a
				// start moved past the end.
				startHourse = hourOfDay ;
				startMin = minute ;
			}
		});
		end.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
			
			@Override
			public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
				// only accept an end time later than the start time
				if(hourOfDay>startHourse){
					endHourse = hourOfDay ;
					endMin = minute ;
				}else if(hourOfDay==startHourse){
					if(minute>startMin){
						endHourse = hourOfDay ;
						endMin = minute ;
					}
				}
				
			}
		});
		
		save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// only save a start time earlier than the end time
				if(startHourse>endHourse || (startHourse==endHourse && startMin>=endMin)){
					return ;
				}
				if(startMin<10){
					startMinStr = "0"+startMin ;
				}else{
					startMinStr = ""+startMin ;
				}
				if(endMin<10){
					endMinStr = "0"+endMin ;
				}else{
					endMinStr = ""+endMin ;
				}
				// Hours are not padded but minutes are, so 9:05 and 17:30 give "9:05—17:30".
				String temp =  (  new StringBuilder().append(startHourse).append(":").append(startMinStr).append
						("—").append(endHourse).append(":").append(endMinStr)).toString() ;
				
				// Only obj is set and what stays 0, so the receiving handler can only tell this
				// message apart by its payload.
				Message msg= new Message() ;
				msg.obj= temp ;
				handler.sendMessage(msg);
				dismiss();
			}
		});
		setContentView(mView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setFocusable(false);
		setOutsideTouchable(true);
		setAnimationStyle(R.style.PopupWindowAnimation);
		ColorDrawable dw = new ColorDrawable(0xb026292c);
		setBackgroundDrawable(dw);
		mView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// dismiss when the touch is released outside the content area
				int widthL=mView.findViewById(R.id.popul_time).getLeft() ;
				int widthR = mView.findViewById(R.id.popul_time).getRight() ;
				int heightT = mView.findViewById(R.id.popul_time).getTop() ;
				int heightB = mView.findViewById(R.id.popul_time).getBottom() ;
				int y = (int) event.getY() ;
				int x=(int)event.getX() ;
				if(event.getAction()==MotionEvent.ACTION_UP){
					if(y>heightB ||y<heightT ||x<widthL ||x>widthR){
						dismiss();
					}
				}
				// Returning true on ACTION_DOWN is what lets the later ACTION_UP, which decides
				// dismissal, reach this listener.
				return true ;
			}
		});
	}
}
