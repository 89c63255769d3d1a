/*
 * Carries the column array, each entry an int sid, a name and a logo; result stays null until
 * assigned.
 */
package com.zenvinor.danew.bean;

/**
 * 图片栏目 (get_pic_cat)
 */
public class PictureColomnBean extends AbstractBean {

	private Result[] result;

	public Result[] getResult() {
		return result;
	}

	public void setResult(Result[] result) {
		this.result = result;
	}

	public class Result {
		int sid;
		String name;
		String logo;

		public int getSid() {
			return sid;
		}

		public String getName() {
			return name;
		}

		public String getLogo() {
			return logo;
		}
	}

}
