/*
 * Builds rows that hold several text views, using a layout and view ids given at construction. The
 * looked-up views are cached on each row and filled from the strings a subclass returns for that
 * row's item.
 */
package com.zy.part_timejob.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 每行几段文字的列表：行布局中按ids的顺序显示getTexts给出的文字。
 */
public abstract class TextRowAdapter<T> extends ListDataAdapter<T> {

	private int layout;
	private int[] ids;

	public TextRowAdapter(Activity mContent, ArrayList<T> data, int layout, int... ids) {
		super(mContent, data);
		this.layout = layout;
		this.ids = ids;
	}

	/**
	 * 该行各段文字，与ids一一对应
	 */
	protected abstract String[] getTexts(T item);

	@Override
	public View getView(int index, View convertView, ViewGroup arg2) {
		View view = convertView;
		TextView[] texts;

		if (view == null) {
			view = mContent.getLayoutInflater().inflate(layout, null);
			texts = new TextView[ids.length];
			for (int i = 0; i < ids.length; i++) {
				texts[i] = (TextView) view.findViewById(ids[i]);
			}
			// The TextView array becomes the row's tag, so a recycled row skips findViewById.
			view.setTag(texts);
		} else {
			texts = (TextView[]) view.getTag();
		}

		// getTexts must give at least as many strings as there are ids: with ids (a, b) and texts
		// {"9:00", "Shop"}, view a shows "9:00" and view b shows "Shop"; fewer strings throw
		// ArrayIndexOutOfBoundsException.
		String[] values = getTexts(mData.get(index));
		for (int i = 0; i < texts.length; i++) {
			texts[i].setText(values[i]);
		}

		return view;
	}
}
