/*
 * Shows a bottom popup with two action buttons and a cancel button, all labelled by the caller.
 * Both action buttons share the caller's listener, which can tell them apart by view id. Cancel,
 * or a tap above the paylayout area, dismisses the popup.
 */
package com.zy.part_timejob.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.zy.part_timejob.R;

/**
 * 自定义PopupWindow
 */
public class PopupWindowSelf extends PopupWindow {

	/**
	 * mPhoto and mCamera take aStr and yStr in that order; mCancle takes cStr.
	 */
	private Button mCancle, mPhoto, mCamera;
	private View mView;

	public PopupWindowSelf(final Activity context,OnClickListener itemsOnClick, String aStr, String yStr,
			String cStr) {
		super(context);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

		mView = inflater.inflate(R.layout.mypopuwindow, null);

		mPhoto = (Button) mView.findViewById(R.id.mypopuwindow_first);
		mCamera = (Button) mView.findViewById(R.id.mypopuwindow_second);
		mCancle = (Button) mView.findViewById(R.id.mypopuwindow_cancle);

		mPhoto.setText(aStr);
		mCamera.setText(yStr);
		mCancle.setText(cStr);

		mCancle.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});

		// The popup does not close itself after an action click, so dismissing is left to
		// itemsOnClick.
		mPhoto.setOnClickListener(itemsOnClick);
		mCamera.setOnClickListener(itemsOnClick);

		// 设置弹出窗体的View
		this.setContentView(mView);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可获取焦点
		this.setFocusable(true);
		this.setAnimationStyle(R.style.POPUAnimBottom);
		ColorDrawable dw = new ColorDrawable(0xb026292c);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		 
		// mView事件监听，点击内容区域上方时关闭
		mView.setOnTouchListener(new OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				// Touches above the top of paylayout land on the dimmed area. Returning true keeps
				// the gesture, so the ACTION_UP is received.
				int height = mView.findViewById(R.id.paylayout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();

					}
				}
				return true;
			}
		});

	}
	
	
	

}
