package cn.dahe.news;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import java.io.IOException;
import java.net.ContentHandler;
import java.net.ContentHandlerFactory;
import java.net.URLConnection;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.zenvinor.stubserver.ContentServer;

/**
 * Base of the tests that run the app against the replacement content server: starts it before
 * each test and stops it after.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {

	@Before
	public void startServer() {
		deviceContentHandlers();
		ContentServer.start();
	}

	/**
	 * As on the device, URLConnection.getContent() hands back the body's stream for every type (the
	 * JVM's own handlers would turn a picture into an AWT image source).
	 */
	public static void deviceContentHandlers() {
		try {
			URLConnection.setContentHandlerFactory(new ContentHandlerFactory() {
				public ContentHandler createContentHandler(String type) {
					return new ContentHandler() {
						public Object getContent(URLConnection connection) throws IOException {
							return connection.getInputStream();
						}
					};
				}
			});
		} catch (Error alreadySet) {
			// an earlier test of this JVM set it
		}
	}

	@After
	public void stopServer() {
		ContentServer.stop();
	}

	/** Runs the main looper until the condition holds (HTTP answers arrive from other threads). */
	protected static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			Thread.sleep(10);
		}
	}

	protected static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Whether the laid-out view shows its whole text: unshortened, a line's height inside its padding. */
	protected static boolean showsWholeText(TextView view) {
		return view.getLayout().getEllipsisCount(0) == 0
				&& view.getHeight() - view.getTotalPaddingTop() - view.getTotalPaddingBottom() >= view.getLineHeight();
	}

	/** Runs the main looper until the latest toast says exactly this. */
	protected static void waitToast(final String text) throws Exception {
		waitFor("toast " + text, new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}
}
