/*
 * Adapts a list of UserAptitude to TextItemAdapter. Each row's single line of text is that item's
 * userAptitude field.
 */
package com.zy.part_timejob.adapter;

import android.app.Activity;

import com.zy.part_timejob.vo.UserAptitude;

import java.util.ArrayList;

/**
 * 个人技能列表，每行显示一项技能(userAptitude)。
 */
public class AptituleAdapter extends TextItemAdapter<UserAptitude> {

	public AptituleAdapter(Activity mContent, ArrayList<UserAptitude> data) {
		super(mContent, data);
	}

	@Override
	protected String getText(UserAptitude item) {
		return item.userAptitude;
	}

}
