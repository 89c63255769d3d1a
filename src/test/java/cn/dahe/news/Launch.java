package cn.dahe.news;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.TabActivity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.AbsListView;
import android.widget.AbsSpinner;
import android.widget.AdapterView;
import android.app.Dialog;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.zenvinor.danew.activity.BaseApplicationDahe;
import com.zenvinor.stubserver.ContentServer;

/**
 * The start: does the host's part and no more. Starts the replacement server, starts the
 * manifest's launcher activity as a device would (with the permissions the manifest asks for),
 * runs the main looper and follows each activity the app starts, then prints the screen it
 * reaches (each shown view's id and text) and saves it as target/launch-screen.png.
 *
 * Run: mvn -q test -Dtest=Launch [-Dlaunch.taps=tab3,some_view_id,back] [-Dlaunch.wait=3000]
 * launch.taps are the user's taps, in order, each followed by the same wait (README lists them).
 * A screen that finishes hands back to the one that started it (its result delivered, then
 * resumed); a pick from the gallery gets a photo back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

	private Application app;
	private ActivityController<? extends Activity> current;
	private final List<ActivityController<? extends Activity>> below = new ArrayList<ActivityController<? extends Activity>>();
	private TabActivity tabs;
	private boolean tabOpening;
	private Toast toast;
	private static int photos;
	private View held;
	private long downTime;
	private int services;
	private Notification notification;

	@Test
	public void start() throws Exception {
		ServerTest.deviceContentHandlers();
		ContentServer.start();
		try {
			app = RuntimeEnvironment.getApplication();
			// Robolectric created the application before the server was up: its start-up call for
			// the news columns runs again now, as on a device where the server is always there.
			BaseApplicationDahe.getCategoryList();
			PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(),
					PackageManager.GET_PERMISSIONS);
			shadowOf(app).grantPermissions(info.requestedPermissions);
			Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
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
		if (current != null && !tabOpening && !current.get().isFinishing()) {
			below.add(current.pause());
		}
		current = Robolectric.buildActivity(type, parcelled(intent)).setup();
		System.out.println("== started " + type.getSimpleName());
		if (current.get() instanceof TabActivity) {
			tabs = (TabActivity) current.get();
			openTab();
		}
	}

	/** The intent as the started screen gets it on a device: its extras copied, not shared. */
	private static Intent parcelled(Intent intent) {
		Parcel parcel = Parcel.obtain();
		intent.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		Intent copy = Intent.CREATOR.createFromParcel(parcel);
		parcel.recycle();
		return copy;
	}

	/**
	 * Robolectric's TabHost keeps the tabs but starts no tab activity, so the host starts the
	 * current tab's activity as the device's LocalActivityManager would.
	 */
	private void openTab() throws ClassNotFoundException {
		TabHost.TabSpec spec = ((ShadowTabHost) Shadow.extract(tabs.getTabHost())).getCurrentTabSpec();
		tabOpening = true;
		startActivity(((ShadowTabHost.ShadowTabSpec) Shadow.extract(spec)).getContentAsIntent());
		tabOpening = false;
	}

	/**
	 * Runs the main looper for the given time, its clock moving as the real time passes, following
	 * every activity and service that is started and showing each notification.
	 */
	private void settle(long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		long last = System.currentTimeMillis();
		while (System.currentTimeMillis() < end) {
			long now = System.currentTimeMillis();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
			last = now;
			frame(current.get().getWindow().getDecorView());
			for (Intent service = shadowOf(app).getNextStartedService(); service != null; service = shadowOf(app)
					.getNextStartedService()) {
				Robolectric.buildService(Class.forName(service.getComponent().getClassName()).asSubclass(Service.class),
						service).create().startCommand(0, ++services);
				System.out.println("== started service " + service.getComponent().getShortClassName());
			}
			List<Notification> shown = shadowOf(notifications()).getAllNotifications();
			if (!shown.isEmpty() && shown.get(shown.size() - 1) != notification) {
				notification = shown.get(shown.size() - 1);
				View view = notification.contentView.apply(app, null);
				System.out.println("== notification: " + ((TextView) view.findViewById(R.id.text_notification_title)).getText()
						+ " / " + ((TextView) view.findViewById(R.id.text_notification_content)).getText());
			}
			showCurrentTabs(current.get().getWindow().getDecorView());
			Intent next = shadowOf(app).getNextStartedActivity();
			boolean toTabs = next != null && tabs != null && current.get().isFinishing()
					&& (next.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0
					&& next.getComponent().getClassName().equals(tabs.getClass().getName());
			if (next != null && next.getComponent() != null && !toTabs
					&& app.getPackageName().equals(next.getComponent().getPackageName())) {
				startActivity(next);
			} else if (next != null && !toTabs) {
				System.out.println("== handed on to the system: " + next);
				if (Intent.ACTION_PICK.equals(next.getAction())) {
					pickPhoto(current.get(), next);
					System.out.println("== the gallery hands back a photo");
				} else if (MediaStore.ACTION_IMAGE_CAPTURE.equals(next.getAction())) {
					shadowOf(current.get()).receiveResult(next, Activity.RESULT_OK,
							new Intent().putExtra("data", photo(160, 120)));
					System.out.println("== the camera hands back a photo");
				}
			} else if (current.get().isFinishing() && !below.isEmpty()) {
				goBack();
			}
			if (ShadowToast.getLatestToast() != null && ShadowToast.getLatestToast() != toast) {
				toast = ShadowToast.getLatestToast();
				System.out.println("== toast: " + ShadowToast.getTextOfLatestToast());
			}
			Thread.sleep(20);
		}
	}

	/** Draws a frame of the screen, as the device does after each change: scrolls run on in it. */
	private static Bitmap frame(View root) {
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
				Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		return bitmap;
	}

	/** The finished screen's result goes to the screen below it, which then resumes. */
	private void goBack() {
		Activity done = current.get();
		current = below.remove(below.size() - 1);
		try {
			shadowOf(current.get()).receiveResult(done.getIntent(),
					shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
		} catch (RuntimeException e) {
			// it was not started for a result
		}
		current.resume();
		System.out.println("== back to " + current.get().getClass().getSimpleName());
	}

	private void tap(String tap) throws ClassNotFoundException {
		Activity current = this.current.get();
		System.out.println("== tap " + tap);
		if (held != null && !tap.startsWith("drop:")) {
			touch(held, MotionEvent.ACTION_UP); // a hold that no drop ends: the finger lifts
			held = null;
		}
		// Robolectric's Activity.getCurrentFocus() answers only what it was told: the window's focus
		shadowOf(current).setCurrentFocus(current.getWindow().getDecorView().findFocus());
		if (tap.equals("back")) {
			current.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			current.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		} else if (tap.equals("enter")) {
			View focus = current.getWindow().getDecorView().findFocus();
			focus.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
			focus.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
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
		} else if (tap.equals("wifi")) {
			ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE);
			shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
					ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
			app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		} else if (tap.contains("=")) {
			int id = app.getResources().getIdentifier(tap.substring(0, tap.indexOf('=')), "id", app.getPackageName());
			View field = current.getWindow().getDecorView().findViewById(id);
			if (field == null && ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
				field = ShadowDialog.getLatestDialog().findViewById(id); // a field of the shown dialog
			}
			String text = tap.substring(tap.indexOf('=') + 1);
			for (int i = 0; field instanceof AdapterView && i < ((AdapterView<?>) field).getCount(); i++) {
				if (String.valueOf(((AdapterView<?>) field).getItemAtPosition(i)).equals(text)) {
					if (field instanceof AbsSpinner) {
						((AbsSpinner) field).setSelection(i, false); // the one selection a touch makes
					} else {
						((AdapterView<?>) field).setSelection(i);
					}
				}
			}
			if (!(field instanceof AdapterView)) {
				field.requestFocus();
				shadowOf(current).setCurrentFocus(field);
				((TextView) field).setText(text);
			}
		} else if (tap.matches("tab[1-9]") && tabs != null) {
			tabs.getTabHost().setCurrentTab(Integer.parseInt(tap.substring(3)) - 1);
			openTab();
		} else if (!gesture(current, tap)) {
			System.out.println("== no view " + tap + " on this screen");
		}
	}

	/** A finger's gesture, or else a tap on the view that the tap names; false if its view is not there. */
	private boolean gesture(Activity current, String tap) {
		View root = current.getWindow().getDecorView();
		List<Notification> shown = shadowOf(notifications()).getAllNotifications();
		if (tap.startsWith("hold:")) {
			held = target(current, tap.substring(5));
			if (held != null) {
				touch(held, MotionEvent.ACTION_DOWN); // the finger stays down: the long press follows in time
			}
			return held != null;
		} else if (tap.startsWith("drop:") && held != null) {
			View over = target(current, tap.substring(5));
			if (over != null) {
				touch(over, MotionEvent.ACTION_MOVE);
				touch(over, MotionEvent.ACTION_UP);
				held = null;
			}
			return over != null;
		} else if (tap.equals("pull")) {
			View list = shownList(root, PullToRefreshBase.class);
			if (list != null) {
				drag(list, 10, list.getHeight() - 10);
			}
			return list != null;
		} else if (tap.equals("end")) {
			AbsListView list = shownList(root, AbsListView.class);
			for (int i = 0; list != null && (i == 0 || i < 50 && list.getLastVisiblePosition() < list.getCount() - 1); i++) {
				drag(list, list.getHeight() - 10, 10); // the finger pushes the rows up until the last shows
			}
			return list != null;
		} else if (tap.equals("notification") && !shown.isEmpty()) {
			try {
				shown.get(shown.size() - 1).contentIntent.send(); // as the shade does
			} catch (PendingIntent.CanceledException e) {
				throw new IllegalStateException(e);
			}
			return true;
		}
		View view = target(current, tap);
		if (view != null) {
			click(view);
		}
		return view != null;
	}

	/** The view a tap names: by id, or else by its text in the shown dialog, a popup or the screen. */
	private View target(Activity current, String tap) {
		int id = app.getResources().getIdentifier(tap, "id", app.getPackageName());
		View view = current.getWindow().getDecorView().findViewById(id);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (view == null && dialog != null && dialog.isShowing()) {
			view = findText(dialog.getWindow().getDecorView(), tap);
		}
		return view != null ? view : find(current, id, tap);
	}

	/** A finger's touch event at the middle of the view, sent to the window it is shown in. */
	private void touch(View view, int action) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		touchAt(view.getRootView(), action, at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f);
	}

	private void touchAt(View root, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		if (action == MotionEvent.ACTION_DOWN) {
			downTime = now;
		}
		MotionEvent event = MotionEvent.obtain(downTime, now, action, x, y, 0);
		root.dispatchTouchEvent(event);
		event.recycle();
	}

	/** A finger drags over the view's middle from height from to height to, in 10 px moves, and lets go. */
	private void drag(View view, int from, int to) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		View root = view.getRootView();
		float x = at[0] + view.getWidth() / 2f;
		int step = to > from ? 10 : -10;
		touchAt(root, MotionEvent.ACTION_DOWN, x, at[1] + from);
		for (int y = from + step; (to - y) * step > 0; y += step) {
			touchAt(root, MotionEvent.ACTION_MOVE, x, at[1] + y);
		}
		touchAt(root, MotionEvent.ACTION_UP, x, at[1] + to);
	}

	/** The largest view of that type that the screen shows (a pager's other pages are not shown). */
	private static <T extends View> T shownList(View view, Class<T> type) {
		T found = null;
		Rect shown = new Rect();
		if (type.isInstance(view) && view.isShown() && view.getGlobalVisibleRect(shown)) {
			found = type.cast(view);
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			T inner = shownList(((ViewGroup) view).getChildAt(i), type);
			if (inner != null && (found == null || inner.getHeight() * inner.getWidth() > found.getHeight() * found.getWidth())) {
				found = inner;
			}
		}
		return found;
	}

	private NotificationManager notifications() {
		return (NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE);
	}

	/**
	 * As the device's TabHost does, shows only the current tab's content view of a TabHost whose
	 * tabs are views (Robolectric's TabHost leaves them all shown).
	 */
	private static void showCurrentTabs(View view) {
		if (view instanceof TabHost && ((TabHost) view).getTabContentView() != null) {
			TabHost.TabSpec spec = ((ShadowTabHost) Shadow.extract(view)).getCurrentTabSpec();
			int id = spec == null ? 0 : ((ShadowTabHost.ShadowTabSpec) Shadow.extract(spec)).getContentViewId();
			ViewGroup content = ((TabHost) view).getTabContentView();
			for (int i = 0; id != 0 && i < content.getChildCount(); i++) {
				content.getChildAt(i).setVisibility(content.getChildAt(i).getId() == id ? View.VISIBLE : View.GONE);
			}
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			showCurrentTabs(((ViewGroup) view).getChildAt(i));
		}
	}

	/** The view with that id, or else that text, in a shown popup (topmost first) or on the screen. */
	private View find(Activity activity, int id, String tap) {
		WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
		List<View> roots = new ArrayList<View>();
		for (String name : windows.getViewRootNames()) {
			View root = windows.getRootView(name);
			if (root.getLayoutParams() instanceof WindowManager.LayoutParams
					&& ((WindowManager.LayoutParams) root.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_APPLICATION_PANEL) {
				roots.add(0, root);
			}
		}
		roots.add(activity.getWindow().getDecorView());
		for (View root : roots) {
			View view = id == 0 ? null : root.findViewById(id);
			view = view != null ? view : findText(root, tap);
			if (view != null) {
				return view;
			}
		}
		return null;
	}

	/** A tap goes to the nearest view that listens for clicks, or to the list row it lies in. */
	public static void click(View view) {
		for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
			if (v.hasOnClickListeners()) {
				v.performClick();
				return;
			} else if (v.getParent() instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) v.getParent();
				int position = list.getPositionForView(v);
				list.performItemClick(v, position, list.getItemIdAtPosition(position));
				return;
			}
		}
		view.performClick();
	}

	/**
	 * The device's gallery: hands the activity a photo file (made here, a solid colour) for its
	 * pick request, as a file Uri that the media store resolves to the file's path.
	 */
	public static void pickPhoto(Activity activity, Intent pick) throws IOException {
		Bitmap bitmap = photo(320, 240);
		File photo = new File(activity.getCacheDir(), "photo" + photos + ".jpg");
		FileOutputStream out = new FileOutputStream(photo);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		final String path = photo.getAbsolutePath();
		Uri uri = Uri.fromFile(photo);
		shadowOf(activity.getContentResolver()).setCursor(uri, new BaseCursor() {
			public int getColumnIndexOrThrow(String column) {
				return 0;
			}

			public boolean moveToFirst() {
				return true;
			}

			public String getString(int column) {
				return path;
			}
		});
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
	}

	/** A photo as the device's camera takes it: a solid colour, another for each photo. */
	private static Bitmap photo(int width, int height) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(++photos % 2 == 0 ? Color.rgb(40, 120, 200) : Color.rgb(220, 160, 30));
		return bitmap;
	}

	/** The device's media store: each image put in it is a file, which a query names by its path. */
	public static class MediaStoreProvider extends ContentProvider {
		public boolean onCreate() {
			return true;
		}

		private File file(Uri uri) {
			return new File(getContext().getCacheDir(), "media" + uri.getLastPathSegment() + ".jpg");
		}

		public Uri insert(Uri uri, ContentValues values) {
			return ContentUris.withAppendedId(uri, ++photos);
		}

		public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
			return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.parseMode(mode));
		}

		public Cursor query(Uri uri, String[] columns, String where, String[] values, String order) {
			MatrixCursor cursor = new MatrixCursor(columns);
			Object[] row = new Object[columns.length];
			for (int i = 0; i < columns.length; i++) {
				row[i] = MediaStore.Images.Media.DATA.equals(columns[i]) ? file(uri).getAbsolutePath() : null;
			}
			cursor.addRow(row);
			return cursor;
		}

		public int update(Uri uri, ContentValues values, String where, String[] whereValues) {
			return 1;
		}

		public int delete(Uri uri, String where, String[] values) {
			return file(uri).delete() ? 1 : 0;
		}

		public String getType(Uri uri) {
			return "image/jpeg";
		}
	}

	public static View findText(View view, String text) {
		if (view.isShown() && (view instanceof TextView && ((TextView) view).getText().toString().equals(text)
				|| text.equals(view.getTag()))) {
			return view; // by its text, or by its tag (a view made in code has no id)
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = findText(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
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
		View root = current.get().getWindow().getDecorView();
		System.out.println("== screen of " + current.get().getClass().getSimpleName()
				+ (current.get().isFinishing() ? " (finished)" : ""));
		printView(root, "");
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("== dialog");
			printView(dialog.getWindow().getDecorView(), "");
		}
		Bitmap bitmap = frame(root);
		File file = new File(System.getProperty("launch.png", "target/launch-screen.png"));
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("== saved " + file.getAbsolutePath());
	}

	/** The text of the page a web view was handed (Robolectric renders none). */
	private static String webText(WebView web) {
		ShadowWebView shadow = shadowOf(web);
		String html = shadow.getLastLoadDataWithBaseURL() != null ? shadow.getLastLoadDataWithBaseURL().data
				: shadow.getLastLoadData() != null ? shadow.getLastLoadData().data : shadow.getLastLoadedUrl();
		return html == null ? "" : html.replaceAll("<img[^>]*src=['\"]([^'\"]*)['\"][^>]*>", " [picture $1] ")
				.replaceAll("(?s)<(style|script)[^>]*>.*?</\\1>|<[^>]*>", " ")
				.replaceAll("\\s+", " ").trim();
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
		String text = view instanceof TextView ? ((TextView) view).getText().toString().trim()
				: view instanceof WebView ? webText((WebView) view) : "";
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
