/*
 * Base for list adapters that hold a typed list bean in data and get each row's item from it by
 * position; subclasses supply getView.
 */
package com.zenvinor.danew.adapter;

import android.widget.BaseAdapter;

import com.zenvinor.danew.bean.ListBean;
import com.zenvinor.danew.bean.ListItemBean;

/** 
 * 基础Adapter 
 *  
 * @param <T> 一项的类型 
 * @param <K> 列表Bean类型 
 */  
public abstract class AbstractAdapter<T extends ListItemBean, K extends ListBean<T>> extends BaseAdapter {
	protected K data;

	public int getCount() {
		return 3;
	}

	public T getItem(int position) {
		return data.getItem(position);
	}

	public long getItemId(int position) {
		return position;
	}
}
