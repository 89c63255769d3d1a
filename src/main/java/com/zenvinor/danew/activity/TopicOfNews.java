/*
 * Lists the topics of one category and opens a topic's detail screen on tap. setContentLayout does
 * all the setup: it reads the category id from the launching intent, binds the views, starts the
 * request and wires the back button, leaving findViewById and init empty. TopicHandler is given
 * NetHandler, whose TOPIC_OK message carries the topic list that fills the view and enables the
 * row listener.
 */
package com.zenvinor.danew.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import cn.dahe.news.R;

import com.zenvinor.danew.adapter.TopicAdapter;
import com.zenvinor.danew.bean.TopicBean;
import com.zenvinor.danew.handler.TopicHandler;
import com.zenvinor.net.AsyncHttpClient;
import com.zenvinor.net.RequestParams;

import java.util.ArrayList;

public class TopicOfNews extends BaseActivityDahe {

	private Button button;
	private ListView lv;
	private TopicAdapter adapter;
	private String cid;
	
	private ArrayList<TopicBean> list=new ArrayList<TopicBean>();
	
	/**
	 * Created as a field, so the no-argument Handler constructor binds it to the looper of the
	 * thread that builds the activity, which lets handleMessage touch the views.
	 */
	private NetHandler handler=new NetHandler();
	
	@Override
	public void setContentLayout() {
		this.setContentView(R.layout.news_topic);
		// cid must be read before getDataFromServer runs, because that method sends it as a
		// request parameter.
		cid=this.mIntent.getStringExtra("id");
		
		lv=(ListView) findViewById(R.id.topic_news_lv);
		button=(Button) findViewById(R.id.btn_topic_back);
		getDataFromServer();
		
		button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				TopicOfNews.this.finish();
				TopicOfNews.this.overridePendingTransition(R.anim.slide_in_from_left,
						R.anim.slide_out_to_right);
				
			}
		});

	}

	@Override
	public void findViewById() {
		
	}

	@Override
	public void getDataFromServer() {
		AsyncHttpClient client=new AsyncHttpClient();
		RequestParams params=new RequestParams();
		params.put("json", "get_subject_list");
		params.put("cid", cid);
		// Only the first page of up to 100 topics is requested.
		params.put("page", "1");
		params.put("page_size", "100");
		client.get(BaseApplicationDahe.baseUrl, params, new TopicHandler(handler));
		
	}

	@Override
	public void init() {
		
	}

	public class NetHandler extends Handler {

		public static final int TOPIC_OK = 1;

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what==TOPIC_OK){
				// The list and the click listener are set together, so position indexes the list
				// the adapter shows.
				list=(ArrayList<TopicBean>) msg.obj;
				adapter=new TopicAdapter(list, TopicOfNews.this);
				lv.setAdapter(adapter);
				
				lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent(TopicOfNews.this,
								TopicOfNewsDetial.class);
						// The topic id is passed as a string extra under the key id, the same key
						// this activity reads its own cid from.
						intent.putExtra("id", list.get(position).getTopicId()+"");
						startActivity(intent);
					}
				});
				
			}
			
		}
		
	}

}
