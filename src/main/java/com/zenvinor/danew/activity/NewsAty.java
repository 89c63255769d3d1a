/*
 * Builds the news home screen: a strip of column tabs above a ViewPager whose page 0 lists
 * headlines and whose pages 1..n each list one saved column, in the order of newslist. Each
 * non-picture list has a banner header and a load-more footer, and the picture column has its own
 * gallery list and paging. findViewById reads the saved column names, and init then builds tabs,
 * pages, banners and adapters in that order before any fetch. Each fetch fills a bean, from the
 * network or the disk cache, and posts a message to MyHandler, which refreshes lists or banners on
 * the main thread. Returning from the column editor rebuilds everything from the edited list.
 */
package com.zenvinor.danew.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.dahe.news.R;

import com.zenvinor.danew.adapter.ListTitleAdp;
import com.zenvinor.danew.adapter.PictureGalleryListAdpNew;
import com.zenvinor.danew.bean.BannerBean;
import com.zenvinor.danew.bean.NewsOtherListBean;
import com.zenvinor.danew.bean.PictureColomnBean;
import com.zenvinor.danew.bean.PictureListBean;
import com.zenvinor.danew.bean.PublicListItemBean;
import com.zenvinor.danew.custom.ViewPagerNoScroll;
import com.zenvinor.danew.handler.NewsBannerHandler;
import com.zenvinor.danew.handler.NewsOtherListHandler;
import com.zenvinor.danew.handler.NewsTopListHandler;
import com.zenvinor.danew.tools.CacheUtil;
import com.zenvinor.danew.tools.SharePreferenceUtil;
import com.zenvinor.image.SmartImageConfig;
import com.zenvinor.image.SmartImageView;
import com.zenvinor.net.AsyncHttpClient;
import com.zenvinor.net.AsyncHttpResponseHandler;
import com.zenvinor.net.RequestParams;
import com.zenvinor.utils.NetworkUtils;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.update.UmengUpdateAgent;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks on the edit, search and weather views and row clicks on every non-picture list.
 * The lint warning is suppressed because MyHandler is an inner class that holds the activity.
 */
@SuppressLint("HandlerLeak")
public class NewsAty extends BaseActivityDahe implements OnClickListener,
		OnItemClickListener {
	private HorizontalScrollView scrollList;
	/**
	 * Indexed by page: slot 0 is the home carousel title, and slot i is the title of page i's
	 * single-image banner.
	 */
	private TextView[] textViewBannerTitle;
	/**
	 * One banner pager per page index. Slot 0 is the looping home carousel; other pages show one
	 * image. The picture page's slot is never filled.
	 */
	private ViewPager[] mViewPager_banner;
	private ViewPagerNoScroll mViewPager_content;
	/**
	 * Rows of the picture column. getDataFirst replaces it, and getLast appends to its result
	 * list.
	 */
	private PictureListBean bean;
	/**
	 * Filled by initTitle on every page selection and read when a row on the picture page is
	 * clicked.
	 */
	private PictureColomnBean picColomnBean;
	private ListTitleAdp adapterTop;
	private PictureGalleryListAdpNew pictureAdapter;
	private View viewWeather;
	private ImageView imageViewWeather;
	private TextView textViewCity;
	private TextView textViewTemp;
	/**
	 * Column names in tab order. Page i (i ≥ 1) shows newslist.get(i - 1), and
	 * BaseApplicationDahe.newslistMap turns that name into a column id string.
	 */
	private ArrayList<String> newslist = new ArrayList<String>();
	private LinearLayout scrollLayout;
	/**
	 * Indexed by page: slot 0 is headlines, slot i is newslist.get(i - 1).
	 */
	private PullToRefreshListView mListViews[];
	private boolean isRefreshing[] = new boolean[40];
	/**
	 * 32 drawables, indexes 0 to 31, which matches the clamp in setWeatherInfo.
	 */
	private int weatherImages[];
	/**
	 * Page index of the picture column. 100 means there is none, so comparisons with real page
	 * indexes never match while there are fewer than 100 pages.
	 */
	private int pictureItem = 100;
	/**
	 * Starts at 0, the headline page index. onItemClick tests page 0 first, so a 0 here never
	 * reaches the video branch.
	 */
	private int videoItem;
	/**
	 * True while the home carousel is being dragged (scroll state 1); dispatchTouchEvent reads it.
	 */
	private boolean bannerIsTouch = false;
	private BannerBean bannerBeans[] = new BannerBean[100];// 轮播图的图片数据，第25个是首页轮播图，其余按栏目id存放
	/**
	 * Indexed by page index, while otherListBean is indexed by column id.
	 */
	private ListTitleAdp adapterOther[] = new ListTitleAdp[100];// 增加一个头条的空位
	/**
	 * Created at field initialisation on the main thread, so messages sent from network callbacks
	 * or from the carousel timer thread are handled there.
	 */
	private MyHandler handler = new MyHandler();
	private NewsOtherListBean otherListBean[] = new NewsOtherListBean[100];// 按栏目id存放
	private NewsOtherListBean topListBean = new NewsOtherListBean();;// 存头条
	private ImageView imageViewPageIndicator[];// 指示器集合
	/**
	 * Cycles 0..4 in sendBannerMove. Starting at 4 makes the first message carry 0.
	 */
	private int bannerMove = 4;// 存储轮播到达第几页
	/**
	 * Static, so the value is shared by every instance of this activity; load-more adds 20 to it.
	 * It starts 20 past the 50 rows that the first headline load asks for.
	 */
	private static int topNum=70;// 请求头条数字
	/**
	 * Row count for a column's next load-more, indexed by page. It is 40 after init, 200 after an
	 * edit, back to 40 on page select or refresh, and grows by 20 per successful load-more.
	 */
	private int otherTitleNum[] = new int[100];// 其他标题请求list数
	/**
	 * Built by setBannerAdapter(0). MyAdapterLoop and the carousel click handlers index it modulo
	 * its length.
	 */
	private SmartImageView imageViews[] = null;//存放轮播图图片
	/**
	 * footerView is reassigned to the footer of whichever list last reached its end, so load-more
	 * responses hide that list's footer. pictureFooterView belongs to the picture page.
	 */
	private View footerView, pictureFooterView;
	private Button btnEditList, btnSearch;
	private TextView textViewNavis[];
	private ProgressBar progressBar;
	/**
	 * When false, the first loads in init and onActivityResult read the disk cache instead of the
	 * network.
	 */
	private Boolean getNewsNow = true;//是否从网络获取新闻
	private static  Long refreshInterval = (long) (60*60*1000);//刷新间隔时间
	/**
	 * Page number of the picture list. It is reset to 1 on page select and incremented before each
	 * getLast, so the first load-more asks for page 2.
	 */
	private int titleNum = 1;
	@Override
	protected void onResume() {
		super.onResume();
		setWeatherInfo();
	}

	/**
	 * Reads the "weather" preferences and shows the icon, city and temperature, with defaults when
	 * nothing is stored.
	 */
	private void setWeatherInfo() {
		SharedPreferences preferences = getSharedPreferences("weather", MODE_PRIVATE);
		preferences.getInt("city_index", 0);
		int img_index = preferences.getInt("img_index", 0);
		// weatherImages has 32 entries, so any stored index above 31 shows icon 0; e.g. 40 becomes
		// 0.
		if (img_index > 31) {
			img_index = 0;
		}
		String temp = preferences.getString("temperature", "点击更新");
		String cityName = preferences.getString("city_name", "郑州");
		imageViewWeather.setImageResource(weatherImages[img_index]);
		textViewCity.setText(cityName);
		textViewTemp.setText(temp);
	}

	@Override
	public void setContentLayout() {
		setContentView(R.layout.news);
		UmengUpdateAgent.update(this);
	}

	@Override
	public void findViewById() {
		scrollList = (HorizontalScrollView) findViewById(R.id.scrollList);
		scrollLayout = (LinearLayout) findViewById(R.id.scrolllayout);
		btnEditList = (Button) findViewById(R.id.btn_edit_list);
		btnSearch = (Button) findViewById(R.id.btn_search);
		mViewPager_content = (ViewPagerNoScroll) findViewById(R.id.news_viewpager_content);
		viewWeather = findViewById(R.id.layout_weather);
		imageViewWeather = (ImageView) findViewById(R.id.imageView_weather);
		textViewCity = (TextView) findViewById(R.id.textView_city);
		textViewTemp = (TextView) findViewById(R.id.textView_temp);
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);
		footerView = View.inflate(getApplicationContext(), R.layout.last_refresh_view, null);
		pictureFooterView = View.inflate(getApplicationContext(), R.layout.last_refresh_view_black, null);
		// Reads keys newslist0 to newslist39 in order and stops at the first empty one, so a blank
		// key ends the list. E.g. keys 0 and 1 set and key 2 empty gives two columns even if key 3
		// is set.
		for(int i = 0;i<40;i++){
			String str = SharePreferenceUtil.obtainSharePreference("newslist"+i);
			if(str.equals("")){
				break;
			}
			newslist.add(str);
		}
		
		NetworkUtils.getNetworkState(this);
		
	}

	@Override
	public void getDataFromServer() {
	}

	@Override
	public void init() {
		btnEditList.setOnClickListener(this);
		btnSearch.setOnClickListener(this);
		//添加头条业务
		int headlinePages = 1;
		// Must be sized before setNewsList, which fills slots 1..n.
		textViewNavis = new TextView[newslist.size() + headlinePages];
		textViewNavis[0] = (TextView) findViewById(R.id.text_news_headline);
		// Only textViewNavis[0] gets this listener, so the loop always finds index 0 and shows the
		// headline page.
		textViewNavis[0].setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				for (int i = 0; i < textViewNavis.length; i++) {
					if (v == textViewNavis[i]) {
						mViewPager_content.setCurrentItem(i, true);
					}
				}
			}
		});
		
		setNewsList(newslist);
		mViewPager_banner = new ViewPager[newslist.size() + headlinePages];// 轮播图的viewpager集合
		textViewBannerTitle = new TextView[newslist.size() + headlinePages];// 头条新闻的标题集合
		// Every slot from 0 to 99 gets a bean. setAdapter later replaces the slots of the active
		// columns with the instances their adapters hold.
		for (int i = 0; i < 100; i++) {// 按栏目id分开存放，保证每个栏目的数据不相互混搅
			otherListBean[i] = new NewsOtherListBean();
		}
		
		initViewPager();// 添加每个新闻列表
		initBanner();//添加轮播图
		// The start time is saved before the comparison, so each start is measured from the
		// previous start, not from the last network fetch. The network is used only when more than
		// refreshInterval (60*60*1000 = 3,600,000 ms) has passed; e.g. a gap of 1,800,000 ms reads from
		// cache. No stored value also forces a network fetch.
		String lastRefreshTime = SharePreferenceUtil.obtainSharePreference("lastStartTime");
		Long now = System.currentTimeMillis();
		SharePreferenceUtil.commitSharePreference("lastStartTime", String.valueOf(now));
		if(!lastRefreshTime.equals("")){
			long lastStart = Long.parseLong(lastRefreshTime);	
			if(now - lastStart > refreshInterval){
				getNewsNow = true;
			}else{
				getNewsNow = false;
			}
			
		}else{
			getNewsNow = true;
		}
		getNewsTopList(getNewsNow);// 获取头条数据
		
		// Each column page either loads the first picture page or fetches 20 title rows, by
		// network or cache according to getNewsNow.
		for (int i = headlinePages; i < newslist.size() + headlinePages; i++) {
			String name = newslist.get(i - headlinePages);
			
			String cid = BaseApplicationDahe.newslistMap.get(name);
			if(i == pictureItem)
			{
				getDataFirst("1");
			}
			else{
				getNewsTitleList(cid, i, "20", "1",getNewsNow);// 获取新闻的标题
			}
		}

		// After the first 20 rows, the first load-more asks for 40.
		for (int i = 1; i < newslist.size() + 1; i++) {
			otherTitleNum[i] = 40;
		}
		viewWeather.setOnClickListener(this);
		// Assigned after the fetches. setWeatherInfo in onResume is its only reader here.
		weatherImages = new int[] { R.drawable.w0, R.drawable.w1, R.drawable.w2, R.drawable.w3, R.drawable.w4,
				R.drawable.w5, R.drawable.w6, R.drawable.w7, R.drawable.w8, R.drawable.w9, R.drawable.w10,
				R.drawable.w11, R.drawable.w12, R.drawable.w13, R.drawable.w14, R.drawable.w15, R.drawable.w16,
				R.drawable.w17, R.drawable.w18, R.drawable.w19, R.drawable.w20, R.drawable.w21, R.drawable.w22,
				R.drawable.w23, R.drawable.w24, R.drawable.w25, R.drawable.w26, R.drawable.w27, R.drawable.w28,
				R.drawable.w29, R.drawable.w30, R.drawable.w31 };
		 
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_edit_list:// 编辑按钮
			Intent intent = new Intent(NewsAty.this, NewsListEditAty.class);
			intent.putStringArrayListExtra("newslist", newslist);// 把原来的标题列表传给标题编辑器
			// Request code 2 is not checked later; onActivityResult switches only on the result
			// code.
			startActivityForResult(intent, 2);
			break;
		case R.id.layout_weather:// 天气按钮
			Intent weatherIntent = new Intent(NewsAty.this, WeatherAty.class);
			startActivity(weatherIntent);
			break;
		case R.id.btn_search:// 搜索接口
			Intent searchIntent = new Intent(NewsAty.this, SearchAty.class);
			
			startActivity(searchIntent);
			break;
		}
	}

	/**
	 * Adds one tab per column name and records the picture and video pages as i + 1, because page
	 * 0 is headlines. E.g. ["a", "图片"] gives pictureItem 2.
	 */
	private void setNewsList(ArrayList<String> list) {// 创建标题
		// Reset before the scan so that a list without the picture column leaves 100.
		pictureItem=100;
		for (int i = 0; i < list.size(); i++) {
		    if(list.get(i).equals("图片")){
				pictureItem = i+1;
			}else if(list.get(i).equals("视频")){
				videoItem = i+1;
			}
			TextView textView = new TextView(this);
			textView.setText(list.get(i));
			textView.setTextColor(getResources().getColor(R.color.black3));
			textView.setTextSize(16);
			// Each tab takes screenWidth / 5.6, so about five and a half tabs fit across the
			// screen.
			textView.setWidth((int) (screenWidth / 5.6));
			textView.setGravity(Gravity.CENTER);
			textView.setClickable(true);
			scrollLayout.addView(textView);
			textViewNavis[i + 1] = textView;
			// A final copy, so each listener keeps its own page number.
			final int page = i + 1;
			textViewNavis[i+1].setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mViewPager_content.setCurrentItem(page, true);
				}
			});

		}

	}

	/*********************************************************************************************/
	private void initViewPager() {// 添加新闻列表

		mListViews = new PullToRefreshListView[newslist.size() + 1];
		// 图片列表用到的javaBean

		bean = new PictureListBean();

		// The adapter holds this same list, so views added in the loop below are the pages it
		// serves.
		final ArrayList<View> views = new ArrayList<View>();
		MyPagerAdapter adapter = new MyPagerAdapter(views);
		mViewPager_content.setAdapter(adapter);
		for (int i = 0; i < newslist.size() + 1; i++) {
			// Each iteration replaces the previous listener. They are all identical, so one
			// remains active.
			mViewPager_content.setOnPageChangeListener(new OnPageChangeListener() {
				private float w = 0.0f;
				private int x;
				
				@Override
				public void onPageSelected(int position) {
					// Refetches the picture category list on every page selection.
					initTitle(position);
					// Scrolls the tab strip by an amount that grows with page and column count.
					// E.g. 10 columns, page 3: 10*12*3 = 360 px on wide screens, 7.5*10*3 = 225 px
					// otherwise.
					if(screenWidth >= 900){
						scrollList.smoothScrollTo(newslist.size() * 12 * position, 0);
				
					}else{
						scrollList.smoothScrollTo((int)(7.5 * newslist.size() * position), 0);
					}
					// Selecting a page always fetches from the network and resets the load-more
					// counts to 20 past the rows it fetches (50 headlines, 20 column rows).
					if(mViewPager_content.getCurrentItem() == 0){
						topNum = 70;
						getNewsTopList(true);
						getBanner(0);
					}else if(mViewPager_content.getCurrentItem() != pictureItem){
						
						String cid = String.valueOf(getColumnId(mViewPager_content.getCurrentItem()));
						
						for(int i = 1;i<newslist.size()+1;i++){
							otherTitleNum[i] = 40;
						}
						
						getNewsTitleList(cid, mViewPager_content.getCurrentItem(), "20", "1",true);
						getBanner(mViewPager_content.getCurrentItem());
					}else{
						titleNum = 1;
						getDataFirst("1");
					}
					
					// Highlights the selected tab and clears the others.
					for (int i = 0; i < textViewNavis.length; i++) {
						if (i == position) {
							textViewNavis[i].setTextColor(getResources().getColor(R.color.redtext));
							textViewNavis[i].setBackgroundDrawable(getResources().getDrawable(R.drawable.comm_meun_click_bg));
						} else {
							textViewNavis[i].setTextColor(getResources().getColor(R.color.black3));
							textViewNavis[i].setBackgroundDrawable(null);
						}
					}
				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
				}

				@Override
				public void onPageScrollStateChanged(int arg0) {
				}
			});
			mListViews[i] = (PullToRefreshListView) View.inflate(this,
					R.layout.news_listview_pullfresh, null);

			// The picture page gets its own item click and paging. Its item k is read at position
			// k + 1, hence position - 1.
			if (i != pictureItem) {
				mListViews[i].setOnItemClickListener(this);
				mListViews[i].setOnRefreshListener(new OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						if (mViewPager_content.getCurrentItem() == 0) {
							topNum=70;
							getNewsTopList(true);
							getBanner(0);
						} else if(mViewPager_content.getCurrentItem() != pictureItem){
							String cid = String.valueOf(getColumnId(mViewPager_content.getCurrentItem()));
							for(int i = 1;i<newslist.size()+1;i++){
								otherTitleNum[i]=40;
							}
							getNewsTitleList(cid, mViewPager_content.getCurrentItem(), "20", "1",true);
							getBanner(mViewPager_content.getCurrentItem());
						}
					}
				});
			} else {
				mListViews[pictureItem].setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						System.out.println("onitemclick====================picture");
						
						Intent intent = new Intent(NewsAty.this, PictureDetailAty.class);
						ArrayList<String> piclist = new ArrayList<String>();
						for (int i = 0; i < bean.getResult().get(position - 1).getPic_list().length; i++) {
							piclist.add(bean.getResult().get(position - 1).getPic_list()[i].getPath());
						}
						intent.putStringArrayListExtra("piclist", piclist);
						intent.putExtra("pid", String.valueOf(bean.getResult().get(position - 1).getPid()));
						startActivity(intent);
					}
				});
				mListViews[pictureItem].setOnLastItemVisibleListener(new OnLastItemVisibleListener() {

					@Override
					public void onLastItemVisible() {
						System.out.println("onLastItemVisible==================picture");
						// Increments before the request, so pages 2, 3, ... are fetched in turn.
						titleNum++;
						getLast(String.valueOf(titleNum));
					}
				});
			}

			if (i != pictureItem) {// 图片列表不用添加footerView
				// Each list gets its own footer. It starts hidden and is shown when the last row
				// comes into view; footerView then names it, and load-more responses hide it once a
				// request returns no more rows than before.
				final View footer = View.inflate(getApplicationContext(), R.layout.last_refresh_view, null);
				footer.setVisibility(View.GONE);
				// The footer is added here and setAdapter runs later from initBanner, keeping
				// footers and headers ahead of adapters as older ListView versions require.
				mListViews[i].getRefreshableView().addFooterView(footer);
				mListViews[i].setOnLastItemVisibleListener(new OnLastItemVisibleListener() {

					@Override
					public void onLastItemVisible() {
						footerView = footer;
						footerView.setVisibility(View.VISIBLE);
						if (mViewPager_content.getCurrentItem() == 0) {
							getNewsTopListLastFresh();
						} else {
							String cid = String.valueOf(getColumnId(mViewPager_content.getCurrentItem()));
							
							getNewsTitleListLastFresh(
									cid,
									mViewPager_content.getCurrentItem(),
									String.valueOf(otherTitleNum[mViewPager_content.getCurrentItem()]), "1");

						}
					}
				});
			}
			// views index equals page index, which onItemClick and the handlers rely on.
			views.add(mListViews[i]);

		}
		// Keeps every page attached, so MyPagerAdapter.destroyItem is not reached for any of them.
		mViewPager_content.setOffscreenPageLimit(newslist.size() + 1);

	}

	/**
	 * Adds a banner header 30% of the screen height to each non-picture list: a looping carousel
	 * on page 0 and one image elsewhere. It requests each page's banner, and setAdapter runs only
	 * after all headers exist.
	 */
	private void initBanner() {// 设置轮播图
		for (int i = 0; i < newslist.size() + 1; i++) {
			if (i != pictureItem) {
				if (i == 0) {
					View view = View.inflate(this, R.layout.news_banner_layout, null);
					mListViews[i].getRefreshableView().addHeaderView(view);
					AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
							AbsListView.LayoutParams.MATCH_PARENT,(int) (screenHeight * 0.3f));
					view.setLayoutParams(layoutParams);
					mListViews[i].getRefreshableView().setOnItemClickListener(this);
					mViewPager_banner[i] = (ViewPager) view.findViewById(R.id.viewpager_banner);
					textViewBannerTitle[i] = (TextView) view.findViewById(R.id.text_view_banner_title);
					textViewBannerTitle[i].setWidth((int) (screenWidth * 0.8));
					final TextView textViewBanner=(TextView)view.findViewById(R.id.text_view_banner_title);
					// Four indicator dots. Position 0..3 lights the matching dot.
					imageViewPageIndicator = new ImageView[4];
					mViewPager_banner[i].setOnPageChangeListener(new OnPageChangeListener() {
						private int w;
						private float x = 0.0f;

						@Override
						public void onPageSelected(int position) {
							// Skipped until the home banner data has arrived.
							if(bannerBeans[25] != null)
							{
								
								// Carousel positions run far past the image count, so they are
								// reduced to an image index, e.g. position 301 with 4 images gives
								// 1. Only four indicator dots exist, so an image past the fourth
								// lights none.
								if(position > 2){
									position = position % imageViews.length;
								}
								
								// The dots are looked up in the header again on every selection.
								imageViewPageIndicator[0] = (ImageView) view.findViewById(R.id.imageView_page_indicator0);
								imageViewPageIndicator[1] = (ImageView) view.findViewById(R.id.imageView_page_indicator1);
								imageViewPageIndicator[2] = (ImageView) view.findViewById(R.id.imageView_page_indicator2);
								imageViewPageIndicator[3] = (ImageView) view.findViewById(R.id.imageView_page_indicator3);
								
								// Each dot is set focused first and reset unless it matches the
								// position, leaving at most one focused.
								for (int i = 0; i < 4; i++) {
									imageViewPageIndicator[i].setImageResource(R.drawable.news_banner_indicator_focused);
									if (position != i) {
										imageViewPageIndicator[i].setImageResource(R.drawable.news_banner_indicator);
									}
								}
								ArrayList<PublicListItemBean> beans = bannerBeans[25].getBean();
								textViewBanner.setWidth((int) (screenWidth * 0.8));
								textViewBanner.setText("    " +beans.get(position).getTitle());
							}
						}
						

						@Override
						public void onPageScrolled(int arg0, float arg1, int arg2) {

						}

						@Override
						public void onPageScrollStateChanged(int position) {
						// 1 is the dragging state; any other state clears the flag.
						if(position == 1){
							bannerIsTouch = true;
						}else{
							bannerIsTouch = false;
						}
						}
					});

					mViewPager_banner[i].setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(getApplicationContext(), NewsDetailAty.class);
							// The current item is reduced modulo the image count, as in the
							// carousel adapter.
							int id = bannerBeans[25].getBean().get(mViewPager_banner[0].getCurrentItem() % imageViews.length).getId();
							intent.putExtra("id", id);
							startActivity(intent);
						}
					});
				} else {
					View view = View.inflate(this, R.layout.news_banner_layout_one_pic, null);
					mListViews[i].getRefreshableView().addHeaderView(view);
					AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
							AbsListView.LayoutParams.MATCH_PARENT, (int) (screenHeight * 0.3f));
					view.setLayoutParams(layoutParams);
					if (i != pictureItem) {
						mListViews[i].getRefreshableView().setOnItemClickListener(this);
					}
					mViewPager_banner[i] = (ViewPager) view.findViewById(R.id.viewpager_banner);
					textViewBannerTitle[i] = (TextView) view.findViewById(R.id.text_view_banner_title);
					textViewBannerTitle[i].setWidth((int) (screenWidth * 0.8));
				}
				// The response reaches MyHandler with arg1 = 1, which builds this page's banner
				// adapter.
				getBanner(i);
			}
		}
		setAdapter();

	}

	/************************************************************************************************/
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		int cid = mViewPager_content.getCurrentItem();
		if(cid == pictureItem){
			Intent intent = new Intent(this, PictureGalleryListAty.class);
			intent.putExtra("sid", String.valueOf(picColomnBean.getResult()[position - 1].getSid()));
			startActivity(intent);
		}else if (cid == 0) {// 头条列表
			// Rows sit two positions after their array index, so position 2 is item 0. Type "1"
			// opens news detail, "2" a topic, "3" an event and "4" a picture set; any other type
			// does nothing.
			if ((position - 2) >= 0 && (position - 2) < topListBean.getResult().length && topListBean.getResult()[position - 2].getId() != 0) {
				if(topListBean.getResult()[position - 2].getType().equals("1")){
					Intent intent = new Intent(this, NewsDetailAty.class);
					intent.putExtra("id", topListBean.getResult()[position - 2].getId());
					startActivity(intent);
				}else if(topListBean.getResult()[position - 2].getType().equals("2")){
					Intent intent = new Intent(this, TopicOfNewsDetial.class);
					intent.putExtra("id", String.valueOf(topListBean.getResult()[position - 2].getId()));
					startActivity(intent);
				}else if(topListBean.getResult()[position - 2].getType().equals("3")){
					Intent intent = new Intent(this, EventActivity.class);
					intent.putExtra("id", topListBean.getResult()[position - 2].getId());
					startActivity(intent);
				}else if(topListBean.getResult()[position - 2].getType().equals("4")){
					Intent intent = new Intent(this, PictureDetailAty.class);
					intent.putExtra("pid", String.valueOf(topListBean.getResult()[position - 2].getId()));
					startActivity(intent);							
				}
				


			}
		} else if (cid == videoItem) {// 视频栏目
			// Any row of the video column opens the video screen without extras.
			startActivity(new Intent(this, VideoDetailAty.class));
		} else {
			// The page index is turned into a column id to find the right bean.
			if ((position - 2) >= 0 && (position - 2) < otherListBean[getColumnId(cid)].getResult().length
					&& otherListBean[getColumnId(cid)].getResult()[position - 2].getId() != 0) {

				Intent intent = new Intent(this, NewsDetailAty.class);
				intent.putExtra("id", otherListBean[getColumnId(cid)].getResult()[position - 2].getId());
				startActivity(intent);
			}
		}
	}

	/**
	 * Loads the picture category list into picColomnBean and ends the picture page's refresh.
	 */
	private void initTitle(int currentId){
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("json", "get_pic_cat");
		params.put("page", "1");
		params.put("page_size", "20");
		params.put("cid", String.valueOf(1));
		
		client.get(BaseApplicationDahe.baseUrl, params, new AsyncHttpResponseHandler(){

			@Override
			public void onSuccess(String content) {
				Gson gson = new Gson();
				picColomnBean = gson.fromJson(content,PictureColomnBean.class);
				// With no picture page pictureItem is 100, which is past the array, so this step
				// is skipped.
				if(pictureItem < mListViews.length){
					mListViews[pictureItem].onRefreshComplete();
				}
			}
		});
	}
	/*********************************************************************************************/

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		
		case Activity.RESULT_OK: {
			progressBar.setVisibility(View.VISIBLE);
			// Removes the old column tabs, keeping child 0. It runs before newslist is replaced
			// because it needs the old count.
			scrollLayout.removeViews(1, newslist.size());
			newslist.clear();
			newslist = data.getStringArrayListExtra("newslist");
			topNum=70;
			
			btnEditList.setOnClickListener(this);
			btnSearch.setOnClickListener(this);
			//添加头条业务
			textViewNavis = new TextView[newslist.size() + 1];
			textViewNavis[0] = (TextView) findViewById(R.id.text_news_headline);
			textViewNavis[0].setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					for (int i = 0; i < textViewNavis.length; i++) {
						if (v == textViewNavis[i]) {
							mViewPager_content.setCurrentItem(i, true);
						}
					}
				}
			});
			
			setNewsList(newslist);			
			mViewPager_banner = new ViewPager[newslist.size() + 1];// 轮播图的viewpager集合
			textViewBannerTitle = new TextView[newslist.size() + 1];// 头条新闻的标题集合
			for (int i = 0; i < 100; i++) {// 按栏目id分开存放，保证每个栏目的数据不相互混搅
				otherListBean[i] = new NewsOtherListBean();
			}
			// Builds new lists and a new pager adapter; the old page views are no longer
			// referenced by the pager.
			initViewPager();// 添加每个新闻列表
			initBanner();//添加轮播图
			String lastRefreshTime = SharePreferenceUtil.obtainSharePreference("lastStartTime");
			Long now = System.currentTimeMillis();
			SharePreferenceUtil.commitSharePreference("lastStartTime", String.valueOf(now));
			if(!lastRefreshTime.equals("")){
				if( now - Long.parseLong(lastRefreshTime) > refreshInterval){
					getNewsNow = true;
				}else{
					getNewsNow = false;
				}
			}else{
				getNewsNow = true;
			}
			
			getNewsTopList(getNewsNow);// 获取头条数据
			
			for (int i = 1; i < newslist.size() + 1; i++) {
				String name = newslist.get(i - 1);
				String cid = BaseApplicationDahe.newslistMap.get(name);
				if(i == pictureItem)
				{
					getDataFirst("1");
				}
				else{
					System.out.println("mapppppppppp"+BaseApplicationDahe.newslistMap+"         =="+newslist+"   cid"+cid+"");
				
				getNewsTitleList(cid, i, "20", "1",getNewsNow);// 获取新闻的标题
				}
			}

			for (int i = 1; i < newslist.size() + 1; i++) {
				otherTitleNum[i] = 200;
			}
			viewWeather.setOnClickListener(this);
			weatherImages = new int[] { R.drawable.w0, R.drawable.w1, R.drawable.w2, R.drawable.w3, R.drawable.w4,
					R.drawable.w5, R.drawable.w6, R.drawable.w7, R.drawable.w8, R.drawable.w9, R.drawable.w10,
					R.drawable.w11, R.drawable.w12, R.drawable.w13, R.drawable.w14, R.drawable.w15, R.drawable.w16,
					R.drawable.w17, R.drawable.w18, R.drawable.w19, R.drawable.w20, R.drawable.w21, R.drawable.w22,
					R.drawable.w23, R.drawable.w24, R.drawable.w25, R.drawable.w26, R.drawable.w27, R.drawable.w28,
					R.drawable.w29, R.drawable.w30, R.drawable.w31 };
			//重新存储sp标题数据
			for(int j = 0;j<20;j++){
				// Blanks keys newslist0..19 before writing the new names, so that findViewById,
				// which stops at the first empty key, reads the new count. E.g. 5 old and 3 new
				// leaves key 3 empty.
				SharePreferenceUtil.commitSharePreference("newslist"+j, "");
			}
			for(int i = 0;i<newslist.size();i++){
				SharePreferenceUtil.commitSharePreference("newslist"+i, newslist.get(i));
			}
			 ArrayList<String> newlistOut =data.getStringArrayListExtra("newslistOut");
			
			// Writes each name and then 40 blank keys after them; e.g. 3 names fill keys 0..2 and
			// blank keys 3..42.
			for(int i = 0 ;i<newlistOut.size()+40;i++){
				if(i>=newlistOut.size()){
					SharePreferenceUtil.commitSharePreference("newslistOut"+i, "");
				}else{
					SharePreferenceUtil.commitSharePreference("newslistOut"+i, newlistOut.get(i));
				}
				
			}
			progressBar.setVisibility(View.GONE);
			break;
		}

		}

	}// end of onActivityResult

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean result = false;
		// 拖动轮播图时把事件交给当前页的轮播图
		if(bannerIsTouch&&mViewPager_banner[mViewPager_content.getCurrentItem()].getCurrentItem() != 3 ){
			mViewPager_banner[mViewPager_content.getCurrentItem()].dispatchTouchEvent(ev);
			result = true;
		}else{
			result = super.dispatchTouchEvent(ev);
		}
		return result;
	}

	private void getNewsTitleList(final String cid, final int position, String count, String page,boolean fromNet) {// 获取新闻标题
		// Column id as an int, used as the otherListBean index. A null or non-numeric cid throws
		// here.
		final int num = Integer.parseInt(cid);
		// When offline or when fromNet is false, the cache entry for this cid under "NewsAty" is
		// used. A miss sends no message, so the list is neither updated nor its refresh ended.
		if(NetworkUtils.getNetworkState(NewsAty.this) == NetworkUtils.TYPE_NO||(!fromNet)){
			Object object = CacheUtil.readCacheDataFromDisk(this, "NewsAty", cid);
			if(object instanceof JSONObject && object!=null){
				NewsTopListHandler mHandler = new NewsTopListHandler();
				if (mHandler.parseJSON((JSONObject) object) instanceof NewsOtherListBean) {
					NewsOtherListBean bean = (NewsOtherListBean) mHandler.parseJSON((JSONObject) object);
					final PublicListItemBean beans[] = bean.getResult();
					otherListBean[num].setResult(beans);
					// arg1 stays 0 on a freshly obtained Message, so MyHandler treats this as a
					// list update for page position.
					Message msg = handler.obtainMessage();
					msg.arg2 = position;
					msg.sendToTarget();
				}else{
					Toast.makeText(this, "数据解析错误", Toast.LENGTH_SHORT).show();
				}
			}
		}else{
			System.out.println("获取标题数据");
			AsyncHttpClient client = new AsyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("json", "get_category_posts");
			params.put("cid", cid);
			params.put("page", page);
			params.put("count", count);
			System.out.println("cid " + cid + "  page " + page + "  count " + count);
			Log.i("news",BaseApplicationDahe.baseUrl);
			Log.i("news",params.toString());
			client.get(BaseApplicationDahe.baseUrl, params, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(String content) {
					try {
						Log.i("news",content);
						if(content!=null){
						JSONObject list = new JSONObject(content);
						
						if (list != null) {
							NewsOtherListHandler mHandler = new NewsOtherListHandler();
							
							Object object = mHandler.parseJSON(list);
							if (object instanceof NewsOtherListBean) {
								// The raw JSON is cached only after it parses into a
								// NewsOtherListBean.
								CacheUtil.cacheDataToDisk(NewsAty.this, "NewsAty", list,cid);
								NewsOtherListBean bean = (NewsOtherListBean) object;
								
								final PublicListItemBean beans[] = bean.getResult();
								otherListBean[num].setResult(beans);
								Message msg = handler.obtainMessage();
								// MyHandler reads only arg1 and arg2; obj is carried but unused
								// there.
								msg.obj = otherListBean[num];
								msg.arg1 = 0;
								msg.arg2 = position;
								msg.sendToTarget();
							} else {
								Toast.makeText(NewsAty.this, "解析出错", Toast.LENGTH_LONG).show();
							}
						}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(Throwable error, String content) {
					super.onFailure(error, content);
					error.printStackTrace();
				}

				@Override
				public void onStart() {
					super.onStart();
				}

				@Override
				public void onFinish() {
					super.onFinish();
					// Ends a pull to refresh also when the request failed or its answer did not parse.
					mListViews[position].onRefreshComplete();
				}

			});
		}
		
	}

	/**
	 * Same flow as getNewsTitleList for the headline page, with cache key "newsTop" and 50 rows
	 * from the network.
	 */
	private void getNewsTopList(boolean fromNet) {
		if(NetworkUtils.getNetworkState(this) == NetworkUtils.TYPE_NO || (!fromNet)){
			Object object = CacheUtil.readCacheDataFromDisk(this, "NewsAty", "newsTop");
			if(object instanceof JSONObject && object != null){
				NewsTopListHandler mHandler = new NewsTopListHandler();
				if (mHandler.parseJSON((JSONObject) object) instanceof NewsOtherListBean) {
					NewsOtherListBean bean = (NewsOtherListBean) mHandler.parseJSON((JSONObject) object);
					final PublicListItemBean beans[] = bean.getResult();
					topListBean.setResult(beans);
					Message msg = handler.obtainMessage();
					msg.arg2 = 0;
					msg.sendToTarget();
				}else{
					Toast.makeText(this, "数据解析错误", Toast.LENGTH_SHORT).show();
				}
			}
		}else{
			// Only used to print the request's round-trip time.
			final long time1 = System.currentTimeMillis();
			AsyncHttpClient client = new AsyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("json", "get_yaowen_list");
			params.put("cid", String.valueOf(1));
			params.put("page", "1");
			params.put("page_size", "50");
			client.get(BaseApplicationDahe.baseUrl, params, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(String content) {
					final long time2 = System.currentTimeMillis();
					long time = time2 - time1;
					System.out.println(time);
					try {
						if (content == null) {
							Toast.makeText(getApplicationContext(), "网络错误", Toast.LENGTH_LONG).show();
						} else {
							JSONObject list = new JSONObject(content);
							if (list != null) {
								NewsTopListHandler mHandler = new NewsTopListHandler();
								Object object = mHandler.parseJSON(list);
								if (object instanceof NewsOtherListBean) {
									CacheUtil.cacheDataToDisk(NewsAty.this, "NewsAty", list,"newsTop");
									NewsOtherListBean bean = (NewsOtherListBean) object;
									
									final PublicListItemBean beans[] = bean.getResult();
									topListBean.setResult(beans);
									Message msg = handler.obtainMessage();
									msg.arg1 = 0;
									msg.arg2 = 0;
									msg.sendToTarget();
								}
							}
						}
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(Throwable error, String content) {
					super.onFailure(error, content);
				}

				@Override
				public void onStart() {
					super.onStart();
				}

				@Override
				public void onFinish() {
					super.onFinish();
					// Ends a pull to refresh also when the request failed or its answer did not parse.
					mListViews[0].onRefreshComplete();
				}

			});
		}
		
	}

	/**
	 * Loads the banner for page num. Offline it reads the cache, keyed by page index under
	 * "banner". Online it requests classid 25 for the home page or the column id otherwise. The
	 * result goes to bannerBeans[25] or bannerBeans[columnId].
	 */
	private void getBanner(final int num) {
		//读取缓存、
		if(NetworkUtils.getNetworkState(this) == NetworkUtils.TYPE_NO){
			
			Object object = CacheUtil.readCacheDataFromDisk(this, "banner", String.valueOf(num));
			if(object instanceof JSONObject && object != null){
				NewsBannerHandler parser = new NewsBannerHandler();
				if (parser.parseJSON((JSONObject) object) instanceof BannerBean) {	
					
					if (num == 0) {
						bannerBeans[25] = (BannerBean) parser.parseJSON((JSONObject) object);
						if (bannerBeans[25].getBean() != null&&bannerBeans[25].getBean().size()!=0) {
							
							textViewBannerTitle[0].setText("    " + bannerBeans[25].getBean().get(0).getTitle());
						}
					} else {
						bannerBeans[getColumnId(num)] = (BannerBean) parser.parseJSON((JSONObject) object);
						
					}
					Message msg = handler.obtainMessage();
					msg.arg1 = 1;
					msg.arg2 = num;
					msg.sendToTarget();
				}else{
					Toast.makeText(this, "缓存数据解析错误", Toast.LENGTH_SHORT).show();
				}
			}
		}else{
			AsyncHttpClient client = new AsyncHttpClient();
			RequestParams params = new RequestParams();
			String classid;
			if (num == 0) {
				classid = String.valueOf(25);
			} else {
				classid = String.valueOf(getColumnId(num));
			}
			params.put("classid", classid);
			client.get(BaseApplicationDahe.baseUrl + "" + "wp-admin/dh_banner.php", params, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(String content) {

					JSONObject json;
					System.out.println("banner response  " + content);
					try {
						json = new JSONObject(content);
						// Caches before parsing, so a response that does not parse as a banner
						// still replaces the cache entry.
						CacheUtil.cacheDataToDisk(NewsAty.this, "banner", json,String.valueOf(num));
						if (content != null) {
							NewsBannerHandler parser = new NewsBannerHandler();
							Object object = parser.parseJSON(json);

							if (object instanceof BannerBean) {

								// The home banner's first title is shown at once; later titles
								// follow carousel page changes.
								if (num == 0) {
									bannerBeans[25] = (BannerBean) object;
									if (bannerBeans[25].getBean() != null&&bannerBeans[25].getBean().size()!=0) {
										
										textViewBannerTitle[0].setText("    " + bannerBeans[25].getBean().get(0).getTitle());
									}
								} else {
									bannerBeans[getColumnId(num)] = (BannerBean) object;
									
								}
								Message msg = handler.obtainMessage();
								msg.arg1 = 1;
								msg.arg2 = num;

								msg.sendToTarget();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

			});
		}

	}

	/**
	 * arg1 selects the work: 0 ends page arg2's refresh and notifies its list adapters, 1 builds
	 * page arg2's banner, 2 moves the home carousel to item arg2.
	 */
	class MyHandler extends Handler {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.arg1) {
			case 0:
				mListViews[msg.arg2].onRefreshComplete();
				if (msg.arg2 == 0) {
					adapterTop.notifyDataSetChanged();
				} else {
					// Any column update notifies every column adapter, not only page arg2's.
					for (int i = 1; i < newslist.size() + 1; i++) {					
					adapterOther[i].notifyDataSetChanged();
					}
				}
				break;
			case 1:
				setBannerAdapter(msg.arg2);
				break;
			case 2:
				mViewPager_banner[0].setCurrentItem(msg.arg2, true);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Serves a fixed list of views by position; each view is its own key object.
	 */
	class MyPagerAdapter extends PagerAdapter {
		private ArrayList<View> views;

		public MyPagerAdapter(ArrayList<View> views) {
			this.views = views;

		}

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(views.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(views.get(position));

			return views.get(position);
		}
	}

	/**
	 * Builds the banner pager content for one page from the stored BannerBean and attaches it.
	 */
	private void setBannerAdapter(int bannerNum) {
		ArrayList<View> views = new ArrayList<View>();
		if (bannerNum == 0) {
			int cid = 25;
			final ArrayList<PublicListItemBean> beans = bannerBeans[cid].getBean();
			// A null list gives length 0, so MyAdapterLoop reports no pages.
			imageViews = new SmartImageView[beans == null ? 0 : beans.size()];
			if(bannerBeans[cid].getBean()!=null){
				
				for (int num = 0; num < imageViews.length; num++) {
					imageViews[num] = new SmartImageView(NewsAty.this);
					imageViews[num].setScaleType(ScaleType.CENTER_CROP);
					ImageLoader.getInstance().displayImage(beans.get(num).getTitle_pic(), imageViews[num]);
					imageViews[num].setClickable(true);
					imageViews[num].setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							//处理各个跳转条件
							if(bannerBeans[25].getBean().get(mViewPager_banner[0].getCurrentItem() % imageViews.length).getType().equals("1"))
							{
								Intent intent = new Intent(getApplicationContext(), NewsDetailAty.class);
								int id = bannerBeans[25].getBean().get(mViewPager_banner[0].getCurrentItem()% imageViews.length).getId();
								intent.putExtra("id", id);
								startActivity(intent);
							}else if(bannerBeans[25].getBean().get(mViewPager_banner[0].getCurrentItem() % imageViews.length).getType().equals("2")){
								Intent intent = new Intent(getApplicationContext(), TopicOfNewsDetial.class);
								intent.putExtra("id", String.valueOf(bannerBeans[25].getBean().get(mViewPager_banner[0].getCurrentItem() % imageViews.length).getId()));
								startActivity(intent);
							}else if(bannerBeans[25].getBean().get(mViewPager_banner[0].getCurrentItem() % imageViews.length).getType().equals("3")){
								Intent intent = new Intent(getApplicationContext(), EventActivity.class);
								int id = bannerBeans[25].getBean().get(mViewPager_banner[0].getCurrentItem() % imageViews.length).getId();
								System.out.println("id=============="+id);
								intent.putExtra("id",id);
								startActivity(intent);
							}else if(bannerBeans[25].getBean().get(mViewPager_banner[0].getCurrentItem() % imageViews.length).getType().equals("4")){
								Intent intent = new Intent(getApplicationContext(), PictureDetailAty.class);
								intent.putExtra("pid", String.valueOf(bannerBeans[25].getBean().get(mViewPager_banner[0].getCurrentItem() % imageViews.length).getId()));
								startActivity(intent);	
							}else if(bannerBeans[25].getBean().get(mViewPager_banner[0].getCurrentItem() % imageViews.length).getType().equals("0")){
								Uri uri = Uri.parse(bannerBeans[25].getBean().get(mViewPager_banner[0].getCurrentItem() % imageViews.length).getUrl());
								Intent intent = new Intent(Intent.ACTION_VIEW,uri);
								startActivity(intent);
							}
							else{
								Intent intent =new Intent(getApplicationContext(), NewsDetailAty.class);
							}
							
						}
					});
					views.add(imageViews[num]);
				}
			}else{
				// Reached only with a null list, where imageViews has length 0, so nothing is
				// added.
				for (int num = 0; num < imageViews.length; num++) {
					imageViews[num] = new SmartImageView(NewsAty.this);
					
						imageViews[num].setScaleType(ScaleType.CENTER_CROP);
						new SmartImageConfig(true, true, true);
						views.add(imageViews[num]);
				}
			}
			
			MyAdapterLoop adapter = new MyAdapterLoop();
			mViewPager_banner[bannerNum].setAdapter(adapter);
			// Starts deep in the loop so the user can also swipe backwards. 300 is a multiple of 1
			// through 6, so for those counts it opens on image 0; e.g. 300 % 4 = 0.
			mViewPager_banner[bannerNum].setCurrentItem(300, false);

		} else {
			// Column pages show only the first banner item. A placeholder is used when the list is
			// empty or that item has no picture.
			int cid = getColumnId(bannerNum);
			final ArrayList<PublicListItemBean> beans = bannerBeans[cid].getBean();
			SmartImageView imageView = new SmartImageView(NewsAty.this);
			if(beans == null || beans.size() == 0 ){
				imageView.setImageResource(R.drawable.banner_no_pic);
			}else{
				if(beans.get(0).getTitle_pic() != null){
					ImageLoader.getInstance().displayImage(beans.get(0).getTitle_pic(), imageView);
					// The title changes only when a picture is present.
					textViewBannerTitle[bannerNum].setText("    "+beans.get(0).getTitle());
				}else{
					imageView.setImageResource(R.drawable.banner_no_pic);
				}
			}
			imageView.setScaleType(ScaleType.CENTER_CROP);
			imageView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Does nothing when the column's banner list is missing or empty.
					if(bannerBeans[cid].getBean() != null && bannerBeans[cid].getBean().size() != 0){
						if(bannerBeans[cid].getBean().get(0).getType().equals("1"))
						{
							//跳转到详情界面
							Intent intent = new Intent(getApplicationContext(), NewsDetailAty.class);
							int id = bannerBeans[cid].getBean().get(0).getId();
							intent.putExtra("id", id);
							startActivity(intent);
						}else if(bannerBeans[cid].getBean().get(0).getType().equals("2")){
							Intent intent = new Intent(getApplicationContext(), TopicOfNewsDetial.class);
							intent.putExtra("id", String.valueOf(bannerBeans[cid].getBean().get(0).getId()));
							startActivity(intent);
						}else if(bannerBeans[cid].getBean().get(0).getType().equals("3")){
							Intent intent = new Intent(getApplicationContext(), EventActivity.class);
							int id = bannerBeans[cid].getBean().get(0).getId();
							intent.putExtra("id",id);
							startActivity(intent);
						}else if(bannerBeans[cid].getBean().get(0).getType().equals("4")){
							Intent intent = new Intent(getApplicationContext(), PictureDetailAty.class);
							intent.putExtra("pid", String.valueOf(bannerBeans[cid].getBean().get(0).getId()));
							startActivity(intent);
						}else if(bannerBeans[cid].getBean().get(0).getType().equals("0")){
							Uri uri = Uri.parse(bannerBeans[cid].getBean().get(0).getUrl());
							Intent intent = new Intent(Intent.ACTION_VIEW,uri);
							startActivity(intent);
						}
						else{
							Intent intent =new Intent(getApplicationContext(), NewsDetailAty.class);
						}
					}
					
				}
			});
			views.add(imageView);
			mViewPager_banner[bannerNum].setAdapter(new MyPagerAdapter(views));
		}
	}

	/**
	 * Maps page index to column id: page i reads newslist.get(i - 1) and parses its mapped id,
	 * e.g. page 1 uses the first column name. Page 0 or a name missing from the map throws.
	 */
	private int getColumnId(int index) {
		
			String columnName = newslist.get(index - 1);
			
			return Integer.parseInt(BaseApplicationDahe.newslistMap.get(columnName));
	

	}

	/**
	 * Binds each page's adapter to the bean that later fetches fill through setResult.
	 */
	private void setAdapter() {
		adapterTop = new ListTitleAdp(this, topListBean, mListViews[0].getRefreshableView());
		mListViews[0].setAdapter(adapterTop);
		for (int i = 1; i < newslist.size() + 1; i++) {

				int num = getColumnId(i);
				// A new bean replaces the one from init for this column, and the adapter holds
				// this instance. Fetches must run after this step for their rows to show.
				otherListBean[num] = new NewsOtherListBean();
				adapterOther[i] = new ListTitleAdp(this, otherListBean[num], new ListView(this));
				mListViews[i].getRefreshableView().setAdapter(adapterOther[i]);
			
		}
	}

	/**
	 * Every 3500 ms, 999 times (about 58 minutes), advances bannerMove through 0, 1, 2, 3, 4 and
	 * posts arg1 = 2 so the main thread moves the carousel.
	 */
	private void sendBannerMove() {// 发送新闻列表首页轮播图移动的消息
		new Thread() {
			public void run() {
				for (int j = 0; j < 999; j++) {
					try {
						sleep(3500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					Message msg = handler.obtainMessage();
					msg.arg1 = 2;
					if (bannerMove == 4) {
						bannerMove = 0;
					} else {
						bannerMove++;
					}
					msg.arg2 = bannerMove;
					msg.sendToTarget();
				}
			};

		}.start();
	}

	/**
	 * Load-more for a column. Offline it shows a toast and reloads the cached rows. Online it
	 * refetches page 1 with the larger count.
	 */
	private void getNewsTitleListLastFresh(final String cid, final int position, String count,
			String page) {// 加载更多，获取新闻标题
		final int num = Integer.parseInt(cid);
		if(NetworkUtils.getNetworkState(this) == NetworkUtils.TYPE_NO){
			Toast.makeText(this, "当前未联网，显示的是缓存数据", Toast.LENGTH_LONG).show();
			Object  object =CacheUtil.readCacheDataFromDisk(this, "NewsAty", cid);
			if(object instanceof JSONObject && object!=null){
				NewsTopListHandler mHandler = new NewsTopListHandler();
				if (mHandler.parseJSON((JSONObject) object) instanceof NewsOtherListBean) {
					NewsOtherListBean bean = (NewsOtherListBean) mHandler.parseJSON((JSONObject) object);
					final PublicListItemBean beans[] = bean.getResult();
					otherListBean[num].setResult(beans);
					Message msg = handler.obtainMessage();
					msg.arg2 = position;

					msg.sendToTarget();
				}else{
					Toast.makeText(this, "缓存数据解析错误", Toast.LENGTH_SHORT).show();
				}
			}
		}else{
			AsyncHttpClient client = new AsyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("json", "get_category_posts");
			params.put("cid", cid);
			params.put("page", page);
			params.put("count", count);
			client.get(BaseApplicationDahe.baseUrl, params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String content) {
					
					super.onSuccess(content);
					if(content!=null){
						
						try {
							JSONObject list = new JSONObject(content);
							if (list != null) {
								NewsOtherListHandler mHandler = new NewsOtherListHandler();
								Object object = mHandler.parseJSON(list);
								if (object instanceof NewsOtherListBean) {
								CacheUtil.cacheDataToDisk(NewsAty.this, "NewsAty", list,cid);
									NewsOtherListBean bean = (NewsOtherListBean) object;
									
									final PublicListItemBean beans[] = bean.getResult();
									// The same length as before means no more rows came back, so
									// the footer is hidden. otherTitleNum grows by 20 only after a
									// parsed response, e.g. 40, 60, 80.
									if(beans.length == otherListBean[num].getResult().length){
										footerView.setVisibility(View.GONE);
									}
									otherListBean[num].setResult(beans);
									Message msg = handler.obtainMessage();
									msg.obj = otherListBean[num];
									msg.arg1 = 0;
									msg.arg2 = position;
									msg.sendToTarget();
									otherTitleNum[position] += 20;
								} else {
									Toast.makeText(NewsAty.this, "解析出错", Toast.LENGTH_LONG).show();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}

				@Override
				public void onFailure(Throwable error, String content) {
					super.onFailure(error, content);
				}

				@Override
				public void onStart() {
					super.onStart();
				}

				@Override
				public void onFinish() {
					super.onFinish();
				}

			});
		}
	

	}

	/**
	 * Load-more for headlines: asks for topNum rows with refresh=1 and grows topNum by 20 after
	 * each parsed response, e.g. 70, 90, 110.
	 */
	private void getNewsTopListLastFresh() {
		if(NetworkUtils.getNetworkState(this) == NetworkUtils.TYPE_NO){
			Toast.makeText(this, "当前未联网，显示的是缓存数据", Toast.LENGTH_LONG).show();
			Object object = CacheUtil.readCacheDataFromDisk(this, "NewsAty", "newsTop");
			if(object instanceof JSONObject && object !=null){
				NewsTopListHandler mHandler = new NewsTopListHandler();
				if (mHandler.parseJSON((JSONObject) object) instanceof NewsOtherListBean) {
					NewsOtherListBean bean = (NewsOtherListBean) mHandler.parseJSON((JSONObject) object);
					final PublicListItemBean beans[] = bean.getResult();
					topListBean.setResult(beans);
					Message msg = handler.obtainMessage();
					msg.arg2 = 0;
					msg.sendToTarget();
				}else{
					Toast.makeText(this, "缓存数据解析错误", Toast.LENGTH_SHORT).show();
				}
			}
		}else{
			AsyncHttpClient client = new AsyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("json", "get_yaowen_list");
			params.put("cid", String.valueOf(1));
			params.put("page", "1");
			params.put("page_size", String.valueOf(topNum));
			params.put("refresh", "1");
			client.get(BaseApplicationDahe.baseUrl, params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String content) {
					
					try {
						if (content == null) {
							Toast.makeText(getApplicationContext(), "网络错误", Toast.LENGTH_LONG).show();
						} else {
							JSONObject list = new JSONObject(content);
							if (list != null) {
								NewsTopListHandler mHandler = new NewsTopListHandler();
								Object object = mHandler.parseJSON(list);
								if (object instanceof NewsOtherListBean) {
									CacheUtil.cacheDataToDisk(NewsAty.this, "NewsAty", list,"newsTop");
									NewsOtherListBean bean = (NewsOtherListBean) object;
									
									final PublicListItemBean beans[] = bean.getResult();
									// An equal row count means nothing new arrived, so the footer
									// is hidden.
									if(bean.getResult().length ==topListBean.getResult().length){
										footerView.setVisibility(View.GONE);
									}
									topListBean.setResult(beans);
									Message msg = handler.obtainMessage();
									msg.arg1 = 0;
									msg.arg2 = 0;
									msg.sendToTarget();
									topNum += 20;
								}
							}
						}
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(Throwable error, String content) {
					super.onFailure(error, content);
				}

				@Override
				public void onStart() {
					super.onStart();
				}

				@Override
				public void onFinish() {
					super.onFinish();

				}

			});
		}

	}
	
	/**
	 * Endless carousel for the home banner. getCount reports Integer.MAX_VALUE (0 when there is no
	 * image), and page p shows imageViews[p % imageViews.length]. destroyItem leaves views
	 * attached, so instantiateItem may add a view that already has a parent; the try swallows that
	 * exception and the same view is returned.
	 */
	class MyAdapterLoop extends PagerAdapter {

		@Override
		public int getCount() {
			return imageViews.length == 0 ? 0 : Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
		}

		@Override
		public Object instantiateItem(View container, int position) {
			try {
				((ViewPager) container).addView(imageViews[position % imageViews.length], 0);
			} catch (Exception e) {
			}
			return imageViews[position % imageViews.length];
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			// Returning null keeps no pager state across recreation.
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

		@Override
		public void finishUpdate(View container) {
		}
	}

	/**
	 * Rebuilds the picture page's list, footer, adapter and listeners when a picture page exists.
	 * The new view is stored only in mListViews.
	 */
	private void initPictureListView() {
		pictureFooterView = View.inflate(this, R.layout.last_refresh_view_black, null);
		if (pictureItem != 100) {
			mListViews[pictureItem] = (PullToRefreshListView) View.inflate(this, R.layout.news_listview_pullfresh, null);
			mListViews[pictureItem].getRefreshableView().addFooterView(pictureFooterView);
			mListViews[pictureItem].setAdapter(new PictureGalleryListAdpNew(this, mListViews[pictureItem].getRefreshableView()));
			pictureFooterView.setVisibility(View.VISIBLE);
			mListViews[pictureItem].setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					System.out.println("onitemclick====================picture");
					
					Intent intent = new Intent(NewsAty.this, PictureDetailAty.class);
					ArrayList<String> piclist = new ArrayList<String>();
					for (int i = 0; i < bean.getResult().get(position - 1).getPic_list().length; i++) {
						piclist.add(bean.getResult().get(position - 1).getPic_list()[i].getPath());
					}
					intent.putStringArrayListExtra("piclist", piclist);
					intent.putExtra("pid", String.valueOf(bean.getResult().get(position - 1).getPid()));
					startActivity(intent);
				}
			});
			mListViews[pictureItem].setOnLastItemVisibleListener(new OnLastItemVisibleListener() {

				@Override
				public void onLastItemVisible() {
					System.out.println("onLastItemVisible==================picture");
					pictureFooterView.setVisibility(View.VISIBLE);
					titleNum++;
					getLast(String.valueOf(titleNum));
				}
			});
		}
	}

	/**
	 * Loads one page of 10 picture entries for sid 3, replaces bean, and sets a new adapter on the
	 * picture list.
	 */
	private void getDataFirst(String page){
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("json", "get_pic_list");
		params.put("page", page);
		params.put("page_size", "10");
		params.put("sid", "3");
		params.put("cid", "1");
		client.get(BaseApplicationDahe.baseUrl, params, new AsyncHttpResponseHandler(){

			@Override
			public void onSuccess(String content) {
				System.out.println(content);
				Gson gson = new Gson();
				PictureListBean gsonBean = gson.fromJson(content, PictureListBean.class);
				// Both operands of & are evaluated. The footer is hidden on a later page that
				// returns other than 10 rows, and on any page with fewer than 6 rows, e.g. 4.
				if(titleNum != 1 && (bean != null & (gsonBean.getResult().size() != 10))){
					pictureFooterView.setVisibility(View.GONE);
				}
				if(gsonBean.getResult().size()<6){
					pictureFooterView.setVisibility(View.GONE);
				}
				bean = gsonBean;
				
				// A new adapter per load; getLast notifies whichever adapter was set last.
				pictureAdapter=new PictureGalleryListAdpNew(NewsAty.this, bean, mListViews[pictureItem].getRefreshableView());
				mListViews[pictureItem].getRefreshableView().setAdapter(pictureAdapter);
				System.out.println("onrefreshcomplete=====================");
				mListViews[pictureItem].onRefreshComplete();
			}
		});
	}
	
	/**
	 * Fetches the next picture page and appends its rows to bean. An adapter is created only if
	 * bean had no result list yet.
	 */
	private void getLast(String page) {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("json", "get_pic_list");
		params.put("page", page);
		params.put("page_size", "10");
		params.put("sid", "3");
		params.put("cid", "1");
		client.get(BaseApplicationDahe.baseUrl, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String content) {
				System.out.println(content);
				Gson gson = new Gson();
				PictureListBean gsonBean = gson.fromJson(content, PictureListBean.class);
				if(titleNum != 1 && (bean != null & (gsonBean.getResult().size() != 10))){
					pictureFooterView.setVisibility(View.GONE);
				}
				if(gsonBean.getResult().size()<6){
					pictureFooterView.setVisibility(View.GONE);
				}
				
				 if(bean.getResult()!=null){
					bean.getResult().addAll(gsonBean.getResult());
				}else
				 {
					bean = gsonBean;
					pictureAdapter=new PictureGalleryListAdpNew(NewsAty.this, bean, mListViews[pictureItem].getRefreshableView());
					mListViews[pictureItem].getRefreshableView().setAdapter(pictureAdapter);
					
				}
				// Needs pictureAdapter to exist, which getDataFirst or the branch above provides.
				pictureAdapter.notifyDataSetChanged();
			}
		});
	}
}
