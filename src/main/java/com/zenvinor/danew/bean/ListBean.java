/*
 * Abstract base for beans that wrap a list of ListItemBean items; subclasses supply merging,
 * indexed access and the backing list.
 */
package com.zenvinor.danew.bean;

import java.util.List;

/**
 * 此Bean为包括List数据的Bean基类
 * 
 */
public abstract class ListBean<T extends ListItemBean> extends AbstractBean{
	
	/**
	 * Takes a raw ListBean, so the compiler does not check that the other bean holds the same item
	 * type.
	 */
	public abstract void addAllBefore(ListBean listBean);
	public abstract void addAll(ListBean listBean);
	/**
	 * 按位置获取元素
	 * @param index
	 * @return
	 */
	public abstract T getItem(int index);
	public abstract int getSize();
	public abstract List<T> getData();
}
