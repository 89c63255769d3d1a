/*
 * Shows a topic page for the id passed in the starting intent. It fetches the topic as JSON and
 * parses it into a TopBean with Gson. When the topic has sections, it appends a header with
 * picture and description to linearLayout, followed by one titled list per section. Tapping a row
 * opens NewsDetailAty with that row's id, and the back button closes the screen with a slide
 * animation.
 */
package com.zenvinor.danew.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.dahe.news.R;

import com.zenvinor.danew.adapter.TopicDetailAdapter;
import com.zenvinor.danew.bean.TopBean;
import com.zenvinor.danew.bean.TopSingleListBean;
import com.zenvinor.danew.bean.TopicDetailBean;
import com.zenvinor.danew.tools.ListViewUtil;
import com.zenvinor.image.SmartImageView;
import com.zenvinor.net.AsyncHttpClient;
import com.zenvinor.net.AsyncHttpResponseHandler;
import com.zenvinor.net.RequestParams;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

//专题新闻详细页
public class TopicOfNewsDetial extends BaseActivityDahe {
	private Button button;
	private TextView textDescrip;
	private LinearLayout linearLayout;
	private String titlePic;
	private String id;
	private ArrayList<ListView> listViews;
	private ArrayList<TopicDetailBean> list;
	private View view;
	private SmartImageView image;
	private TopBean topBean;

	@Override
	public void setContentLayout() {

		setContentView(R.layout.news_topic_detail);
		button = (Button) findViewById(R.id.btn_topic_detail_back);
		// linearLayout must be found before getDataFromServer runs, because the response callback
		// appends every view to it.
		linearLayout = (LinearLayout) findViewById(R.id.topic_news_linearlayout);

		mIntent = getIntent();
		// The id must be read before the request is built, since it is sent as the cid parameter.
		id = mIntent.getStringExtra("id");

		getDataFromServer();

		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
			}
		});

	}

	@Override
	public void findViewById() {

	}

	@Override
	public void init() {

	}

	@Override
	public void getDataFromServer() {
		AsyncHttpClient httpClient = new AsyncHttpClient();

		RequestParams params = new RequestParams();
		params.put("json", "get_subject_c");
		params.put("cid", id);
		httpClient.get(BaseApplicationDahe.baseUrl,params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				topBean = new TopBean();
				Gson gson = new Gson();
				// The TopBean created just above is replaced by the one Gson returns.
				topBean = gson.fromJson(content, TopBean.class);

				int listNum = topBean.getContent_list().size();
				// With no sections, nothing is appended: no header, picture or description is
				// shown.
				if (listNum != 0) {
					view = View.inflate(TopicOfNewsDetial.this, R.layout.topnews_topview,null);
					image = (SmartImageView) view.findViewById(R.id.topic_news_detail_pic);
					textDescrip = (TextView) view.findViewById(R.id.descrip_tv);
					ImageLoader.getInstance().displayImage(topBean.getTitle_pic(), image);
					textDescrip.setText(topBean.getDescrip());
					linearLayout.addView(view);

					for (int i = 0; i < listNum; i++) {
						// num is a final copy of i, so each row listener looks up its own
						// section's info list.
						final int num = i;
						View view = View.inflate(TopicOfNewsDetial.this, R.layout.topic_news_single_title_layout, null);
						TextView text = (TextView) view.findViewById(R.id.topic_news_single_title);
						text.setText(topBean.getContent_list().get(i).getClassname());

						TopicDetailAdapter adapter = new TopicDetailAdapter(TopicOfNewsDetial.this, topBean.getContent_list().get(i).getInfo());
						ListView listView = (ListView) view.findViewById(R.id.home_list_view);
						listView.setAdapter(adapter);
						// Sizing runs only after the adapter is attached.
						ListViewUtil.setListViewHeightBasedOnChildren(listView);
						linearLayout.addView(view);
						listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(
									AdapterView<?> parent,
									View view, int position,
									long id) {
								Intent intent = new Intent(TopicOfNewsDetial.this, NewsDetailAty.class);
								// position indexes the section's info list directly, since these
								// lists add no header views. Integer.parseInt throws
								// NumberFormatException on a non-numeric id. The extra is an int,
								// not a String.
								intent.putExtra("id", Integer.parseInt(topBean.getContent_list().get(num).getInfo().get(position).getId()));
								startActivity(intent);
							}
						});
					}
				}
			}
		});
	}
}
