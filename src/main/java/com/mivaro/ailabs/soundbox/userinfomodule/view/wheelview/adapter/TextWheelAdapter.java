/*
 * Adapts a list of strings to a wheel. Each item's text is the list entry at that index, shown in
 * the tempValue text view of the item_wheel_textview layout, and the item count is the list size.
 */
package com.mivaro.ailabs.soundbox.userinfomodule.view.wheelview.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.mivaro.ailabs.soundbox.userinfomodule.R;

import java.util.List;

public class TextWheelAdapter extends AbstractWheelTextAdapter {
	/**
	 * Only the five-argument constructor sets list, and both getItemsCount and getItemText read
	 * it.
	 */
	private List<String> list;
	public TextWheelAdapter(Context context) {
		super(context);
	}

	public TextWheelAdapter(Context context, List<String> list, int minValue, int maxValue, int current) {
		super(context, R.layout.item_wheel_textview, 0, minValue, maxValue, current);
		this.list = list;
		setItemTextResource(R.id.tempValue);
	}
	
	@Override
	public View getItem(int index, View cachedView, ViewGroup parent) {
		View view = super.getItem(index, cachedView, parent);
		return view;
	}
	
	@Override
	public int getItemsCount() {
		return list.size();
	}

	@Override
	protected CharSequence getItemText(int index) {                 //获取条日
		return  list.get(index);
	}
}
