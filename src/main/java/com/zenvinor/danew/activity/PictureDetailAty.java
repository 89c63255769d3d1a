/*
 * Displays a picture gallery chosen by the pid intent extra. getDataFromServer requests
 * get_pic_detail, fills the parallel captions and photoList lists, and pages through the photos
 * with a ViewPager whose title and caption follow the selected page. MyPagerAdapter creates a
 * SmartImageView per page, loads it with ImageLoader and attaches pinch-zoom once the image is
 * loaded. The save button runs saveFileRunnable on a background thread, which downloads the
 * current photo, writes it as a JPEG under path and passes the result text to messageHandler on
 * the main thread. init sets pid and path and must run before either step.
 */
package com.zenvinor.danew.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.dahe.news.R;

import com.zenvinor.base.BaseApplication;
import com.zenvinor.danew.custom.HackyViewPager;
import com.zenvinor.image.SmartImageView;
import com.zenvinor.image.WebImageCache;
import com.zenvinor.net.AsyncHttpClient;
import com.zenvinor.net.AsyncHttpResponseHandler;
import com.zenvinor.net.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.senab.photoview.PhotoViewAttacher;

public class PictureDetailAty extends BaseActivityDahe {

	// 初始化定义组件

	private Button btnBack;
	private Button btnSave;
	private String pid;
	private ProgressBar progressBar;
	private TextView title;
	private TextView content;
	private HackyViewPager viewPager;
	private MyPagerAdapter pagerAdapter;
	/**
	 * Photo URLs. Its size is the page count, and its index matches captions.
	 */
	private List<String> photoList = new ArrayList<String>();
	private ArrayList<String> captions= new ArrayList<String>();
	/**
	 * bitmap, fileName and message are written on the save thread. messageHandler reads message
	 * only after that thread posts to it.
	 */
	private Bitmap bitmap;
	/**
	 * Directory for saved pictures, ending in a slash. It is set in init and prefixed to file
	 * names in saveFile.
	 */
	private String path;
	private String fileName;
	private String message;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.picture_detail);
	}

	@Override
	public void findViewById() {
		viewPager = (HackyViewPager) findViewById(R.id.viewpager_picture_detail);
		btnBack = (Button) findViewById(R.id.btn_picture_detail_back);
		btnSave = (Button) findViewById(R.id.btn_picture_detail_save);
		this.title = (TextView)findViewById(R.id.gallery_title);
		this.content = (TextView)findViewById(R.id.gallery_digest);
		this.progressBar = (ProgressBar)findViewById(R.id.progressBar1);
		
		LinearLayout backReal  = (LinearLayout)findViewById(R.id.linear_back);
		// Finishes with a slide animation and pops this activity from the stack when isTopActivity
		// rejects the top name. It then brings IndexAty forward with SINGLE_TOP.
		backReal.setOnClickListener(new View.OnClickListener(){
			 @Override
			 	public void onClick(View v) {
			    		finish();
						overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
		        		boolean isExitFlag = false;
						/**
						 * 取得栈顶activity name
						 */
						BaseApplication application = (BaseApplication)getApplication();
				        String activityName = application.getActivityManager().getCurrentActivityName();
				        isExitFlag = isTopActivity(activityName);
				        if(isExitFlag){
				        	
				        }else{
				        	application.getActivityManager().popActivity(PictureDetailAty.this);
				        }
				        //启动IndexAty页面
				        Intent intent = new Intent(getApplicationContext(), IndexAty.class);
				        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						startActivity(intent);
			    }
			});
	}

	@Override
	public void getDataFromServer() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("json", "get_pic_detail");// 设置请求参数
		params.put("cid", "1");
		params.put("sid", "1");
		// pid comes from the intent in init, which must run before this request is built.
		params.put("pid", pid);

		client.get(BaseApplicationDahe.baseUrl, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String response) {
						System.out.println(response);
						try {
							
							JSONObject result = new JSONObject(response);
							JSONObject info = result.getJSONObject("info");
							// Captions go into captions and URLs into photoList in the same order.
							// Index i in both refers to the same picture, and onPageSelected
							// relies on that.
							for (int i = 0; i < result
									.getJSONArray("pic_list").length(); i++) {
								captions.add(result.getJSONArray("pic_list").getJSONObject(i).getString("content"));
								photoList.add(result.getJSONArray("pic_list").getJSONObject(i).getString("path"));
							}
							// Shows the gallery name and 1-based position. A gallery named Flood
							// with 5 photos, on its first page, reads "Flood (1/5)".
							title.setText(info.getString("name") + " (" + (viewPager.getCurrentItem() + 1) + "/" + photoList.size() + ")");
							pagerAdapter = new MyPagerAdapter();

							// Needs at least one entry in pic_list. An empty list makes
							// captions.get(0) throw IndexOutOfBoundsException, which the
							// JSONException handler does not catch.
							content.setText(captions.get(0));
							viewPager.setAdapter(pagerAdapter);
							// A limit equal to the photo count keeps all pages around the current
							// one alive, so swiping back does not rebuild their images.
							viewPager.setOffscreenPageLimit(photoList.size());
							content.setText(captions.get(0));
							viewPager
									.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

										@Override
										public void onPageScrolled(
												int position,
												float positionOffset,
												int positionOffsetPixels) {
 
										}

										@Override
										public void onPageSelected(int position) {
											content.setText(captions.get(position));
											try {
												// Rebuilds the title with the new 1-based position,
												// so the third of five pages reads (3/5).
												title.setText(info
														.getString("name")
														+ " ("
														+ (viewPager
																.getCurrentItem() + 1)
														+ "/"
														+ photoList.size()
														+ ")");
											} catch (JSONException e) {
												e.printStackTrace();
											}
										}

										public void onPageScrollStateChanged(
												int state) {
										}
									});
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				});
	}

	@TargetApi(9)
	@Override
	public void init() {
		// pid has to be read before getDataFromServer below, which sends it.
		pid = mIntent.getStringExtra("pid");
		btnBack.setOnClickListener(this);
		btnSave.setOnClickListener(this);
		// Saved pictures go to DCIM/DaHeNews/ when external storage is mounted. Otherwise they go
		// to DaHeNews/ under the app's internal files directory.
		if (Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			File file = Environment
					.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);//存储到DIRECTORY_DCIM设备上的公共存储目录
			path = file.getPath() + "/DaHeNews" + "/";
		} else {
			File file = getFilesDir();//data/data/<package name>/files
			path = file.getPath() + "/DaHeNews" + "/";
		}
		
		getDataFromServer();
	}

	@Override
	public void onClick(View v) {
		// The base class sees the click first. This switch then handles only this screen's two
		// buttons.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_picture_detail_back:
			finish();
			overridePendingTransition(R.anim.slide_in_from_left,
					R.anim.slide_out_to_right);
			break;
		case R.id.btn_picture_detail_save:
			// Download and write happen off the main thread. The picture dialog stays up until
			// messageHandler dismisses it.
			new Thread(saveFileRunnable).start();
			showDialog(DIALOG_PICTURE);
			break;
		}
	}

	private class MyPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// The page count follows photoList, so the adapter is set only after the lists are
			// filled, as getDataFromServer does.
			return photoList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the view itself as the page key, so an identity comparison
			// matches a page to its view.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			final SmartImageView image = new SmartImageView(
					getApplicationContext());
			String url = photoList.get(position);
			WebImageCache imageCache = new WebImageCache(
					getApplicationContext());
			// The view is added before loading starts, so the page is in place while the image
			// arrives.
			container.addView(image);

			ImageLoader.getInstance().displayImage(url, image,
					new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {

						}

						@Override
						public void onLoadingFailed(
								String imageUri,
								View view,
								FailReason failReason) {

						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							// Zoom is attached only after a bitmap has loaded. A page whose load
							// fails or is cancelled gets no zoom.
							PhotoViewAttacher attacher = new PhotoViewAttacher(
									image);
							attacher.setScaleType(ImageView.ScaleType.FIT_CENTER);
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {

						}
					});

			return image;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {

		}
	}

	private class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
		/**
		 * false means the content area is visible and the window is not fullscreen.
		 */
		boolean isFullscreen = false;
		LinearLayout content;

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			content = (LinearLayout) findViewById(R.id.content);
			if (e.getAction() == MotionEvent.ACTION_DOWN) {
				if (isFullscreen == false) {
					content.setVisibility(View.GONE);
					// Hides the content area and sets FLAG_FULLSCREEN. The other branch shows it
					// again and passes FORCE_NOT_FULLSCREEN under the FULLSCREEN mask, so only the
					// fullscreen bit changes and it is cleared.
					getWindow().setFlags(
							WindowManager.LayoutParams.FLAG_FULLSCREEN,
							WindowManager.LayoutParams.FLAG_FULLSCREEN);
					isFullscreen = true;
				} else {
					content.setVisibility(View.VISIBLE);
					getWindow().setFlags(
							WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
							WindowManager.LayoutParams.FLAG_FULLSCREEN);
					isFullscreen = false;
				}
			}
			return super.onSingleTapConfirmed(e);
		}

	}

	private Runnable saveFileRunnable = new Runnable() {

		@Override
		public void run() {
			try {
				try {
					// Reads the pager's current item at the moment of saving, while running off
					// the main thread.
					bitmap = BitmapFactory.decodeStream(getImageStream(photoList
							.get(viewPager.getCurrentItem())));
				} catch (Exception e) {
					// no toast on this thread: messageHandler shows the failure
					throw new IOException("Newwork error!", e);
				}
				if (bitmap == null) {
					// not 200, or not a picture
					throw new IOException("no picture");
				}
				// The name is the pid, an underscore and the 1-based page. pid 42 on the first
				// page gives 42_1, saved as 42_1.jpg.
				fileName = pid + "_" + (viewPager.getCurrentItem() + 1);
				saveFile(bitmap, fileName);
				message = "图片保存成功，目录：" + path;
			} catch (IOException e) {
				message = "图片保存失败！";
				e.printStackTrace();
			}
			// Posted after either outcome, so the dialog opened in onClick is dismissed and
			// message is shown.
			messageHandler.sendMessage(messageHandler.obtainMessage());
		}

	};

	/**
	 * Buffers the whole response body when the status is 200 and returns null otherwise. The
	 * connect timeout is 5 seconds.
	 */
	public byte[] getImage(String path) throws Exception {
		URL url = new URL(path);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(5 * 1000);
		conn.setRequestMethod("GET");
		InputStream inStream = conn.getInputStream();
		if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
			return readStream(inStream);
		}
		return null;
	}

	/**
	 * Copies the stream in 1024-byte chunks until read returns -1, then closes both streams,
	 * including the caller's.
	 */
	public static byte[] readStream(InputStream inStream) throws Exception {
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = 0;
		while ((len = inStream.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
		outStream.close();
		inStream.close();
		return outStream.toByteArray();
	}

	public void saveFile(Bitmap bm, String fileName) throws IOException {
		// mkdir creates only the last directory level, so the DCIM or files parent must already
		// exist.
		File dirFile = new File(path);
		if (!dirFile.exists()) {
			dirFile.mkdir();
		}
		File myCaptureFile = new File(path + fileName + ".jpg");
		BufferedOutputStream bos = new BufferedOutputStream(
				new FileOutputStream(myCaptureFile));
		// 100 is the highest JPEG quality. A file with the same name is overwritten by the
		// FileOutputStream.
		bm.compress(Bitmap.CompressFormat.JPEG, 100, bos);
		bos.flush();
		bos.close();
	}

	/**
	 * Unlike getImage, this returns the open stream for BitmapFactory to read. It returns null for
	 * any status other than 200.
	 */
	public InputStream getImageStream(String path) throws Exception {
		URL url = new URL(path);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(5 * 1000);
		conn.setRequestMethod("GET");
		if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
			return conn.getInputStream();
		}
		return null;
	}

	private Handler messageHandler = new Handler() {
		// The handler is created with the default constructor while the activity is built on the
		// main thread. handleMessage therefore runs there, where the dialog and toast calls are
		// allowed.
		public void handleMessage(Message msg) {
			dismissDialog(DIALOG_PICTURE);
			Toast.makeText(PictureDetailAty.this, message, Toast.LENGTH_SHORT)
					.show();
		}
	};

}
