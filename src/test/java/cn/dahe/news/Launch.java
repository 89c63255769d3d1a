package cn.dahe.news;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.TabActivity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost;

import com.zenvinor.stubserver.ContentServer;

/**
 * The start: does the host's part and no more. Starts the replacement server, starts the
 * manifest's launcher activity as a device would (with the permissions the manifest asks for),
 * runs the main looper and follows each activity the app starts, then prints the screen it
 * reaches (each shown view's id and text) and saves it as target/launch-screen.png.
 *
 * Run: mvn -q test -Dtest=Launch [-Dlaunch.taps=tab3,some_view_id,back] [-Dlaunch.wait=3000]
 * launch.taps are the user's taps, in order, each followed by the same wait: "tabN" taps the
 * N-th tab of the main screen (its activity is then the screen shown), "back" presses the back key, "swipe" turns the shown pager to its
 * next page, "center" taps the middle of the screen, anything else taps the shown view with that
 * id.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

	private Application app;
	private Activity current;
	private TabActivity tabs;

	@Test
	public void start() throws Exception {
		ContentServer.start();
		try {
			app = RuntimeEnvironment.getApplication();
			PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(),
					PackageManager.GET_PERMISSIONS);
			shadowOf(app).grantPermissions(info.requestedPermissions);
			startActivity(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
			long wait = Long.getLong("launch.wait", 3000);
			settle(wait);
			for (String tap : System.getProperty("launch.taps", "").split(",")) {
				if (tap.trim().length() > 0) {
					tap(tap.trim());
					settle(wait);
				}
			}
			print();
		} finally {
			ContentServer.stop();
		}
	}

	private void startActivity(Intent intent) throws ClassNotFoundException {
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class);
		current = Robolectric.buildActivity(type, intent).setup().get();
		System.out.println("== started " + type.getSimpleName());
		if (current instanceof TabActivity) {
			tabs = (TabActivity) current;
			openTab();
		}
	}

	/**
	 * Robolectric's TabHost keeps the tabs but starts no tab activity, so the host starts the
	 * current tab's activity as the device's LocalActivityManager would.
	 */
	private void openTab() throws ClassNotFoundException {
		TabHost.TabSpec spec = ((ShadowTabHost) Shadow.extract(tabs.getTabHost())).getCurrentTabSpec();
		startActivity(((ShadowTabHost.ShadowTabSpec) Shadow.extract(spec)).getContentAsIntent());
	}

	/** Runs the main looper for the given time, following every activity that is started. */
	private void settle(long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(app).getNextStartedActivity();
			if (next != null && next.getComponent() != null
					&& app.getPackageName().equals(next.getComponent().getPackageName())) {
				startActivity(next);
			} else if (next != null) {
				System.out.println("== handed on to the system: " + next);
			}
			Thread.sleep(20);
		}
	}

	private void tap(String tap) throws ClassNotFoundException {
		System.out.println("== tap " + tap);
		if (tap.equals("back")) {
			current.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			current.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		} else if (tap.equals("swipe")) {
			ViewPager pager = findPager(current.getWindow().getDecorView());
			pager.setCurrentItem(pager.getCurrentItem() + 1, false);
		} else if (tap.equals("center")) {
			View root = current.getWindow().getDecorView();
			long now = SystemClock.uptimeMillis();
			float x = root.getWidth() / 2f;
			float y = root.getHeight() / 2f;
			root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
			root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		} else if (tap.matches("tab[1-9]") && tabs != null) {
			tabs.getTabHost().setCurrentTab(Integer.parseInt(tap.substring(3)) - 1);
			openTab();
		} else {
			int id = app.getResources().getIdentifier(tap, "id", app.getPackageName());
			View view = current.getWindow().getDecorView().findViewById(id);
			if (view == null) {
				System.out.println("== no view " + tap + " on this screen");
			} else {
				view.performClick();
			}
		}
	}

	private ViewPager findPager(View view) {
		if (view instanceof ViewPager && view.isShown()) {
			return (ViewPager) view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				ViewPager pager = findPager(group.getChildAt(i));
				if (pager != null) {
					return pager;
				}
			}
		}
		return null;
	}

	private void print() throws Exception {
		View root = current.getWindow().getDecorView();
		System.out.println("== screen of " + current.getClass().getSimpleName());
		printView(root, "");
		int width = Math.max(root.getWidth(), 1);
		int height = Math.max(root.getHeight(), 1);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File(System.getProperty("launch.png", "target/launch-screen.png"));
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("== saved " + file.getAbsolutePath());
	}

	private void printView(View view, String indent) {
		if (!view.isShown()) {
			return;
		}
		String name = "";
		if (view.getId() != View.NO_ID) {
			try {
				name = view.getResources().getResourceEntryName(view.getId());
			} catch (RuntimeException e) {
				name = "#" + Integer.toHexString(view.getId());
			}
		}
		String text = view instanceof TextView ? ((TextView) view).getText().toString().trim() : "";
		if (name.length() > 0 || text.length() > 0) {
			System.out.println(indent + view.getClass().getSimpleName()
					+ (name.length() > 0 ? " " + name : "") + (text.length() > 0 ? ": " + text : ""));
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printView(group.getChildAt(i), indent + "  ");
			}
		}
	}
}
