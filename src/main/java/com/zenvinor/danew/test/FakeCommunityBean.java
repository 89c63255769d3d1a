/*
 * Builds in-memory sample beans for the forum screens. Each list getter makes a fresh list of 20
 * beans with numbered text, stores it in its field and returns it. Calling a getter again replaces
 * the stored list.
 */
package com.zenvinor.danew.test;

import com.zenvinor.danew.bean.AtyListBean;
import com.zenvinor.danew.bean.ForumDetailHeaderBean;
import com.zenvinor.danew.bean.ForumDetailListBean;
import com.zenvinor.danew.bean.ForumListBean;
import com.zenvinor.danew.bean.RevealListBean;
import com.zenvinor.danew.bean.SortListBean;

import java.util.ArrayList;
import java.util.Date;

/**
 * 新建本地数据用来测试论坛首页的UI    test
 */
public class FakeCommunityBean {
	ArrayList<ForumListBean> forumList;
	ArrayList<SortListBean> sortList;
	ArrayList<AtyListBean> atyList;
	ArrayList<RevealListBean> revealList;
	
	public ArrayList<ForumListBean> getForumList(){
		forumList = new ArrayList<ForumListBean>();
		// i runs from 1 to 20, and "1"+i is string concatenation, so i=5 gives "15" and i=20 gives
		// "120".
		for(int i=1;i<21;i++){
			ForumListBean bean = new ForumListBean(null, null, "此处为论坛热门帖子标题，标题"+i, "测试作者"+i, "1"+i);
			forumList.add(bean);
		}
		return forumList;		
	}
	
	public ArrayList<SortListBean> getSortList(){
		sortList = new ArrayList<SortListBean>();
		// Placeholder so the first iteration has a bean to call fakelastpost on; each later
		// iteration calls it on the previous bean.
		SortListBean bean = new SortListBean(null, null, null, null, null, null);
		for(int i=1;i<21;i++){
			// For i=3 the three counts are "300", "3000" and "30000".
			bean = new SortListBean(null, "测试板块"+i, i+"00", i+"000", i+"0000", bean.fakelastpost());
			sortList.add(bean);
		}
		return sortList;		
	}
	
	public ArrayList<AtyListBean> getAtyList(){
		atyList = new ArrayList<AtyListBean>();
		for(int i=1;i<21;i++){
			AtyListBean bean = new AtyListBean(null, "此处为论坛活动标题，活动标题"+i, "测试用的数据，此处显示活动的简介。", i+"0", "");
			atyList.add(bean);
		}
		return atyList;		
	}
	
	public ArrayList<RevealListBean> getRevealList(){
		revealList = new ArrayList<RevealListBean>();
		for(int i=1;i<21;i++){
			RevealListBean bean = new RevealListBean(null, null, "此处为手机随机报的标题，手机随机报标题"+i, "测试用的数据，此处显示爆料的简介。"+i);
			revealList.add(bean);
		}
		return revealList;		
	}

	public ForumDetailHeaderBean getDetailHeaderBean(){
		// The time field is the current moment formatted by Date.toString.
		return new ForumDetailHeaderBean(null, null, "这是测试用的本地数据，此处为论坛帖子的标题。", "这是测试用的本地数据，此处为论坛帖子的内容。", "帖子作者", null, null, null, ""+(new Date(System.currentTimeMillis())));
	}
	
	public ArrayList<ForumDetailListBean> getDetailRepliesBean(){
		// Unlike the other getters, this list is kept only in a local and not stored in a field.
		ArrayList<ForumDetailListBean> dataList = new ArrayList<ForumDetailListBean>();
		for(int i=1;i<21;i++){
			ForumDetailListBean bean = new ForumDetailListBean(null, null, "这是测试用的本地数据，此处为论坛网友回帖的内容"+i, "回帖作者"+i, null, null, null);
			dataList.add(bean);
		}
		return dataList;		
	}
	
	
	
}
