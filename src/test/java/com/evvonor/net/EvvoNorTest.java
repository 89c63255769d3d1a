/*
 * Drives the proxy SDK against the stub content server that ServerTest starts before each test.
 * Each test first clears the SDK's singletons, runs init and joins its background init thread, so
 * every test sees a freshly chosen proxy. The tests then check the chosen proxy and its request
 * headers, how the SDK reacts to the service's list and auth status codes, log upload and the
 * database statistics. Several tests learn which branch init took from the last line of the SDK's
 * log file, so the order of their initProxy calls and Store edits matters.
 */
package com.evvonor.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Date;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCloseGuard;

import cn.dahe.news.ServerTest;

import com.evvonor.db.EvvoNorDatabase;
import com.evvonor.db.FastDbLog;
import com.google.gson.JsonObject;
import com.zenvinor.stubserver.ContentServer;
import com.zenvinor.stubserver.Store;

/** The proxy SDK against the replacement proxy service, as SdkExample uses it. */
public class EvvoNorTest extends ServerTest {

	/**
	 * The instance that initSdk creates; stopSdk stops its proxy after each test.
	 */
	private EvvoNor sdk;

	/** The SDK's singletons live as long as the process: each test starts as a new process would. */
	@Before
	public void initSdk() throws Exception {
		// Both classes keep their singleton in a static field named "instance". Nulling it through
		// reflection makes init build new objects instead of handing back the previous test's,
		// whose proxy and database state would leak into this test.
		for (Class<?> type : new Class<?>[] { EvvoNor.class, EvvoNorDatabase.class }) {
			Field instance = type.getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
		// Resets the log debug flag, which a service answer in an earlier test may have changed.
		FastLog.getInstance().setDebugFlag(0);
		EvvoNor.init(RuntimeEnvironment.getApplication());
		sdk = EvvoNor.getInstance();
		// init does its work on a thread named "EvvoNor-init". Each such thread is joined for up
		// to 10 seconds, so the proxy choice is finished before the test reads it. A thread that
		// has already ended is no longer in the map and is skipped.
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getName().equals("EvvoNor-init")) {
				thread.join(10000);
			}
		}
	}

	@After
	public void stopSdk() {
		sdk.proxy.stopProxy();
	}

	/**
	 * Reads the whole log file from the app's files directory and returns its final line. The
	 * split drops trailing empty strings, so a final newline does not make the result empty. The
	 * read throws if nothing has been logged yet.
	 */
	private static String lastLogLine() throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "fast_sdk.log");
		String[] lines = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).split("\n");
		return lines[lines.length - 1];
	}

	@Test
	public void choosesAWorkingProxyAndRequestsGoThroughIt() throws Exception {
		// proxy-a is down, proxy-b forwards
		assertEquals("proxy-b.proxy-service.example", sdk.proxy.getProxyHost());
		assertEquals(8080, sdk.proxy.getProxyPort());
		assertTrue(sdk.userConfig.isFilterHost("api.weibo.com"));
		// the empty mnc was left out, and the code still checked out
		JsonObject device = Store.find("proxy_devices", "devId", "d1");
		assertFalse(device.has("mnc"));
		assertEquals("android", Store.text(device, "platform"));

		// The first request carries cmd 1 and the app id with the device id. fetch hands the
		// proxy's auth and token answer to setProxyResponseHeader. From then on cmd is 2 and the
		// token the service stored is sent. The second fetch reuses that token, so the token table
		// still has one row.
		Map<String, String> first = sdk.proxy.getProxyRequestHeader();
		assertEquals("1", first.get("cmd"));
		assertEquals("10001:d1", first.get("user-agent"));
		assertEquals("200", SdkExample.fetch(sdk, SdkExample.URLS[0], true).getLogInfo());
		String token = Store.text(Store.table("proxy_tokens").get(0).getAsJsonObject(), "token");
		assertEquals("2", sdk.proxy.getProxyRequestHeader().get("cmd"));
		assertEquals(token, sdk.proxy.getProxyRequestHeader().get("token"));
		assertEquals("200", SdkExample.fetch(sdk, SdkExample.URLS[1], true).getLogInfo());
		assertEquals(1, Store.table("proxy_tokens").size());
	}

	@Test
	public void uploadsItsLogWhenTheServiceAsks() throws Exception {
		// the first answer set debug 2, so the next init uploads what was logged since
		sdk.proxy.initProxy();
		// The stub records each upload with the path of the file it received. Reading that file
		// shows the log held the proxy-selection line written during the first init.
		JsonObject upload = Store.table("sdk_logs").get(0).getAsJsonObject();
		String sent = new String(Files.readAllBytes(new File(Store.text(upload, "file")).toPath()), "UTF-8");
		assertTrue(sent, sent.contains("Select proxy is proxy-b.proxy-service.example:8080"));
		assertEquals("1.0", Store.text(upload, "appver"));
	}

	@Test
	public void proxyListCodes() throws Exception {
		// Each status is written into the stub's app row before initProxy. Status -1 logs a retry
		// delay of 1200 and turns the proxy off. Status 0 stops the proxy. Once stopped, setting
		// status 1 again and re-running init adds no log line, so the stop persists.
		JsonObject app = Store.find("proxy_apps", "appId", "10001");
		app.addProperty("status", "-1");
		sdk.proxy.initProxy();
		assertTrue(lastLogLine(), lastLogLine().contains("proxy init nextTime is 1200"));
		assertFalse(sdk.proxy.isUseProxy());

		app.addProperty("status", "0");
		sdk.proxy.initProxy();
		assertTrue(lastLogLine(), lastLogLine().contains("proxy init stop"));
		app.addProperty("status", "1");
		String stopped = lastLogLine();
		sdk.proxy.initProxy();
		assertEquals(stopped, lastLogLine());
		assertFalse(sdk.proxy.isUseProxy());
	}

	@Test
	public void asksForTheProxyListAgainAfterAFailedRequest() throws Exception {
		// The real timer is cancelled and replaced by one that only stores the task it is given.
		// The retry can then be run by hand, after the server is back, instead of waiting for a
		// delay.
		final TimerTask[] next = { null };
		Field timer = FastProxy.class.getDeclaredField("timer");
		timer.setAccessible(true);
		((Timer) timer.get(sdk.proxy)).cancel();
		timer.set(sdk.proxy, new Timer() {
			@Override
			public void schedule(TimerTask task, long delay) {
				next[0] = task;
			}
		});
		// With the server down, init's list request fails and the failure is logged.
		ContentServer.stop();
		sdk.proxy.initProxy();
		assertTrue(lastLogLine(), lastLogLine().contains("Proxy api err"));
		ContentServer.start();
		next[0].run();
		assertTrue(lastLogLine(), lastLogLine().contains("proxy init nextTime is"));
	}

	@Test
	public void proxyAuthCodes() throws Exception {
		// Auth 1 with a token stores it. Auth 1 with an empty token, and auth 0, keep it. Auth 2
		// drops the token but keeps the proxy on. Auth 4 turns the proxy off, yet a later init
		// still runs. Auth 3 stops it, and a later init logs nothing.
		sdk.proxy.setProxyResponseHeader("1", "t1");
		sdk.proxy.setProxyResponseHeader("1", "");
		sdk.proxy.setProxyResponseHeader("0", null);
		assertEquals("t1", sdk.proxy.getProxyRequestHeader().get("token"));
		sdk.proxy.setProxyResponseHeader("2", null);
		assertFalse(sdk.proxy.hasProxyToken());
		assertTrue(sdk.proxy.isUseProxy());

		sdk.proxy.setProxyResponseHeader("4", null);
		assertFalse(sdk.proxy.isUseProxy());
		sdk.proxy.initProxy();
		assertTrue(lastLogLine(), lastLogLine().contains("proxy init nextTime"));
		sdk.proxy.setProxyResponseHeader("3", null);
		String stopped = lastLogLine();
		sdk.proxy.initProxy();
		assertEquals(stopped, lastLogLine());
		assertTrue(stopped, stopped.endsWith("auth:3"));
	}

	@Test
	public void statistics() throws Exception {
		// Four rows: type 0 is direct and type 1 goes through the SDK, at creation times 1000 to
		// 4000 on network types 2 and 1. The screen averages by domain: a.example direct is
		// (100+301)/2 = 200 over 2 rows. b.example has no direct rows, so it shows y 0 and count
		// 0.
		log("a.example", 0, 100, 1000, "2");
		log("a.example", 0, 301, 2000, "2");
		log("a.example", 1, 50, 3000, "2");
		log("b.example", 1, 40, 4000, "1");
		assertEquals("domains ['a.example','b.example'], series [{name: '不使用SDK',data: [{y:200,count:2},{y:0,count:0}]},"
				+ " {name: '使用SDK',data: [{y:50,count:1},{y:40,count:1}]}]",
				SdkExample.shownStatistics(Robolectric.setupActivity(FastLogActivity.class)));

		// staticLog over 1000..5000 prints the network-type-1 rows first, then the type-2 rows
		// under the cellular heading. Direct a.example shows only the 301 ms row, so the row
		// created at exactly 1000 is not counted.
		String n = System.getProperty("line.separator");
		assertEquals("Requests(no sdk): : Average 0ms/request, total 0 requests" + n
				+ "Requests(sdk): Average 40ms/request, total 1 requests" + n
				+ "b.example(sdk): Average 40ms/request, total 1 requests" + n
				+ "Cellular network：" + n
				+ "Requests(no sdk): : Average 301ms/request, total 1 requests" + n
				+ "Requests(sdk): Average 50ms/request, total 1 requests" + n
				+ "a.example(no sdk): Average 301ms/request, total 1 requests" + n
				+ "a.example(sdk): Average 50ms/request, total 1 requests" + n,
				sdk.db.staticLog(new Date(1000), new Date(5000)));
	}

	@Test
	public void statisticsCloseTheirCursors() throws Exception {
		log("a.example", 0, 100, 1000, "2");
		log("b.example", 1, 40, 4000, "1");
		// ShadowCloseGuard reports resources that were collected without being closed. An equal
		// count before and after the three queries shows they closed their cursors.
		int open = ShadowCloseGuard.getErrors().size();
		assertEquals(2, sdk.db.queryAllLogUrl().size());
		assertEquals(2, sdk.db.staticLog().size());
		sdk.db.staticLog(null, null);
		assertEquals(open, ShadowCloseGuard.getErrors().size());
	}

	/**
	 * Inserts one statistics row. The network is given as a string and parsed to the int the row
	 * stores.
	 */
	private void log(String domain, int type, long responseTime, long createTime, String network) {
		FastDbLog log = new FastDbLog();
		log.setDomain(domain);
		log.setUrl("http://" + domain + "/");
		log.setType(type);
		log.setResponseTime(responseTime);
		log.setCreateTime(createTime);
		log.setNetType(Integer.parseInt(network));
		sdk.db.insertLog(log);
	}
}
