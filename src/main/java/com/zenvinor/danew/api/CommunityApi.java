/*
 * Builds request URLs for three forum hosts (bbs, bang and jdms) that share one phone_api.php
 * endpoint. Each method joins a fixed mode and method query onto a host, then appends thread,
 * forum, column, paging or token parameters. Nothing is sent here; callers pass the returned
 * string to their own HTTP code. Instances keep no state, so any CommunityApi can build any URL,
 * and getTousuPublish is static and needs no instance. Argument values are concatenated as given,
 * so callers must pass values that are already valid in a query string; a null String argument is
 * written as the text null.
 */
package com.zenvinor.danew.api;

import android.content.Context;

import com.zenvinor.danew.info.ConstantDahe;

/**
 * 社区接口实现类
 * 
 */
public class CommunityApi {

	/**
	 * The Context is not kept; every URL below comes only from literals, method arguments and
	 * ConstantDahe.TOKEN.
	 */
	public CommunityApi(Context context) {
	}

	/**表情*/
	public String getFaces() {
		// Takes no parameters and carries no token, so it can be requested before login.
		return "http://bbs.portal.example/phone_api.php?" + "mode=DaheThread&method=smile";
	}

	/**
	 * 获取论坛热帖列表
	 * 
	 * @return
	 */
	public String getForumHotList() {
		return "http://bbs.portal.example/phone_api.php?"
				+ "mode=news.HotThread&method=get_hot_list";
	}

	/**
	 * 获取论坛热帖列表
	 * 
	 * @param page
	 *            页码
	 * @param page_size
	 *            每页条数
	 * @return
	 */
	public String getForumHotList(int page, String page_size) {
		// Unlike the String-paged overloads, page is an int and is appended unconditionally, while
		// page_size is added only when non-null. Example: (2, null) yields ...get_hot_list&page=2,
		// and (2, "20") yields ...get_hot_list&page=2&page_size=20.
		String url = "http://bbs.portal.example/phone_api.php?"
				+ "mode=news.HotThread&method=get_hot_list";
		url += "&page=" + page;
		if (page_size != null) {
			url += "&page_size=" + page_size;
		}
		return url;
	}

	/**
	 * 论坛热门板块列表
	 */
	public String getForumSortList() {
		return "http://bbs.portal.example/phone_api.php?"
				+ "mode=news.HotForum&method=get_list";
	}

	/**
	 * 论坛热门板块列表
	 * 
	 * @param page
	 *            页码
	 * @param page_size
	 *            每页条数
	 */
	public String getForumSortList(String page, String page_size) {
		// With both arguments null, this returns the same URL as getForumSortList(). A call with a
		// single String resolves to getForumSortList(String fid) instead, which targets a
		// different endpoint.
		String url = "http://bbs.portal.example/phone_api.php?"
				+ "mode=news.HotForum&method=get_list";
		if (page != null) {
			url += "&page=" + page;
		} else if (page_size != null) {
			url += "&page_size=" + page_size;
		}
		return url;
	}

	/**
	 * 论坛活动列表
	 */
	public String getForumAtyList() {
		// Uses the DHHDForum mode on the bbs host; the two-String overload below adds optional
		// paging to the same base.
		return "http://bbs.portal.example/phone_api.php?"
				+ "mode=news.DHHDForum&method=get_thread_list";
	}

	/**
	 * 论坛活动列表
	 * 
	 * @param page
	 *            页码
	 * @param page_size
	 *            每页条数
	 */
	public String getForumAtyList(String page, String page_size) {
		String url = "http://bbs.portal.example/phone_api.php?"
				+ "mode=news.DHHDForum&method=get_thread_list";
		if (page != null) {
			url += "&page=" + page;
		} else if (page_size != null) {
			url += "&page_size=" + page_size;
		}
		return url;
	}

	/**
	 * 论坛随手拍列表
	 */
	public String getForumRevealList() {
		// Uses the RandomReportThread mode on the bbs host with no parameters.
		return "http://bbs.portal.example/phone_api.php?"
				+ "mode=news.RandomReportThread&method=get_list";
	}

	/**
	 * 论坛随手拍列表
	 * 
	 * @param page
	 *            页码
	 * @param page_size
	 *            每页条数
	 */
	public String getForumRevealList(String page, String page_size) {
		String url = "http://bbs.portal.example/phone_api.php?"
				+ "mode=news.RandomReportThread&method=get_list";
		if (page != null) {
			url += "&page=" + page;
		} else if (page_size != null) {
			url += "&page_size=" + page_size;
		}
		return url;
	}

	/**
	 * 论坛详情
	 * */
	public String getForumDetail(String tid, String fid) {
		// Arguments arrive as (tid, fid) but the query writes fid first. Callers must keep the
		// argument order, because swapping two Strings compiles without complaint.
		return "http://bbs.portal.example/phone_api.php?"
				+ "mode=DaheThread&method=get_info&fid=" + fid + "&tid=" + tid;
	}

	/**
	 * 论坛详情回复列表
	 * */
	public String getForumDetailReplies(String tid) {
		// Sends no page parameter; the overload below adds one.
		return "http://bbs.portal.example/phone_api.php?"
				+ "mode=DaheThread&method=get_reply_list&tid=" + tid;
	}
	/**
	 * 论坛详情回复列表
	 * */
	public String getForumDetailReplies(String tid, int page) {
		// Same URL plus a page parameter; tid "88" with page 3 gives a query ending tid=88&page=3.
		return "http://bbs.portal.example/phone_api.php?"
				+ "mode=DaheThread&method=get_reply_list&tid=" + tid
				+ "&page=" + page;
	}
	/**
	 * 帮帮详情回复列表
	 * */
	public  String getBangDetailReplies(String tid) {
		// Same query as getForumDetailReplies but on the bang host, so only the host decides which
		// forum the tid belongs to.
		return "http://bang.portal.example/phone_api.php?"
				+ "mode=DaheThread&method=get_reply_list&tid=" + tid;
	}
	/**
	 * 帮帮详情回复列表
	 * */
	public  String getBangDetailReplies(String tid, int page) {
		return "http://bang.portal.example/phone_api.php?"
				+ "mode=DaheThread&method=get_reply_list&tid=" + tid
				+ "&page=" + page;
	}

	/**
	 * 投诉回复列表
	 * 
	 */
	public String getTousuReplies(String tid) {
		// Uses the same DaheThread get_reply_list query on the jdms host; there is no paged
		// overload for it.
		return "http://jdms.portal.example/phone_api.php?"
				+ "mode=DaheThread&method=get_reply_list&tid=" + tid;
	}
	/**
	 * 投诉发帖
	 * 
	 */
	public static String getTousuPublish(String fid) {
		// Static, unlike the other methods, so it can be called without a CommunityApi. For fid
		// "7" the result ends with method=post&fid=7&token= followed by ConstantDahe.TOKEN.
		String url = "http://jdms.portal.example/phone_api.php?"
				+ "mode=DaheThread&method=post";
		url += "&fid="+fid+"&token=" + ConstantDahe.TOKEN;
		return url;

	}
	/**
	 * 论坛当前板块帖子列表
	 * 
	 * @param fid
	 *            分类fid
	 */
	public String getForumSortList(String fid) {
		// Shares its name with the no-argument board list but targets DaheForum get_thread_list
		// for the given fid. A page number passed here would therefore be read as a fid.
		return "http://bbs.portal.example/phone_api.php?"
				+ "mode=DaheForum&method=get_thread_list&fid=" + fid;
	}

	/**
	 * 论坛当前板块帖子列表
	 * 
	 * @param fid
	 *            分类fid
	 * @param page
	 *            页码
	 * @param page_size
	 *            每页条数
	 */
	public String getForumSortList(String fid, String page, String page_size) {
		// fid is written into the base URL even when null, appearing as the text null, before any
		// paging parameter.
		String url = "http://bbs.portal.example/phone_api.php?"
				+ "mode=DaheForum&method=get_thread_list&fid=" + fid;
		if (page != null) {
			url += "&page=" + page;
		} else if (page_size != null) {
			url += "&page_size=" + page_size;
		}
		return url;
	}

	// ----------------------帮帮论坛

	/**
	 * 帮帮列表:最热
	 */
	public String getBangHotList() {
		// Bang-host counterpart of getForumHotList; its paged overload takes page as a String, not
		// an int.
		return "http://bang.portal.example/phone_api.php?"
				+ "mode=news.BangbangHotThread&method=get_list";
	}

	/**
	 * 帮帮列表:最热
	 * 
	 * @param page
	 *            页码
	 * @param page_size
	 *            每页条数
	 */
	public String getBangHotList(String page, String page_size) {
		String url = "http://bang.portal.example/phone_api.php?"
				+ "mode=news.BangbangHotThread&method=get_list";
		if (page != null) {
			url += "&page=" + page;
		} else if (page_size != null) {
			url += "&page_size=" + page_size;
		}
		return url;
	}

	/**
	 * 获取帮帮论坛所有分类列表
	 */
	public String getBangSortList() {
		// BangbangForum get_list takes no fid. The one-String overload of the same name switches
		// to get_thread_list for that fid.
		return "http://bang.portal.example/phone_api.php?"
				+ "mode=news.BangbangForum&method=get_list";
	}

	/**
	 * 获取帮帮论坛所有分类列表
	 * 
	 * @param page
	 *            页码
	 * @param page_size
	 *            每页条数
	 */

	public String getBangSortList(String page, String page_size) {
		String url = "http://bang.portal.example/phone_api.php?"
				+ "mode=news.BangbangForum&method=get_list";
		if (page != null) {
			url += "&page=" + page;
		} else if (page_size != null) {
			url += "&page_size=" + page_size;
		}
		return url;
	}

	/**
	 * 帮帮当前论坛板块帖子列表
	 * 
	 * @param fid
	 *            分类fid
	 */
	public String getBangSortList(String fid) {
		return "http://bang.portal.example/phone_api.php?"
				+ "mode=news.BangbangForum&method=get_thread_list&fid=" + fid;
	}

	/**
	 * 帮帮当前论坛板块帖子列表
	 * 
	 * @param fid
	 *            分类fid
	 * @param page
	 *            页码
	 * @param page_size
	 *            每页条数
	 */
	public String getBangSortList(String fid, String page, String page_size) {
		String url = "http://bang.portal.example/phone_api.php?"
				+ "mode=news.BangbangForum&method=get_thread_list&fid=" + fid;
		if (page != null) {
			url += "&page=" + page;
		} else if (page_size != null) {
			url += "&page_size=" + page_size;
		}
		return url;
	}

	/**
	 * 投诉列表
	 */
	public String getTousuList() {
		// Uses the JDMSForum mode on the jdms host.
		return "http://jdms.portal.example/phone_api.php?"
				+ "mode=news.JDMSForum&method=get_thread_list";
	}

	/**
	 * 投诉列表
	 * 
	 * @param page
	 *            页码
	 * @param page_size
	 *            每页条数
	 */
	public String getTousuList(String page, String page_size) {
		String url = "http://jdms.portal.example/phone_api.php?"
				+ "mode=news.JDMSForum&method=get_thread_list";
		if (page != null) {
			url += "&page=" + page;
		} else if (page_size != null) {
			url += "&page_size=" + page_size;
		}
		return url;
	}

	/**
	 * 投诉详情内容
	 * 
	 */
	public String getTousuDetail(String tid, String fid) {
		// Same (tid, fid) argument order and fid-first query as getForumDetail, on the jdms host.
		return "http://jdms.portal.example/phone_api.php?"
				+ "mode=DaheThread&method=get_info&fid=" + fid + "&tid=" + tid;
	}

	/**
	 * 论坛活动详情内容
	 * 
	 */
	public String getDaHeDetail(String tid) {
		// HDThread get_info takes only a tid; getBangDetail builds the identical query for the
		// bang host.
		return "http://bbs.portal.example/phone_api.php?"
				+ "mode=news.HDThread&method=get_info&tid=" + tid;
	}

	/**
	 * 帮帮活动详情内容
	 * 
	 */
	public String getBangDetail(String tid) {
		return "http://bang.portal.example/phone_api.php?"
				+ "mode=news.HDThread&method=get_info&tid=" + tid;
	}

	/**
	 * 论坛活动详情报名
	 * 
	 */
	public String getDaheSignupType(String tid) {
		// Joining needs the session token, so ConstantDahe.TOKEN follows the tid. For tid "12" the
		// query ends with method=join&tid=12&token= plus the token.
		return "http://bbs.portal.example/phone_api.php?"
				+ "mode=news.HDThread&method=join&tid=" + tid + "&token="
				+ ConstantDahe.TOKEN;
	}

	/**
	 * 帮帮活动详情报名
	 * 
	 */

	public String getBangSignupType(String tid) {
		return "http://bang.portal.example/phone_api.php?"
				+ "mode=news.HDThread&method=join&tid=" + tid + "&token="
				+ ConstantDahe.TOKEN;
	}

	/**
	 * 论坛报名
	 */
	public String getDaheAttend() {
		// Same join method as getDaheSignupType, but with no tid in the URL.
		return "http://bbs.portal.example/phone_api.php?"
				+ "mode=news.HDThread&method=join&token=" + ConstantDahe.TOKEN;
	}

	/**
	 * 帮帮报名
	 */
	public String getBangAttend() {
		return "http://bang.portal.example/phone_api.php?"
				+ "mode=news.HDThread&method=join&token=" + ConstantDahe.TOKEN;
	}

	/**
	 * 论坛回复
	 */
	public String getReply() {
		// Reply URLs carry only the token, not the thread id. getMinShengReply and getBangReply
		// differ from this one only in host.
		return "http://bbs.portal.example/phone_api.php?"
				+ "mode=DaheThread&method=reply&token=" + ConstantDahe.TOKEN;
	}
	
	/**
	 * 民生回复
	 */
	public String getMinShengReply() {
		return "http://jdms.portal.example/phone_api.php?"
				+ "mode=DaheThread&method=reply&token=" + ConstantDahe.TOKEN;
	}
	
	/**
	 * 帮帮回复
	 */
	public String getBangReply() {
		return "http://bang.portal.example/phone_api.php?"
				+ "mode=DaheThread&method=reply&token=" + ConstantDahe.TOKEN;
	}

	/**
	 * 论坛发帖
	 */
	public String getPublish(String fid) {
		// Posting on the bbs host; getTousuPublish writes the same fid and token parameters for
		// the jdms host.
		return "http://bbs.portal.example/phone_api.php?"
				+ "mode=DaheThread&method=post&fid=" + fid
				+ "&token=" + ConstantDahe.TOKEN;
	}
	/**
	 * 民生文章列表
	 * 
	 */
	public String getMinSheng(String column_id) {
		// column_id selects the article list, and no page parameter is sent.
		return "http://jdms.portal.example/phone_api.php?"
				+ "mode=news.JDMSCms&method=get_article_list&column_id="
				+ column_id;
	}
	/**
	 * 民生文章列表（分页）
	 * 
	 */
	public String getMinSheng(String column_id,String page) {
		// page is appended even when null, giving page=null. Column "3" with page "2" gives a
		// query ending column_id=3&page=2.
		return "http://jdms.portal.example/phone_api.php?"
				+ "mode=news.JDMSCms&method=get_article_list&column_id=" + column_id + "&page="+page;
	}
	/**
	 * 民生文章详情
	 * 
	 */
	public String getMinShengDetail(String article_id) {
		// Keyed by article_id alone, with no column_id.
		return "http://jdms.portal.example/phone_api.php?"
				+ "mode=news.JDMSCms&method=get_article_info&article_id="
				+ article_id;
	}

}
