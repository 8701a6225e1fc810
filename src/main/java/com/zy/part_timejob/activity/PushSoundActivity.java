/*
 * Lets the user choose whether push notifications ring, vibrate, both or neither. A click on
 * either toggle builds a new BasicPushNotificationBuilder from the current checked state of both
 * toggles and registers it with JPush under builder ID 1, replacing the previous one. Every
 * builder uses the launcher icon and is cancelled when tapped. The choices are not stored by this
 * activity.
 */
package com.zy.part_timejob.activity;

import android.app.Notification;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.zy.part_timejob.R;
import com.zy.part_timejob.activity.base.BaseActivity;

public class PushSoundActivity extends BaseActivity {
	/**
	 * voice drives DEFAULT_SOUND and action drives DEFAULT_VIBRATE.
	 */
	private ToggleButton voice;
	private ToggleButton action;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.push_sounds);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.title)).setText("通知和铃声");

		voice = (ToggleButton) findViewById(R.id.push_sounds_voice);
		action = (ToggleButton) findViewById(R.id.push_sounds_action);
		voice.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(
						PushSoundActivity.this);
				builder.statusBarDrawable = R.drawable.ic_launcher;
				// FLAG_AUTO_CANCEL removes the notification when the user taps it.
				builder.notificationFlags = Notification.FLAG_AUTO_CANCEL;
				// Defaults are rebuilt from the current state of both toggles: 铃声 checked gives
				// sound, 振动 checked gives vibration, whichever of them was tapped.
				if (!voice.isChecked()) {
					if (action.isChecked()) {
						builder.notificationDefaults = Notification.DEFAULT_VIBRATE;
					}
					JPushInterface.setPushNotificationBuilder(1, builder);
				} else {
					if (action.isChecked()) {
						builder.notificationDefaults = Notification.DEFAULT_SOUND
								| Notification.DEFAULT_VIBRATE;
					} else {
						builder.notificationDefaults = Notification.DEFAULT_SOUND;
					}
				}
				// Both listeners register under ID 1, so the latest click always defines the
				// notification style.
				JPushInterface.setPushNotificationBuilder(1, builder);
			}
		});
		action.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(
						PushSoundActivity.this);
				builder.statusBarDrawable = R.drawable.ic_launcher;
				builder.notificationFlags = Notification.FLAG_AUTO_CANCEL;
				// Same mapping as the voice listener. When both toggles are unchecked,
				// notificationDefaults is left as the builder created it.
				if (!action.isChecked()) {
					if (voice.isChecked()) {
						builder.notificationDefaults = Notification.DEFAULT_SOUND;
					}
					JPushInterface.setPushNotificationBuilder(1, builder);
				} else {
					if (voice.isChecked()) {
						builder.notificationDefaults = Notification.DEFAULT_SOUND
								| Notification.DEFAULT_VIBRATE;
					} else {
						builder.notificationDefaults = Notification.DEFAULT_VIBRATE;
					}
				}
				JPushInterface.setPushNotificationBuilder(1, builder);
			}
		});
	}

	@Override
	protected void initialize() {
		mIsTop = false;
	}
}
