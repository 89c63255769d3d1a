/*
 * Gson target for the push response: a news_list object whose string fields are filled by name.
 * MessageService reads these fields directly, because they have package access.
 */
package com.zenvinor.danew.push;

import com.zenvinor.danew.bean.AbstractBean;

public class PushBean extends AbstractBean {

	private Doc news_list;

	public Doc getNews_list() {
		return news_list;
	}

	public void setNews_list(Doc news_list) {
		this.news_list = news_list;
	}

	public class Doc {
		String id;
		String title;
		String type;
		String smalltext;
		String titlepic;
		String post_author;
		String post_content;
		String post_date;
		String post_type;

	}
}
