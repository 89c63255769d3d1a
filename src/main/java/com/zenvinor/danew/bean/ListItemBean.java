/*
 * Abstract contract for list items: timestamp, content, title, date and picture URL, with the
 * timestamp as a boxed Long that may be null.
 */
package com.zenvinor.danew.bean;

public abstract class ListItemBean extends AbstractBean{
	public abstract Long getTimeStamp();
	public abstract String getContent();
	public abstract String getTitle();
	public abstract String getDate();
	public abstract String getPicUrl();
}
