/*
 * Binds a caller-owned list of ProMsgInfo entries to list rows: an asynchronously loaded, rounded
 * icon, the name and message, and either the stored response or a reply button. The reply button
 * shows only when proUserID equals the login_userID stored in the "zayi_login" preferences.
 * Tapping it opens a TitleModifyDialog, and the text it delivers through a Handler goes to
 * ReplyMsg. ReplyMsg posts that text with the stored access token and, on resultCode 1, writes the
 * text into the entry's repliedMsg and refreshes the list. That refresh makes the row show the
 * response and hide its button.
 */
package com.zy.part_timejob.adapter;

import android.app.Activity;
import android.content.Context;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zy.part_timejob.R;
import com.zy.part_timejob.activity.LoginActivity;
import com.zy.part_timejob.net.DataParams;
import com.zy.part_timejob.net.HttpUtil;
import com.zy.part_timejob.net.URLContent;
import com.zy.part_timejob.tools.PLog;
import com.zy.part_timejob.tools.PhotoUitil;
import com.zy.part_timejob.view.CustomerDialog;
import com.zy.part_timejob.view.TitleModifyDialog;
import com.zy.part_timejob.vo.ProMsgInfo;

import java.util.LinkedList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ProMsgAdapter extends BaseAdapter {
    /**
     * The Activity is used to inflate rows, build dialogs, show toasts and start the login screen.
     */
    private Activity mContent;
    /**
     * The list belongs to the caller: rows read it by position, and a successful reply writes
     * repliedMsg back into one of its entries.
     */
    private LinkedList<ProMsgInfo> mData;
    /**
     * This is the pixel side of the square row icon, applied in ViewHolder.
     */
    private int w_h;
    /**
     * This is compared with the stored login_userID on every bind to decide whether the reply
     * button is offered.
     */
    private long proUserID;
    /**
     * These preferences supply login_userID for the button rule and login_atoken for the reply
     * request.
     */
    private SharedPreferences loginPf;
    private DisplayImageOptions options;

    public ProMsgAdapter(Activity c, LinkedList<ProMsgInfo> data,
                         int width, long userID) {
        this.mContent = c;
        this.mData = data;
        this.w_h = width;
        this.proUserID = userID;

        // RGB_565 stores 2 bytes per pixel with no alpha, half of ARGB_8888, which cuts memory for
        // many row icons.
        options = new DisplayImageOptions.Builder()
                // 设置下载的图片是否缓存在内存中
                .cacheInMemory(true)
                // 设置下载的图片是否缓存在SD卡中
                .cacheOnDisk(true)
                // 保留Exif信息
                .considerExifParams(true)
                // 设置图片以如何的编码方式显示
                .bitmapConfig(Bitmap.Config.RGB_565).build();

        // The preferences are read at bind and click time rather than copied here, so a login
        // after construction is still seen.
        loginPf = c.getSharedPreferences("zayi_login",
                Context.MODE_PRIVATE);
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
        // The ID is just the position, so it is not stable when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;
        // Rows are recycled: a new view is inflated only when none is offered, and its holder
        // rides in the view tag.
        if (convertView == null) {
            convertView = mContent.getLayoutInflater().inflate(
                    R.layout.pro_msg_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (mData.get(position).replyIcon != null
                && !mData.get(position).replyIcon.equals("")) {
            // The tag records which URL this row asked for. Take a recycled view bound first to
            // row 0 with URL A and then to row 5 with URL B: when A finishes late, the tag is B,
            // so onLoadingComplete skips it.
            holder.itemIcon.setTag(mData.get(position).replyIcon);
            ImageLoader.getInstance().loadImage(mData.get(position).replyIcon,
                    options, new ImageLoadingListener() {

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

                            if (holder.itemIcon.getTag() != null
                                    && holder.itemIcon.getTag().equals(imageUri))
                                holder.itemIcon.setImageBitmap(PhotoUitil
                                        .toRoundBitmap(loadedImage));

                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {

                        }
                    });
        } else {
            // Clearing the tag makes any pending load for the view's previous row fail the check
            // in onLoadingComplete, and the old bitmap is removed.
            holder.itemIcon.setTag(null);
            holder.itemIcon.setImageBitmap(null);
        }

        holder.itemName.setText(mData.get(position).replyName);
        holder.itemreplyMsg.setText(mData.get(position).replyMsg);

        // A non-empty stored response is shown with a fixed prefix, and the reply button is
        // hidden.
        if (mData.get(position).repliedMsg != null
                && !mData.get(position).repliedMsg.equals("")) {
            holder.itemReply.setVisibility(View.GONE);
            holder.itemrepliedMsg.setVisibility(View.VISIBLE);
            holder.itemrepliedMsg.setText("本人回应：" + mData.get(position).repliedMsg);

        } else {
            holder.itemrepliedMsg.setVisibility(View.GONE);
            // login_userID defaults to 0 when no one is logged in, so then the button shows only
            // if proUserID is also 0.
            if (proUserID == loginPf.getLong("login_userID", 0))
                holder.itemReply.setVisibility(View.VISIBLE);
            else
                holder.itemReply.setVisibility(View.GONE);
        }

        // The listener is replaced on every bind so that it captures this row's position, not the
        // position the view held before.
        holder.itemReply.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The Handler is created inside the click on the UI thread and is passed to the
                // dialog through setResults. It expects msg.obj to be the entered text as a
                // String.
                Handler writeMsgHandler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);

                        String messageStr = (String) msg.obj;

                        // Null, empty or whitespace-only text shows a notice dialog and returns
                        // before any request is sent.
                        if (messageStr == null || messageStr.trim().equals("")
                                || messageStr.length() <= 0) {
                            new CustomerDialog.Builder(mContent)
                                    .setTitle("请输入大于1个字的留言")
                                    .setMessage("")
                                    .setState(2)
                                    .setPositiveButton("确定",
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(
                                                        DialogInterface dialog,
                                                        int which) {
                                                    dialog.dismiss();
                                                }
                                            }).createDialog().show();
                            return;
                        }

                        // The access token defaults to an empty string when absent. The entry is
                        // passed along so that a success can update it.
                        ReplyMsg(URLContent.PRO_MSG_URL_REPLY,
                                DataParams.getReplyProMsgParams(loginPf.getString(
                                        "login_atoken", ""),mData.get(position).ID,
                                        messageStr), messageStr,
                                mData.get(position));

                    }
                };

                // The positive button only dismisses the dialog; the text reaches the Handler
                // above.
                new TitleModifyDialog.Builder(mContent).setMessage("")
                        .setMessageHint("请回复留言！").setResults(writeMsgHandler)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();

                            }
                        }).createDialog().show();


            }
        });

        return convertView;
    }

    /**
     * The holder is non-static because its constructor reads w_h from the adapter.
     */
    public class ViewHolder {
        public ImageView itemIcon;
        public TextView itemName;
        public TextView itemReply;
        public TextView itemreplyMsg;
        public TextView itemrepliedMsg;

        ViewHolder(View v) {
            itemIcon = (ImageView) v.findViewById(R.id.pro_msg_item_icon);
            // These params replace the layout's own: the icon becomes a w_h by w_h square, centred
            // vertically at the left. FIT_XY stretches the rounded bitmap to fill it.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    w_h, w_h);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            itemIcon.setLayoutParams(params);
            itemIcon.setCropToPadding(true);
            itemIcon.setScaleType(ImageView.ScaleType.FIT_XY);

            itemName = (TextView) v.findViewById(R.id.pro_msg_item_name);
            itemReply = (TextView) v.findViewById(R.id.pro_msg_item_reply);
            itemreplyMsg = (TextView) v
                    .findViewById(R.id.pro_msg_item_replying);
            itemrepliedMsg = (TextView) v
                    .findViewById(R.id.pro_msg_item_replyed);
        }
    }

    /**
     * Posts the reply. callMsg is the text already sent, stored locally on success so the row can
     * update without reloading.
     */
    private void ReplyMsg(String url, RequestParams pm, final String callMsg,
                          final ProMsgInfo info) {

        HttpUtil.post(url, pm, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  Throwable throwable, JSONObject errorResponse) {

                super.onFailure(statusCode, headers, throwable, errorResponse);
                // HTTP or network failures only show a toast, and the entry stays unchanged.
                Toast.makeText(mContent, "回复留言失败，请稍后重试!",
                        Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  JSONObject response) {
                super.onSuccess(statusCode, headers, response);

                // Every successful HTTP response is logged in full before it is parsed.
                PLog.e("TAG", "response=" + response.toString());

                try {
                    // A missing or non-integer resultCode throws JSONException and is only logged.
                    // Codes other than 1 and 2 show the failure toast.
                    int state = response.getInt("resultCode");

                    switch (state) {
                        case 1:
                            Toast.makeText(mContent, "回复留言成功!",
                                    Toast.LENGTH_SHORT).show();
                            // This changes the caller's list entry in place. The refresh then
                            // takes the repliedMsg branch of getView for that row.
                            info.repliedMsg = callMsg;
                            ProMsgAdapter.this.notifyDataSetChanged();
                            break;
                        case 2:
                            // Code 2 sends the user to the login screen with no toast, and the
                            // entry is left unchanged.
                            Intent loginIntent = new Intent(mContent,
                                    LoginActivity.class);
                            mContent.startActivity(loginIntent);
                            break;
                        default:
                            Toast.makeText(mContent, "回复留言失败，请稍后重试!",
                                    Toast.LENGTH_SHORT).show();
                            break;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }
}
