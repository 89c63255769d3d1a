/*
 * Wraps the comment results with per-position accessors, so callers read a field without touching
 * the private Result class. Each accessor indexes result directly, so it needs result to be
 * non-null and the position to be in range.
 */
package com.zenvinor.danew.bean;

import java.util.ArrayList;

/**
 * 新闻评论列表 (get_comments)
 */
public class NewCommentListBean extends AbstractBean {

	private ArrayList<Result> result;

	public ArrayList<Result> getResult() {
		return result;
	}

	public void setResult(ArrayList<Result> result) {
		this.result = result;
	}

	public int getId(int position) {
		return result.get(position).id;
	}

	public String getName(int position) {
		return result.get(position).name;
	}

	public String getContent(int position) {
		return result.get(position).content;
	}

	public String getLike_count(int position) {
		return result.get(position).like_count;
	}

	class Result {
		private int id;
		private String name;
		private String content;
		private String like_count;
	}

}
