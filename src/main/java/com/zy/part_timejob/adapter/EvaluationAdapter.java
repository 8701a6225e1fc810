/*
 * Binds evaluation records to rows with a round avatar, text fields, a strip of photo thumbnails,
 * and a reply area. Images load asynchronously through the shared image loader. The avatar is
 * guarded by a URL tag so late results do not land on recycled rows. When an entry is unreplied
 * and the list belongs to the logged-in user, a reply control opens a text dialog. The dialog's
 * handler posts the reply, and on success the record is updated in place and the list refreshed.
 */
package com.zy.part_timejob.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zy.part_timejob.R;
import com.zy.part_timejob.activity.WallsBigActivity;
import com.zy.part_timejob.net.HttpUtil;
import com.zy.part_timejob.net.URLContent;
import com.zy.part_timejob.net.UserParams;
import com.zy.part_timejob.tools.PLog;
import com.zy.part_timejob.tools.PhotoUitil;
import com.zy.part_timejob.view.TitleModifyDialog;
import com.zy.part_timejob.vo.EvaluationInfo;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class EvaluationAdapter extends BaseAdapter {

	private Activity mContext;
	private ArrayList<EvaluationInfo> mData;
	/**
	 * Edge length in pixels of the avatar and of each photo thumbnail.
	 */
	private int w_h;
	/**
	 * Owner of the evaluations shown, compared with the logged-in user id to decide whether
	 * replying is allowed.
	 */
	private long userID;
	private DisplayImageOptions options;
	private SharedPreferences loginPf;
	/**
	 * The access token is read once in the constructor, so a later change in preferences is not
	 * seen by this adapter.
	 */
	private String aToken;

	public EvaluationAdapter(ArrayList<EvaluationInfo> data, Activity context,
			long userID, int w_h) {
		this.mData = data;
		mContext = context;
		this.userID = userID;
		this.w_h = w_h;
		loginPf = mContext.getSharedPreferences("zayi_login", 0);
		aToken = loginPf.getString("login_atoken", "");
		// Caches in memory and on disk and honours EXIF orientation. RGB_565 stores 2 bytes per
		// pixel instead of 4 for ARGB_8888.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			convertView = mContext.getLayoutInflater().inflate(
					R.layout.evaluation_item, null);
			holder = new Holder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// A null or empty avatar URL skips loading and clears the view in the else branch.
		if (mData.get(position).evaluationIcon != null
				&& !mData.get(position).evaluationIcon.equals("")) {
			// The tag records which URL this row now expects, for the check when loading
			// completes.
			holder.itemIcon.setTag(mData.get(position).evaluationIcon);
			final Holder iconHolder = holder;
			ImageLoader.getInstance().loadImage(
					mData.get(position).evaluationIcon, options,
					new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingFailed(String imageUri,
								View view, FailReason failReason) {
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							// By the time loading completes, this row may show another entry. The
							// bitmap is applied only if the tag still equals this URL, and it is
							// then cut to a round shape.
							if (iconHolder.itemIcon.getTag() != null
									&& iconHolder.itemIcon.getTag().equals(
											imageUri)) {
								iconHolder.itemIcon
										.setImageBitmap(PhotoUitil
												.toRoundBitmap(loadedImage));
							}
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {
						}
					});
		} else {
			// Clearing both the tag and the image stops a pending load for an earlier entry from
			// filling this row.
			holder.itemIcon.setTag(null);
			holder.itemIcon.setImageDrawable(null);
		}
		holder.itemName.setText(mData.get(position).evaluationNickname);
		holder.itemLevel.setText(mData.get(position).evaluationEvel);
		holder.itemDate.setText(mData.get(position).evaluationDate);
		holder.itemDes.setText(mData.get(position).evaluationDesprict);
		holder.itemProTitle.setText(mData.get(position).evaluationProTitle);
		holder.itemProClassic.setText(mData.get(position).evaluationProClassic);
		// Replied entries (state 1) hide the reply control and show the stored reply text.
		if (mData.get(position).evaluationRelpyState == 1) {
			holder.itemReply.setVisibility(View.GONE);
			holder.itemReplyed.setVisibility(View.VISIBLE);
			holder.itemReplyed.setText(mData.get(position).evaluationRelpyed);
		} else {
			// The reply control appears only when the owner id equals the logged-in id. The stored
			// id defaults to 0 when missing.
			if (userID == loginPf.getLong("login_userID", 0L)) {
				holder.itemReply.setVisibility(View.VISIBLE);
				holder.itemReplyed.setVisibility(View.GONE);
				holder.itemReply.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Receives the entered text as a String in msg.obj and posts it as the
						// reply for this row's entry.
						Handler titleHandler = new Handler() {
							public void handleMessage(Message msg) {
								super.handleMessage(msg);
								String resultStr = (String) msg.obj;
								getReplyEvaluatin(
										URLContent.REPLY_EVALUATION_URL,
										UserParams
												.getReplyEvaluationParams(
														aToken,
														mData.get(position).evaluationID,
														resultStr),
										resultStr, mData.get(position));
							}
						};
						// This Save listener only dismisses. The reply is posted by the handler
						// given to setResults.
						new TitleModifyDialog.Builder(mContext)
								.setMessage("")
								.setMessageHint("请输入评价内容")
								.setResults(titleHandler)
								.setPositiveButton("保存",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
											}
										}).createDialog().show();
					}
				});
			} else {
				// 别人的列表里未回复的评价：两者都隐藏，复用的行不留上一条的回复
				holder.itemReply.setVisibility(View.GONE);
				holder.itemReplyed.setVisibility(View.GONE);
			}
		}
		// Recycled rows still hold the previous entry's thumbnails, so the strip is emptied before
		// rebuilding.
		holder.itemWallLayout.removeAllViews();
		// Adds one square thumbnail per wall image, each with a 10 px right margin, loaded
		// asynchronously into its view.
		for (int i = 0; i < mData.get(position).walls.size(); i++) {
			final int index = i;
			PLog.e("----", "长度=" + mData.get(position).walls.get(index).wallUrl);
			ImageView addPhoto = new ImageView(mContext);
			LinearLayout.LayoutParams addPhotoLP = new LinearLayout.LayoutParams(
					w_h, w_h);
			addPhotoLP.rightMargin = 10;
			addPhoto.setLayoutParams(addPhotoLP);
			addPhoto.setCropToPadding(true);
			addPhoto.setScaleType(ImageView.ScaleType.FIT_XY);
			holder.itemWallLayout.addView(addPhoto);
			ImageLoader.getInstance().displayImage(
					mData.get(position).walls.get(index).wallUrl, addPhoto,
					options);
			addPhoto.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 浏览大图
					Intent wallsIntent = new Intent(mContext,
							WallsBigActivity.class);
					// The clicked index and the entry's whole wall list are passed so the large
					// viewer opens at that image.
					wallsIntent.putExtra("index", index);
					wallsIntent.putExtra("walls_info",
							mData.get(position).walls);
					mContext.startActivity(wallsIntent);
				}
			});
		}
		return convertView;
	}

	/**
	 * Posts the reply. If the JSON resultCode is 1, the record is marked replied with the sent
	 * text and notifyDataSetChanged redraws the row as replied. Any other code, a missing key
	 * (JSONException, only printed), or a failed request leaves the record unchanged.
	 */
	private void getReplyEvaluatin(String url, RequestParams params,
			final String value, final EvaluationInfo info) {
		HttpUtil.post(url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				PLog.e("----", "response=" + response.toString());
				try {
					int state = response.getInt("resultCode");
					if (state == 1) {
						info.evaluationRelpyState = 1;
						info.evaluationRelpyed = value;
						notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}
		});
	}

	public class Holder {
		public ImageView itemIcon;
		public TextView itemName;
		public TextView itemLevel;
		public TextView itemDate;
		public TextView itemDes;
		public TextView itemProTitle;
		public TextView itemProClassic;
		public LinearLayout itemWallLayout;
		public TextView itemReply;
		public TextView itemReplyed;

		/**
		 * Besides looking up the views, it replaces the avatar's layout params with a w_h square
		 * aligned to the parent's left and centred vertically.
		 */
		public Holder(View v) {
			itemIcon = (ImageView) v.findViewById(R.id.evalution_item_icon);
			RelativeLayout.LayoutParams itemIconParams = new RelativeLayout.LayoutParams(
					w_h, w_h);
			itemIconParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			itemIconParams.addRule(RelativeLayout.CENTER_VERTICAL);
			itemIcon.setLayoutParams(itemIconParams);
			itemIcon.setCropToPadding(true);
			itemIcon.setScaleType(ImageView.ScaleType.FIT_XY);
			itemName = (TextView) v.findViewById(R.id.evalution_item_name);
			itemLevel = (TextView) v.findViewById(R.id.evalution_item_level);
			itemDate = (TextView) v.findViewById(R.id.evalution_item_date);
			itemDes = (TextView) v.findViewById(R.id.evalution_item_depict);
			itemProTitle = (TextView) v.findViewById(R.id.evalution_item_title);
			itemProClassic = (TextView) v
					.findViewById(R.id.evalution_item_classic);
			itemWallLayout = (LinearLayout) v
					.findViewById(R.id.evalution_item_walls);
			itemReply = (TextView) v.findViewById(R.id.evaluation_item_reply);
			itemReplyed = (TextView) v
					.findViewById(R.id.evaluation_item_replyed);
		}
	}
}
