/*
 * Describes picture sets: each Result has an int pid, a name, a count kept as a string, and an
 * array of Pic_list entries whose only field is a path. The inner classes are non-static, so each
 * instance needs an enclosing PictureListBean.
 */
package com.zenvinor.danew.bean;

import java.util.ArrayList;

/**
 * 图集列表 (get_pic_list)
 */
public class PictureListBean extends AbstractBean {

	/**
	 * Null until set or parsed.
	 */
	private ArrayList<Result> result;

	public ArrayList<Result> getResult() {
		return result;
	}

	public void setResult(ArrayList<Result> result) {
		this.result = result;
	}

	public class Result {
		int pid;
		String name;
		String num;
		Pic_list[] pic_list;

		public int getPid() {
			return pid;
		}

		public String getName() {
			return name;
		}

		public String getNum() {
			return num;
		}

		public Pic_list[] getPic_list() {
			return pic_list;
		}
	}

	public class Pic_list {
		String path;

		public String getPath() {
			return path;
		}
	}

}
