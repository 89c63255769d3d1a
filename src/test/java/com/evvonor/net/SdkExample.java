package com.evvonor.net;

import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.webkit.WebView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.evvonor.db.FastDbLog;
import com.evvonor.util.DeviceUtils;
import com.zenvinor.stubserver.ContentServer;

/**
 * Example of the proxy SDK as a caller uses it, against the replacement proxy service: init, the
 * proxy it chose and the request headers for it, a few requests logged to the SDK's statistics
 * (each URL once directly and once through the proxy), then the statistics FastLogActivity shows.
 *
 * Run: mvn -q test -Dtest=SdkExample
 */
@RunWith(RobolectricTestRunner.class)
public class SdkExample {

	static final String[] URLS = { "http://app.portal.example:90/?json=get_category_list",
			"http://app.portal.example:90/pics/red.png",
			"http://live.portal.example/?json=get_category_index&slug=hospital" };

	@Test
	public void run() throws Exception {
		ContentServer.start();
		EvvoNor.init(RuntimeEnvironment.getApplication());
		EvvoNor sdk = EvvoNor.getInstance();
		try {
			for (long end = System.currentTimeMillis() + 10000; sdk.proxy.getProxyPort() < 0
					&& System.currentTimeMillis() < end;) {
				Thread.sleep(50);
			}
			System.out.println("proxy: " + sdk.proxy.getProxyHost() + ":" + sdk.proxy.getProxyPort());
			System.out.println("request headers: " + sdk.proxy.getProxyRequestHeader());
			for (String url : URLS) {
				for (boolean viaProxy : new boolean[] { false, true }) {
					FastDbLog log = fetch(sdk, url, viaProxy);
					System.out.println((viaProxy ? "through the proxy: " : "direct: ") + url + " -> "
							+ log.getLogInfo() + " in " + log.getResponseTime() + " ms");
				}
			}
			System.out.println("request headers now: " + sdk.proxy.getProxyRequestHeader());
			System.out.println("FastLogActivity shows " + shownStatistics(Robolectric.setupActivity(FastLogActivity.class)));
			System.out.print(sdk.db.staticLog(null, null));
		} finally {
			sdk.proxy.stopProxy();
			ContentServer.stop();
		}
	}

	/**
	 * One GET, direct or through the SDK's proxy with its request headers (the proxy's auth answer
	 * handed back to the SDK), logged to the SDK's database; the log's info is the HTTP status.
	 */
	static FastDbLog fetch(EvvoNor sdk, String url, boolean viaProxy) throws IOException {
		Proxy proxy = viaProxy ? sdk.proxy.getHttpUrlProxy() : null;
		long start = System.currentTimeMillis();
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection(proxy == null ? Proxy.NO_PROXY
				: proxy);
		if (proxy != null) {
			for (Map.Entry<String, String> header : sdk.proxy.getProxyRequestHeader().entrySet()) {
				conn.setRequestProperty(header.getKey(), header.getValue());
			}
		}
		int status = conn.getResponseCode();
		InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
		if (in != null) {
			while (in.read(new byte[8192]) > 0) {
			}
			in.close();
		}
		FastDbLog log = new FastDbLog();
		if (proxy != null) {
			sdk.proxy.setProxyResponseHeader(conn.getHeaderField("auth"), conn.getHeaderField("token"));
			log.setHost(sdk.proxy.getProxyHost());
			log.setPort(sdk.proxy.getProxyPort());
		}
		log.setUrl(url);
		log.setDomain(conn.getURL().getHost());
		log.setCreateTime(start);
		log.setResponseTime(System.currentTimeMillis() - start);
		log.setType(proxy == null ? 0 : 1);
		log.setNetType(Integer.parseInt(DeviceUtils.DEVICE_NETWORK));
		log.setContentTypeStr(conn.getContentType());
		log.setLogInfo(String.valueOf(status));
		sdk.db.insertLog(log);
		return log;
	}

	/** The domains and the series (average ms and count per domain) that the screen's page shows. */
	static String shownStatistics(FastLogActivity screen) {
		WebView page = (WebView) ((ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0))
				.getChildAt(0);
		String html = shadowOf(page).getLastLoadDataWithBaseURL().data;
		Matcher domains = Pattern.compile("var domains = \\[(.*?)\\];").matcher(html);
		Matcher series = Pattern.compile("var series = \\[(.*?)\\];").matcher(html);
		return domains.find() && series.find() ? "domains [" + domains.group(1) + "], series [" + series.group(1) + "]"
				: "no statistics";
	}
}
