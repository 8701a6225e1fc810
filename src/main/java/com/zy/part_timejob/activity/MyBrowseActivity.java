/*
 * Shows the browse history stored on the device as a list and adds a back-to-top button. onCreate
 * reads the rows from BrowseDB once and hands them to a RecruitAdapter, which also handles item
 * clicks. Pull-to-refresh is turned off. A scroll listener on the inner ListView shows or hides
 * topView based on scroll direction and position, and tapping topView scrolls back to the first
 * row. Page start and end are reported to Umeng analytics in onResume and onPause.
 */
package com.zy.part_timejob.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.zy.part_timejob.R;
import com.zy.part_timejob.activity.base.BaseActivity;
import com.zy.part_timejob.adapter.RecruitAdapter;
import com.zy.part_timejob.db.BrowseDB;
import com.zy.part_timejob.tools.ScreenUtil;
import com.zy.part_timejob.view.pulltorefresh.PullToRefreshBase;
import com.zy.part_timejob.view.pulltorefresh.PullToRefreshListView;
import com.zy.part_timejob.vo.ReleaseInfo;

import java.util.ArrayList;

public class MyBrowseActivity extends BaseActivity implements View.OnClickListener {

    private TextView title;
    private ImageView back;
    private ArrayList<ReleaseInfo> recruitArray;
    private BrowseDB mDB;
    private RecruitAdapter homeAdapter;

    private PullToRefreshListView mListView;
    private ImageView topView;

    private boolean scrollFlag = false;// 标记是否滑动
    private int lastVisibleItemPosition = 0;// 标记上次滑动位置


    /**
     * Page name reported to MobclickAgent. onResume and onPause pass the same value, so each page
     * start is matched by a page end.
     */
    private final String mPageName = "BrowseActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.working);
        mDB = new BrowseDB(this);
        // The rows are read only here, so entries added while this screen is open appear only
        // after the activity is recreated.
        recruitArray = mDB.getBrowseList("");
        init();
        // DISABLED turns off both pull directions, and no refresh listener is set, so this list
        // never reloads itself.
        mListView.setMode(PullToRefreshBase.Mode.DISABLED);
        homeAdapter = new RecruitAdapter(this, recruitArray,widthPix, heightBgPix);
        mListView.setAdapter(homeAdapter);
        mListView.setOnItemClickListener(homeAdapter);

        // Scroll handling is attached to the wrapped ListView, because its positions and counts
        // are what the listener reads.
        final ListView listView = mListView.getRefreshableView();
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {


            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        scrollFlag = true;
                        break;
                    // When scrolling stops, reaching the last row shows topView and sitting at row
                    // 0 hides it. The hide check runs second, so when every row fits on screen
                    // (last visible is the final row and first visible is 0), the button ends up
                    // hidden.
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        scrollFlag = false;
                        if (listView.getLastVisiblePosition() == (listView.getCount() - 1)) {
                            topView.setVisibility(View.VISIBLE);
                        }
                        if (listView.getFirstVisiblePosition() == 0) {
                            topView.setVisibility(View.GONE);
                        }

                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        scrollFlag = false;
                        break;
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // This runs only during a finger drag, and only when ScreenUtil reports the list
                // bottom at or past the screen height. A larger first visible index than last time
                // shows topView, and a smaller one hides it. For example, with 3 stored and 5 now,
                // the button is shown and 5 is stored. An equal index returns without storing
                // anything.
                if (scrollFlag && ScreenUtil.getScreenViewBottomHeight(listView) >= ScreenUtil.getScreenHeight(MyBrowseActivity.this)) {
                    int itemPosition = firstVisibleItem;
                    if (itemPosition > lastVisibleItemPosition) {
                        topView.setVisibility(View.VISIBLE);
                    } else if (itemPosition < lastVisibleItemPosition) {
                        topView.setVisibility(View.GONE);
                    } else {
                        return;
                    }
                    lastVisibleItemPosition = itemPosition;
                }
            }
        });

        topView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Smooth scrolling is used from API level FROYO up; older devices jump straight to
                // the top with setSelection.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO) {
                    listView.smoothScrollToPosition(0);
                } else {
                    listView.setSelection(0);
                }
                topView.setVisibility(View.GONE);
            }
        });


    }

    private void init() {
        title = (TextView) findViewById(R.id.title);
        back = (ImageView) findViewById(R.id.back);
        topView =(ImageView)findViewById(R.id.top);
        title.setText("最近浏览");

        findViewById(R.id.home_nearby_sort_layout).setVisibility(View.GONE);
        mListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        back.setOnClickListener(this);


    }

    @Override
    protected void initialize() {
        // Sets the inherited mIsTop to false, as MyCollectionActivity also does.
        mIsTop = false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            default:
                break;
        }

    }


    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(this);
    }

}
