/*
 * Holds search results as a list of inner Item objects, each carrying an id, a title and a post
 * date.
 */
package com.zenvinor.danew.bean;

import java.util.ArrayList;

public class SearchListBean extends AbstractBean {

	private ArrayList<Item> search_list;

	public ArrayList<Item> getSearch_list() {
		return search_list;
	}

	public void setSearch_list(ArrayList<Item> search_list) {
		this.search_list = search_list;
	}

	/**
	 * Stores the given list as is, so a null list stays null.
	 */
	public SearchListBean(ArrayList<Item> search_list) {
		super();
		this.search_list = search_list;
	}

	/**
	 * A non-static inner class, so building an Item needs an enclosing SearchListBean, as in
	 * bean.new Item(...).
	 */
	public class Item {
		String id;
		String title;
		String post_date;

		/**
		 * Accessor names differ from the fields: ID maps to id, and Post_title maps to title.
		 */
		public String getID() {
			return id;
		}

		public void setID(String iD) {
			id = iD;
		}

		public String getPost_title() {
			return title;
		}

		public void setPost_title(String post_title) {
			title = post_title;
		}

		public String getPost_date() {
			return post_date;
		}

		public Item(String iD, String post_title, String post_date) {
			super();
			id = iD;
			title = post_title;
			this.post_date = post_date;
		}

	}

}
