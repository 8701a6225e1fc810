/*
 * Serves the release tab. Each of its three entries opens its own release activity, and the page
 * is reported to MobclickAgent between onResume and onPause.
 */
package com.zy.part_timejob.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.umeng.analytics.MobclickAgent;
import com.zy.part_timejob.R;
import com.zy.part_timejob.activity.ReleaseDemandActivity;
import com.zy.part_timejob.activity.ReleaseEveryActivity;
import com.zy.part_timejob.activity.ReleaseServiceActivity;
import com.zy.part_timejob.view.base.BaseFragment;

/**
 * 发布tab：发布需求、人人接私活、兜售服务项目三个入口。登录和身份登记的检查在各发布页选择分类时进行。
 */
public class ReleaseFragment extends BaseFragment implements OnClickListener {

	/**
	 * Name under which the page start and end are logged; onResume and onPause must use the same
	 * one.
	 */
	private String mPageName = "ReleaseFragment";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.release_fragment, container, false);
		view.findViewById(R.id.release_tab_demand).setOnClickListener(this);
		view.findViewById(R.id.release_tab_every).setOnClickListener(this);
		view.findViewById(R.id.release_tab_service).setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		// Ids other than the three registered in onCreateView fall to default and do nothing.
		switch (v.getId()) {
		case R.id.release_tab_demand:
			startActivity(new Intent(getActivity(), ReleaseDemandActivity.class));
			break;
		case R.id.release_tab_every:
			startActivity(new Intent(getActivity(), ReleaseEveryActivity.class));
			break;
		case R.id.release_tab_service:
			startActivity(new Intent(getActivity(), ReleaseServiceActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
	}
}
