package com.zenvinor.danew.bean;

/**
 * 微博转发 (an item of the reposts array): the same fields as a comment.
 */
public class WeiboRepostBean extends WeiboCommentBean {

	private static final long serialVersionUID = 1L;
}
