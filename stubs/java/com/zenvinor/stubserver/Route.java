package com.zenvinor.stubserver;

/**
 * Replacement content server (stands in for the portal, Weibo and QQ servers): one endpoint.
 * Registered with ContentServer.route(host, path, action, route) from an area class
 * (NewsRoutes, CommunityRoutes, WeiboRoutes, LiveRoutes, SettingRoutes).
 */
public interface Route {

	/**
	 * Returns a Reply (own status), a File (sent as is), null (404) or any other object, which is
	 * sent as JSON with status 200.
	 */
	Object answer(Request req) throws Exception;
}
