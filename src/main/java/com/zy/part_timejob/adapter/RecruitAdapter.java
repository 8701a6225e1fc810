/*
 * Binds ReleaseInfo entries to home list rows and also handles their clicks. Each row shows a type
 * label, a rounded icon loaded asynchronously, and a top area that takes one of three forms: a
 * recommended banner, the user's own banner, or a short white header. It also shows a title
 * highlighted when the entry is recommended, and price text styled in two sizes by releaseIsPrice.
 * Distance, grade and a checkbox column appear as needed; the checkbox column shows after
 * setVisible(true). Checkbox states live in a static map keyed by position, which getCount fills
 * before getView reads it. A click records the entry in BrowseDB with the current time, then opens
 * a detail activity chosen by releaseType.
 */
package com.zy.part_timejob.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zy.part_timejob.R;
import com.zy.part_timejob.activity.WorkleeDesActivity;
import com.zy.part_timejob.activity.WorklerDesActivity;
import com.zy.part_timejob.db.BrowseDB;
import com.zy.part_timejob.tools.PhotoUitil;
import com.zy.part_timejob.vo.ReleaseInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class RecruitAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

    /**
     * The list belongs to the caller and may be null; getCount then reports no rows.
     */
    private ArrayList<ReleaseInfo> mData;
    private LayoutInflater mInflater;
    /**
     * This flag controls whether the checkbox column is shown; the map keeps its values while the
     * column is hidden.
     */
    private boolean isVisible;
    private Activity mContent;
    /**
     * A new BrowseDB is created on each click and stored here.
     */
    private BrowseDB mDB;
    /**
     * This is the pixel side of the square icon set in ViewHolder.
     */
    private int head_w_h;
    /**
     * This is the pixel height of the top area when a banner image is shown.
     */
    private int top_h;
    /**
     * The map is static, so all instances share it, and each constructor replaces it. Keys are
     * list positions, so a tick follows a position rather than an item.
     */
    private static HashMap<Integer, Boolean> isSelected;
    private DisplayImageOptions options;

    /**
     * notifyDataSetChanged rebinds the visible rows so the checkboxes appear or disappear at once.
     */
    public void setVisible(boolean visible) {
        this.isVisible = visible;
        notifyDataSetChanged();
    }

    /**
     * This returns the live map. Callers that change entries need a refresh before the checkboxes
     * redraw.
     */
    public static HashMap<Integer, Boolean> getIsSelected() {
        return isSelected;
    }

    public RecruitAdapter(Activity ac, ArrayList<ReleaseInfo> data,
                          int w_h, int t_h) {
        mData = data;
        mInflater = ac.getLayoutInflater();
        // Building an adapter clears every earlier selection, including one made in another
        // adapter.
        isSelected = new HashMap<Integer, Boolean>();
        mContent = ac;
        head_w_h = w_h;
        top_h = t_h;

        // RGB_565 uses 2 bytes per pixel with no alpha, halving memory against ARGB_8888 for icons
        // and banners.
        options = new DisplayImageOptions.Builder()
                // 设置下载的图片是否缓存在内存中
                .cacheInMemory(true)
                // 设置下载的图片是否缓存在SD卡中
                .cacheOnDisk(true)
                // 保留Exif信息
                .considerExifParams(true)
                // 设置图片以如何的编码方式显示
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    @Override
    public int getCount() {
        // A null or empty list counts as 0 rows. For a non-empty list, every index without an
        // entry gets false, so getView's get(position) has a value to unbox; ticked entries stay.
        if (mData != null && mData.size() != 0) {
            for (int i = 0; i < mData.size(); i++) {
                if (getIsSelected().get(i) == null)
                    getIsSelected().put(i, false);
            }
            return mData.size();
        } else
            return 0;
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The ID is the position; onItemClick ignores both and reads the entry from the clicked
        // view.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // The recycling pattern inflates only when no view is offered and keeps the holder in the
        // view tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.home_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Only types 2 and 1 set a label. Any other value leaves whatever image the recycled view
        // last showed.
        if (mData.get(position).releaseType == 2)
            holder.lab.setImageResource(R.drawable.lab_er);
        else if (mData.get(position).releaseType == 1)
            holder.lab.setImageResource(R.drawable.lab_ee);

        // The whole entry is stored on the label so that onItemClick can recover it from the
        // clicked view alone.
        holder.lab.setTag(mData.get(position));

        // The icon's tag guards against late loads for an earlier row, so a rounded bitmap is set
        // only if the URL still matches. An absent icon is INVISIBLE rather than GONE, so its
        // space is kept.
        if (mData.get(position).releaseIcon != null
                && !mData.get(position).releaseIcon.equals("")) {
            holder.icon.setVisibility(View.VISIBLE);
            holder.icon.setTag(mData.get(position).releaseIcon);
            ImageLoader.getInstance().loadImage(mData.get(position).releaseIcon,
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

                            if (holder.icon.getTag() != null
                                    && holder.icon.getTag().equals(imageUri))
                                holder.icon.setImageBitmap(PhotoUitil
                                        .toRoundBitmap(loadedImage));

                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {

                        }
                    });
        } else
            holder.icon.setVisibility(View.INVISIBLE);

        // The text "null" counts as absent, like null or empty. The recommended banner spans the
        // full width at top_h with no RIGHT_OF rule, so it is not offset by the checkbox.
        if (mData.get(position).recommondUrl != null
                && !mData.get(position).recommondUrl.equals("")
                && !mData.get(position).recommondUrl.equals("null")) {
            holder.mTopLayout.setTag(mData.get(position).recommondUrl);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.FILL_PARENT, top_h + 0);
            holder.mTopLayout.setLayoutParams(params);
            ImageLoader.getInstance().loadImage(mData.get(position).recommondUrl,
                    options, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            // The placeholder is drawn as soon as loading starts. A failure
                            // restores it only if the tag still matches this URL.
                            holder.mTopLayout
                                    .setBackgroundResource(R.drawable.pro_top);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri,
                                                    View view, FailReason failReason) {
                            if (holder.mTopLayout.getTag() != null
                                    && holder.mTopLayout.getTag().equals(imageUri))
                                holder.mTopLayout
                                        .setBackgroundResource(R.drawable.pro_top);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri,
                                                      View view, Bitmap loadedImage) {

                            // The loaded bitmap becomes the background only if the view still
                            // belongs to the row that asked for it.
                            if (holder.mTopLayout.getTag() != null
                                    && holder.mTopLayout.getTag().equals(
                                    imageUri)) {
                                Drawable drawable = new BitmapDrawable(
                                        loadedImage);
                                holder.mTopLayout.setBackground(drawable);
                            }
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {

                        }
                    });

        } else if ((mData.get(position).recommondUrl != null
                && !mData.get(position).recommondUrl.equals("") && !mData
                .get(position).recommondUrl.equals("null"))
                || mData.get(position).userTopUrl == null
                || mData.get(position).userTopUrl.trim().equals("")) {
            // This branch is reached when there is no usable recommended URL and userTopUrl is
            // null or blank. The Integer 0 tag makes any pending string-URL load for this view
            // fail its tag check. The header takes a short height from home_height_min, sits right
            // of the checkbox and is painted white.
            holder.mTopLayout.setTag(0);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.FILL_PARENT, mContent
                    .getResources().getDimensionPixelSize(
                            R.dimen.home_height_min));
            params.addRule(RelativeLayout.RIGHT_OF, holder.sel.getId());
            holder.mTopLayout.setLayoutParams(params);
            if (holder.mTopLayout.getTag() != null
                    && holder.mTopLayout.getTag().equals(0))
                holder.mTopLayout.setBackgroundColor(Color.parseColor("#ffffff"));

        } else {
            // The user's own banner uses the same height, placeholder and tag checks as the
            // recommended one, but sits right of the checkbox.
            holder.mTopLayout.setTag(mData.get(position).userTopUrl);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.FILL_PARENT,top_h + 0);
            params.addRule(RelativeLayout.RIGHT_OF, holder.sel.getId());
            holder.mTopLayout.setLayoutParams(params);
            ImageLoader.getInstance().loadImage(
                    mData.get(position).userTopUrl, options,
                    new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            holder.mTopLayout
                                    .setBackgroundResource(R.drawable.pro_top);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri,
                                                    View view, FailReason failReason) {
                            if (holder.mTopLayout.getTag() != null
                                    && holder.mTopLayout.getTag().equals(imageUri))
                                holder.mTopLayout
                                        .setBackgroundResource(R.drawable.pro_top);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri,
                                                      View view, Bitmap loadedImage) {

                            if (holder.mTopLayout.getTag() != null
                                    && holder.mTopLayout.getTag().equals(
                                    imageUri)) {
                                Drawable drawable = new BitmapDrawable(
                                        loadedImage);
                                holder.mTopLayout.setBackground(drawable);
                            }
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {

                        }
                    });
        }

        // A recommended title, in the highlight colour, replaces the release title; blank or
        // "null" text falls back to the release title in the normal colour.
        if (mData.get(position).recommondTitle != null
                && !mData.get(position).recommondTitle.trim().equals("")
                && !mData.get(position).recommondTitle.trim().equals("null")) {
            holder.title.setTextColor(Color.parseColor("#f42553"));
            holder.title.setText(mData.get(position).recommondTitle);
        } else {
            holder.title.setTextColor(Color.parseColor("#303030"));
            holder.title.setText(mData.get(position).releaseTitle);
        }
        holder.place.setText(mData.get(position).city + " "
                + mData.get(position).area);

        if (mData.get(position).releaser != null
                && !mData.get(position).releaser.equals("")) {
            holder.caller.setVisibility(View.VISIBLE);
            holder.caller.setText(mData.get(position).releaser);
        } else
            holder.caller.setVisibility(View.GONE);

        // The amount goes in pricebuilder, and the amount plus unit in allbuilder. The amount span
        // uses title_size and the unit span content_size. For example, minimum 80 with unit "/day"
        // gives "￥80", length 3, and "￥80/day", length 7, so the spans are [0,3) and [3,7). A
        // releaseIsPrice other than 1, 2 or 3 leaves the recycled text unchanged.
        StringBuilder pricebuilder = new StringBuilder();
        StringBuilder allbuilder = new StringBuilder();
        // 判断价格是否议价
        if (mData.get(position).releaseIsPrice == 1) {
            pricebuilder.append("￥").append(mData.get(position).releaseMinPrice);
            allbuilder.append(pricebuilder.toString()).append(mData.get(position).releasePriceUnit);

            SpannableString WordtoSpan = new SpannableString(allbuilder.toString());
            WordtoSpan.setSpan(new AbsoluteSizeSpan(mContent.getResources()
                            .getDimensionPixelSize(R.dimen.title_size)), 0,
                    pricebuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            WordtoSpan.setSpan(new AbsoluteSizeSpan(mContent.getResources()
                            .getDimensionPixelSize(R.dimen.content_size)),
                    pricebuilder.length(), allbuilder.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.price.setText(WordtoSpan);

        } else if (mData.get(position).releaseIsPrice == 2) {
            // A range is written as "￥min-max"; with 80 and 120 the large span covers "￥80-120"
            // and the unit follows in the smaller size.
            pricebuilder.append("￥").append(mData.get(position).releaseMinPrice)
                    .append("-").append(mData.get(position).releaseMaxPrice);
            allbuilder.append(pricebuilder.toString()).append(mData.get(position).releasePriceUnit);

            SpannableString WordtoSpan = new SpannableString(allbuilder.toString());
            WordtoSpan.setSpan(new AbsoluteSizeSpan(mContent.getResources()
                            .getDimensionPixelSize(R.dimen.title_size)), 0,
                    pricebuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            WordtoSpan.setSpan(new AbsoluteSizeSpan(mContent.getResources()
                            .getDimensionPixelSize(R.dimen.content_size)),
                    pricebuilder.length(), allbuilder.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.price.setText(WordtoSpan);

        } else if (mData.get(position).releaseIsPrice == 3)
            holder.price.setText(new StringBuilder().append("价格协商").toString());
        // An empty distance removes the view with GONE, so the layout closes the gap.
        if (mData.get(position).distance != null
                && !mData.get(position).distance.equals("")) {
            holder.distance.setVisibility(View.VISIBLE);
            holder.distance.setText(mData.get(position).distance);
        } else
            holder.distance.setVisibility(View.GONE);

        // A grade of 0 hides the view; any other value is shown as its decimal number.
        if (mData.get(position).workGrade != 0) {
            holder.grade.setVisibility(View.VISIBLE);
            holder.grade.setText(mData.get(position).workGrade + "");
        } else
            holder.grade.setVisibility(View.GONE);

        holder.classicName.setText(mData.get(position).releaseSenClassic);
        if (isVisible) {
            holder.sel.setVisibility(View.VISIBLE);
            // get(position) is unboxed to a boolean. It relies on getCount having put false for
            // every position first, or it would throw on a missing key.
            holder.sel.setChecked(getIsSelected().get(position));

        } else
            holder.sel.setVisibility(View.GONE);
        return convertView;
    }

    public class ViewHolder {

        public RelativeLayout mTopLayout;
        public CheckBox sel;
        public ImageView lab;
        public ImageView icon;
        public TextView title;
        public TextView place;
        public TextView caller;
        public TextView price;
        public TextView distance;
        public TextView grade;
        public TextView classicName;

        ViewHolder(View view) {
            sel = (CheckBox) view.findViewById(R.id.home_item_radio);
            lab = (ImageView) view.findViewById(R.id.home_item_lab);
            icon = (ImageView) view.findViewById(R.id.home_item_icon);
            // The icon is forced into a head_w_h square, centred vertically at the right edge with
            // the home_margin_l_r margin.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    head_w_h, head_w_h);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.rightMargin = mContent.getResources()
                    .getDimensionPixelSize(R.dimen.home_margin_l_r);

            icon.setLayoutParams(params);
            icon.setCropToPadding(true);
            icon.setScaleType(ImageView.ScaleType.FIT_XY);

            title = (TextView) view.findViewById(R.id.home_item_title);
            place = (TextView) view.findViewById(R.id.home_item_space);
            caller = (TextView) view.findViewById(R.id.home_item_call);
            price = (TextView) view.findViewById(R.id.home_item_price);
            distance = (TextView) view.findViewById(R.id.home_item_distance);
            grade = (TextView) view.findViewById(R.id.home_item_grade);
            classicName = (TextView) view.findViewById(R.id.home_item_classic);

            mTopLayout = (RelativeLayout) view
                    .findViewById(R.id.home_item_top);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The clicked view's tag must be the holder set in getView, and the label's tag the bound
        // entry.
        ViewHolder holder = (ViewHolder) view.getTag();
        ReleaseInfo mInfo = (ReleaseInfo) holder.lab.getTag();

        mDB = new BrowseDB(mContent);
        // The count uses a filter string appended with the release ID. With 0 rows the entry is
        // inserted, and with 1 it is updated. Any other count writes nothing, although browseTime
        // is still set on the entry itself.
        int num = mDB.getCount(" And _id = " + mInfo.releaseID);
        mInfo.browseTime = System.currentTimeMillis();
        if (num == 0)
            mDB.insertBrowse(mInfo);
        else if (num == 1)
            mDB.updateBrowse(" _id = " + mInfo.releaseID, mInfo);

        // Both detail screens get the release ID under "pro_des_id" and request code 905 for the
        // activity's result handling. Types other than 1 and 2 open nothing.
        if (2 == mInfo.releaseType) {
            Intent lerIntent = new Intent(mContent, WorklerDesActivity.class);
            lerIntent.putExtra("pro_des_id", mInfo.releaseID);
            mContent.startActivityForResult(lerIntent, 905);
        } else if (1 == mInfo.releaseType) {
            Intent leeIntent = new Intent(mContent, WorkleeDesActivity.class);
            leeIntent.putExtra("pro_des_id", mInfo.releaseID);
            mContent.startActivityForResult(leeIntent, 905);
        }
    }
}
