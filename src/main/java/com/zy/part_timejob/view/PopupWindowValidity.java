/*
 * Shows a full-screen list popup built from the int array passed in. When a row is tapped, it
 * posts that row's label and tagged number to the supplied Handler and closes. The adapter gives
 * each row a view holder whose item view carries both the text and an Integer tag, and the click
 * handler reads them back from the clicked row, not from the array. A touch released outside the
 * list's layout bounds dismisses the popup without posting.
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
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.zy.part_timejob.R;
import com.zy.part_timejob.adapter.PopulValidityAdapter;

public class PopupWindowValidity extends PopupWindow {
	private View mView;
	private ListView mListView;
	private int[] validity ;
	private PopulValidityAdapter mAdapter ;
	public PopupWindowValidity(Activity ac,int[] validity,final  Handler handler){
		this.validity = validity ;
		mView = ((LayoutInflater) ac.getSystemService(ac.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.popul_validity, null);
		mListView = (ListView) mView.findViewById(R.id.popul_vilidity);
		mAdapter = new PopulValidityAdapter(ac, this.validity);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				// Relies on the adapter having set a ViewHolder as each row's tag and an Integer
				// tag on holder.item; otherwise these casts fail.
				PopulValidityAdapter.ViewHolder holder = (PopulValidityAdapter.ViewHolder) v.getTag();
				String key = holder.item.getText().toString();
				int ketTag = (Integer) holder.item.getTag();
				Message msg = new Message() ;
				msg.what=1;
				msg.arg1 =ketTag ;
				msg.obj=key ;
				handler.sendMessage(msg);
				dismiss();
			}
		});
		setContentView(mView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setAnimationStyle(R.style.PopupWindowAnimation);
		ColorDrawable dw = new ColorDrawable(0xb026292c);
		setBackgroundDrawable(dw);
		mView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// dismiss when the touch is released outside the content area
				int widthL=mView.findViewById(R.id.popul_vilidity_layout).getLeft() ;
				int widthR = mView.findViewById(R.id.popul_vilidity_layout).getRight() ;
				int heightT = mView.findViewById(R.id.popul_vilidity_layout).getTop() ;
				int heightB = mView.findViewById(R.id.popul_vilidity_layout).getBottom() ;
				int y = (int) event.getY() ;
				int x=(int)event.getX() ;
				if(event.getAction()==MotionEvent.ACTION_UP){
					if(y>heightB ||y<heightT ||x<widthL ||x>widthR){
						dismiss();
					}
				}
				// Returning true on ACTION_DOWN is what makes the later ACTION_UP reach this
				// listener.
				return true ;
			}
		});
		
	}
}
