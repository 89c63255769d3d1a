/*
 * Shows a paged list of picture sets for one sid passed in the launching intent, loaded ten per
 * page from the shared base URL and parsed with Gson into a PictureListBean. getLast loads a page
 * and appends its results to bean, while getDataFirst, run on pull-to-refresh, reloads page 1 and
 * replaces bean and the adapter. titleNum holds the last requested page: scrolling to the last row
 * shows the footer and asks for the next page, and a refresh resets it to 1. Tapping a row gathers
 * that set's picture paths and its pid and opens PictureDetailAty.
 */
package com.zenvinor.danew.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.dahe.news.R;

import com.zenvinor.danew.adapter.PictureGalleryListAdp;
import com.zenvinor.danew.bean.PictureListBean;
import com.zenvinor.net.AsyncHttpClient;
import com.zenvinor.net.AsyncHttpResponseHandler;
import com.zenvinor.net.RequestParams;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

/**
 * 图片库列表页面
 */
public class PictureGalleryListAty extends BaseActivityDahe implements
		View.OnClickListener {

	private Button btnBack;
	private TextView textTitle;// 页面标题
	// 列表
	private PullToRefreshListView listView;
	// 加载下一页时显示的底部视图
	private View footerView;

	private PictureGalleryListAdp adapter;

	/**
	 * Picture library id read from the "sid" extra in init and sent with every page request.
	 */
	private String sid;
	/**
	 * Results shown in the list: getLast appends new pages to its result list, getDataFirst
	 * replaces it. It is created in init only after the first request is sent, and the response
	 * handlers read it.
	 */
	private PictureListBean bean;
	/**
	 * Page number of the latest request; starts at 1, so the first scroll to the end asks for page
	 * 2.
	 */
	private int titleNum = 1;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.picture_gallery_list);
	}

	@Override
	public void findViewById() {

		btnBack = (Button) findViewById(R.id.btn_text_pitcure_gallery_list_back);
		textTitle = (TextView) findViewById(R.id.text_picture_gallery_list_title);
		listView = (PullToRefreshListView) findViewById(R.id.listview_picture_pullfresh);
		footerView = View.inflate(PictureGalleryListAty.this,
				R.layout.last_refresh_view_black, null);
	}

	@Override
	public void getDataFromServer() {
		// The first page goes through the appending path; while bean's result list is still null,
		// getLast builds the adapter from the response.
		getLast("1");

	}

	@Override
	public void init() {
		sid = mIntent.getStringExtra("sid");// 获取图片库sid
		System.out.println("sid=   " + sid + "=============");
		// 初始化listview
		initListView();
		btnBack.setOnClickListener(this);

		getDataFromServer();
		bean = new PictureListBean();
	}

	// 初始化listview
	private void initListView() {
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-to-refresh always reloads page 1 and replaces bean and the adapter instead
				// of appending; the next page to load is page 2 again.
				titleNum = 1;
				getDataFirst("1");
			}
		});
		// This first adapter carries no data; getLast or getDataFirst later sets one built from a
		// response.
		listView.setAdapter(new PictureGalleryListAdp(this, listView
				.getRefreshableView()));
		// The footer is added once here, and afterwards only its visibility changes.
		listView.getRefreshableView().addFooterView(footerView);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// the loading footer below the rows is no picture set
				if (bean.getResult() == null || position > bean.getResult().size()) {
					return;
				}
				Intent intent = new Intent(PictureGalleryListAty.this,
						PictureDetailAty.class);
				// Paths are copied in pic_list order and passed as a string list under "piclist".
				ArrayList<String> piclist = new ArrayList<String>();
				// The pull-to-refresh list puts its own header row first, so position is one
				// ahead of the index in bean.getResult().
				for (int i = 0; i < bean.getResult().get(position - 1).getPic_list().length; i++) {
					piclist.add(bean.getResult().get(position - 1).getPic_list()[i]
							.getPath());
				}
				intent.putStringArrayListExtra("piclist", piclist);
				// pid is turned into a string by concatenating it with "".
				intent.putExtra("pid", bean.getResult().get(position - 1).getPid()
						+ "");

				startActivity(intent);

			}
		});

		listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// Each time the last row shows, titleNum goes up by one and that page is
				// requested; after page 1 the next request is for "2".
				footerView.setVisibility(View.VISIBLE);
				titleNum++;
				getLast(titleNum + "");
			}
		});
	}

	/**
	 * 设置页面点击事件的监听
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_text_pitcure_gallery_list_back:
			finish();
			overridePendingTransition(R.anim.slide_in_from_left,
					R.anim.slide_out_to_right);
			break;

		default:
			break;
		}

	}

	// 下拉刷新
	private void getDataFirst(String page_num) {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("json", "get_pic_list");
		params.put("page", page_num);
		params.put("page_size", "10");
		params.put("sid", sid);
		params.put("cid", "1");
		client.get(BaseApplicationDahe.baseUrl, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						System.out.println(content);
						Gson gson = new Gson();
						PictureListBean gsonBean = gson.fromJson(content,
								PictureListBean.class);
						// 如果是第一次，不需要显示加载更多(就是多出一个加载样式)
						if (titleNum != 1) {
							// After the first page, a page with other than 10 results is taken as
							// the last one, so the footer is hidden.
							if (bean != null & gsonBean.getResult().size() != 10) {
								footerView.setVisibility(View.GONE);
							}
						}
						// A page with fewer than 6 results hides the footer on any page, page 1
						// included, for example a reply with 4 results.
						if (gsonBean.getResult().size() < 6) {
							footerView.setVisibility(View.GONE);
						}
						// The refreshed page replaces all earlier pages, so a fresh adapter is
						// built around it rather than notifying the old one.
						bean = gsonBean;
						adapter = new PictureGalleryListAdp(
								PictureGalleryListAty.this, bean, listView
										.getRefreshableView());
						listView.getRefreshableView().setAdapter(adapter);

						adapter.notifyDataSetChanged();
						// Ends the pull-to-refresh state; onFailure does the same so the header
						// does not stay refreshing.
						listView.onRefreshComplete();
					}

					@Override
					public void onFailure(Throwable error, String content) {
						listView.onRefreshComplete();
					}
				});

	}

	// 请求数据
	private void getLast(String page_num) {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("json", "get_pic_list");
		params.put("page", page_num);
		params.put("page_size", "10");
		params.put("sid", sid);
		params.put("cid", "1");
		client.get(BaseApplicationDahe.baseUrl, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						System.out.println(content);
						Gson gson = new Gson();
						PictureListBean gsonBean = gson.fromJson(content,
								PictureListBean.class);
						// 如果是第一次，不需要显示加载更多(就是多出一个加载样式)
						if (titleNum != 1) {
							if (bean != null & gsonBean.getResult().size() != 10) {
								footerView.setVisibility(View.GONE);
							}
						}
						if (gsonBean.getResult().size() < 6) {
							footerView.setVisibility(View.GONE);
						}
						// Later pages are appended to the list the current adapter already holds,
						// so notifyDataSetChanged below is enough to show them.
						if (bean.getResult() != null) {
							bean.getResult().addAll(gsonBean.getResult());
						} else {
							// First result: bean and the adapter are both built from this
							// response.
							bean = gsonBean;
							adapter = new PictureGalleryListAdp(
									PictureGalleryListAty.this, bean, listView
											.getRefreshableView());
							listView.getRefreshableView().setAdapter(adapter);
						}
						adapter.notifyDataSetChanged();
						listView.onRefreshComplete();
					}
				});

	}

}
