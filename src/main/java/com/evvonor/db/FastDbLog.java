/*
 * Carries one logged request in two roles: as a row to insert, with URL, proxy host and port,
 * type, times, network type and content type, and as a per-domain summary filled by staticLog()
 * with request counts and summed response times for the direct and proxied paths. The average
 * getters turn those sums into rounded per-request values, and the content type constants label
 * the kind of body.
 */
package com.evvonor.db;

import com.evvonor.util.StringUtils;

import java.math.BigDecimal;

/**
 * 代理日志 
 * 
 */
public class FastDbLog {
	/**
	 * 统计代理的URL
	 */
	private String url;

	/**
	 * 代理主机
	 */
	private String host;

	/**
	 * 代理端口
	 */
	private int port;

	/**
	 * 有否代理
	 */
	private int type;

	/**
	 * 创建时间
	 */
	private long createTime;

	/**
	 * 响应时间
	 */
	private long responseTime;

	/**
	 * URL的主机
	 */
	private String domain;

	/**
	 * 通过代理的次数
	 */
	private long proxyCount;

	/**
	 * 通过代理时间和
	 */
	private long proxyCountTime;

	/**
	 * URL请求的次数
	 */
	private long srcCount;

	/**
	 * URL请求的时间和
	 */
	private long srcCountTime;

	/**
	 * 日志信息
	 */
	private String logInfo;

	/**
	 * URL请求网络类型
	 */
	private int netType;

	/**
	 * 图片类型
	 */
	public static final int URL_CONTENT_IMAGE = 1;

	/**
	 * 文本类型
	 */
	public static final int URL_CONTENT_TEXT = 2;

	/**
	 * 其他类型
	 */
	public static final int URL_CONTENT_OTHER = 3;

	/**
	 * 内容类型
	 */
	private int contentType;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	/**
	 * staticLog() reads 0 as a direct request and 1 as a proxied one.
	 */
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public long getResponseTime() {
		return responseTime;
	}

	public void setResponseTime(long responseTime) {
		this.responseTime = responseTime;
	}

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public long getProxyCount() {
		return proxyCount;
	}

	public void setProxyCount(long proxyCount) {
		this.proxyCount = proxyCount;
	}

	public long getProxyCountTime() {
		return proxyCountTime;
	}

	public void setProxyCountTime(long proxyCountTime) {
		this.proxyCountTime = proxyCountTime;
	}

	/**
	 * Rounds ties down and returns 0 when nothing was counted: 125 over 2 is 62.5 and gives 62.
	 */
	public long getProxyCountTimeAvg() {
		if (proxyCount != 0) {
			return (new BigDecimal(proxyCountTime).divide(new BigDecimal(proxyCount), 0, BigDecimal.ROUND_HALF_DOWN))
					.longValue();
		} else {
			return 0l;
		}
	}

	public long getSrcCount() {
		return srcCount;
	}

	public void setSrcCount(long srcCount) {
		this.srcCount = srcCount;
	}

	public long getSrcCountTime() {
		return srcCountTime;
	}

	public void setSrcCountTime(long srcCountTime) {
		this.srcCountTime = srcCountTime;
	}

	/**
	 * Same rounding as getProxyCountTimeAvg, applied to the direct-request count and time sum.
	 */
	public long getSrcCountTimeAvg() {
		if (srcCount != 0) {
			return (new BigDecimal(srcCountTime).divide(new BigDecimal(srcCount), 0, BigDecimal.ROUND_HALF_DOWN))
					.longValue();
		} else {
			return 0l;
		}
	}

	public String getLogInfo() {
		// Cuts text over 1000 characters to fit the log_info column and stores the shortened text
		// back in the field.
		if (logInfo != null && logInfo.length() > 1000) {
			logInfo = logInfo.substring(0, 1000);
		}
		return logInfo;
	}

	public void setLogInfo(String logInfo) {
		this.logInfo = logInfo;
	}

	public int getNetType() {
		return netType;
	}

	public void setNetType(int netType) {
		// staticLog(Date, Date) compares the stored value with the DeviceUtils Wi-Fi and cellular
		// constants to pick a report section.
		this.netType = netType;
	}

	public int getContentType() {
		return contentType;
	}

	public void setContentType(int contentType) {
		this.contentType = contentType;
	}

	public void setContentTypeStr(String cType) {
		if (StringUtils.isEmpty(cType)) {
			this.contentType = URL_CONTENT_OTHER;
		} else if (cType.toLowerCase().indexOf("jpg") > -1 || cType.toLowerCase().indexOf("png") > -1) {
			this.contentType = URL_CONTENT_IMAGE;
		} else if (cType.toLowerCase().indexOf("text") > -1) {
			this.contentType = URL_CONTENT_TEXT;
		}
		// 屏蔽掉
		this.contentType = URL_CONTENT_OTHER;
	}
}
