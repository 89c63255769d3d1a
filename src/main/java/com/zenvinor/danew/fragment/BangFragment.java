/*
 * Shows two swipeable pages, a paged list of hot threads and a list of boards, and fills both from
 * the community API. onCreateView inflates the layout, then findViewById must run before init,
 * because init hands the two list views to the pager and attaches their adapters. Each list starts
 * with a request whose handler appends the parsed beans to the list its adapter wraps.
 * Pull-to-refresh clears and refills that same list, and reaching the end of the hot list requests
 * the next page. Tab clicks and page swipes both go through setTitleBg, so the highlighted tab
 * follows the page that is shown.
 */
package com.zenvinor.danew.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.dahe.news.R;

import com.zenvinor.danew.activity.CommunityAtyDetailAty;
import com.zenvinor.danew.activity.CommunityBangSortDetailAty;
import com.zenvinor.danew.adapter.AtyListAdp;
import com.zenvinor.danew.adapter.SortListAdp;
import com.zenvinor.danew.api.CommunityApi;
import com.zenvinor.danew.bean.AtyListBean;
import com.zenvinor.danew.bean.SortListBean;
import com.zenvinor.net.AsyncHttpClient;
import com.zenvinor.net.JsonHttpResponseHandler;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps its views, lists and counters in fields because the anonymous handlers and inner classes
 * read and write them after onCreateView has returned.
 */
public class BangFragment extends Fragment{
	private View myFragmentView;
	CommunityApi api;
	
	private ProgressBar progressBar1;
	
	ViewPager bangPager;
	TextView textBangHot,textBangSort;
	
	PullToRefreshListView listBang;
	AtyListAdp atyAdp;
	ArrayList<AtyListBean> atyList;
	View footerHot;
	/**
	 * Page number the next load-more request asks for. It rises by one after each load-more
	 * response that parses, and a hot-list refresh sets it back to 2.
	 */
	int pageBang=2;
	
	View footerSort;
	/**
	 * Page counter for the board list; a refresh of that list sets it back to 2.
	 */
	int pageBangSort=2;
	/**
	 * Guards against overlapping load-more requests. It is cleared when the request finishes,
	 * whether it succeeded or failed.
	 */
	boolean bangLoadingMore=false;
	PullToRefreshListView listBangSort;
	SortListAdp sortAdp;
	ArrayList<SortListBean> sortList;
	
	
	/**
	 * The two page views in pager order: index 0 is the hot list and index 1 is the board list,
	 * matching the cases in onPageSelected and the tab clicks.
	 */
	ArrayList<View> listViews;
	
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		myFragmentView=inflater.inflate(R.layout.community_bang, container, false);
		
		findViewById(inflater);
		
		init();
		
		// Both footers use the same layout but are separate inflations, since a view can sit in
		// only one parent list.
		footerHot=View.inflate(getActivity(), R.layout.last_refresh_view, null);
		footerSort=View.inflate(getActivity(), R.layout.last_refresh_view, null);
		// The board list's footer starts hidden, and nothing in this class makes it visible again.
		footerSort.setVisibility(View.GONE);
		
		//事件
		listBang.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent=new Intent(getActivity(), CommunityAtyDetailAty.class);
				// position also counts the pull-to-refresh header row, so the row id is used as the
				// index into atyList instead.
				String tid=atyList.get((int)id).getTopicId();
				intent.putExtra("tid", tid);
				intent.putExtra("type", "bang");
				startActivity(intent);
			}
		});
		//滑到底部加载更多
		listBang.getRefreshableView().addFooterView(footerHot, null, false);
		// Each time the last row comes into view, one request is sent for page pageBang with 10
		// rows, unless a request is already running.
		listBang.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				if(!bangLoadingMore){
					bangLoadingMore=true;
					
					AsyncHttpClient client=new AsyncHttpClient();
					client.get(api.getBangHotList(pageBang+"","10"), new JsonHttpResponseHandler(){
						@Override
						public void onSuccess(JSONObject response) {
							super.onSuccess(response);
							try {
								System.out.println("bang:"+response);
								JSONArray list=response.getJSONArray("thread_list");
								
								// An empty page marks the end, so the footer is hidden. The
								// counter is lowered so that the pageBang++ below leaves it
								// unchanged: for example 3 drops to 2, then goes back to 3, and
								// the next scroll to the bottom asks for page 3 again.
								if(list.length()==0){
									pageBang--;
									footerHot.setVisibility(View.GONE);
								}
								
								Type listType=new TypeToken<LinkedList<AtyListBean>>(){}.getType();
								Gson gson=new Gson();
								// New rows are appended to the list the current adapter already
								// holds, so notifyDataSetChanged is enough here, unlike the first
								// load, which installs a new adapter.
								LinkedList<AtyListBean> beans=gson.fromJson(list.toString(), listType);
								for(int i=0;i<beans.size();i++){
									atyList.add(beans.get(i));
								}
								
								atyAdp.notifyDataSetChanged();
								
								pageBang++;
								bangLoadingMore=false;
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						
						@Override
						public void onFinish() {
							super.onFinish();
							bangLoadingMore=false;
						}
					});
				}
			}
		});
		
		//热块排行榜
		listBangSort.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent=new Intent(getActivity(), CommunityBangSortDetailAty.class);
				// As in the hot list, the row id rather than the position is used to index
				// sortList.
				SortListBean item=sortList.get((int)id);
				String fid=item.getSortId();
				String title=item.getSortName();
				intent.putExtra("fid", fid);
				intent.putExtra("title", title);
				startActivity(intent);
			}
		});
		
		// The footer is added even though it stays hidden, and no load-more listener is set on
		// this list.
		listBangSort.getRefreshableView().addFooterView(footerSort, null, false);
		
		return myFragmentView;
	}
	
	/**
	 * Must run after myFragmentView is inflated. The two lists are inflated with no parent so that
	 * the pager adapter can add them itself. Both use progressBar1 as their empty view, so it
	 * shows while either list has no rows. Only the board list is limited to pull-down refresh.
	 */
	public void findViewById(LayoutInflater inflater){
		progressBar1=(ProgressBar) myFragmentView.findViewById(R.id.progressBar1);
		
		textBangHot=(TextView) myFragmentView.findViewById(R.id.textBangHot);
		textBangSort=(TextView) myFragmentView.findViewById(R.id.textBangSort);
		bangPager=(ViewPager) myFragmentView.findViewById(R.id.bangPager);
		
		listBang=(PullToRefreshListView) inflater.inflate(R.layout.community_list, null);
		listBangSort=(PullToRefreshListView) inflater.inflate(R.layout.community_list, null);
		
		listBang.setEmptyView(progressBar1);
		listBangSort.setEmptyView(progressBar1);
		
		listBangSort.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
	}
	
	/**
	 * Sends the first hot-list request. HotJsonHandler appends the rows and shows progressBar1
	 * while the request runs.
	 */
	private void initAtyData(){
		AsyncHttpClient client=new AsyncHttpClient();
		client.get(api.getBangHotList(), new HotJsonHandler());
	}
	
	private void initSort(){
		AsyncHttpClient client=new AsyncHttpClient();
		client.get(api.getBangSortList(), new SortJsonHandler());
	}
	
	/**
	 * Relies on findViewById having run, since it uses the list, pager and tab views. atyList and
	 * sortList are created before their requests go out, so each handler has a list to fill.
	 */
	public void init(){
		api=new CommunityApi(getActivity());
		initViewPager();
		
		listBang.setOnRefreshListener(new MyOnRefreshListener());
		listBangSort.setOnRefreshListener(new MyOnRefreshListener());
		
		atyList=new ArrayList<AtyListBean>();
		
		initAtyData();
		// This adapter wraps the same atyList and is attached at once, so a refresh after a failed
		// first load still shows its rows. HotJsonHandler replaces it once the first data arrives.
		atyAdp=new AtyListAdp(getActivity(), atyList, listBang);
		listBang.setAdapter(atyAdp);
		
		
		
		sortList=new ArrayList<SortListBean>();
		initSort();
		sortAdp=new SortListAdp(getActivity(), sortList);
		listBangSort.setAdapter(sortAdp);
		
		
		
		textBangHot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bangPager.setCurrentItem(0);
				setTitleBg(textBangHot);
			}
		});
		textBangSort.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bangPager.setCurrentItem(1);
				setTitleBg(textBangSort);
			}
		});
		
		// The hot tab starts highlighted to match page 0, which the pager shows first.
		setTitleBg(textBangHot);
	}
	
	
	private void initViewPager() {
		listViews=new ArrayList<View>();
		listViews.add(listBang);
		listViews.add(listBangSort);
		
		bangPager.setAdapter(new MyPagerAdapter(listViews));
		bangPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}
	
	/**
	 * Resets every tab to a transparent background and black3 text, then gives tv the click
	 * background at full alpha and redtext colour. The null check covers a tab that has never been
	 * selected and may have no background yet.
	 */
	private void setTitleBg(TextView tv){
		TextView[] titles={textBangHot,textBangSort};
		for (int i = 0; i < titles.length; i++) {
			if (titles[i].getBackground()!=null) {
				titles[i].getBackground().setAlpha(0);
			}
			titles[i].setTextColor(getResources().getColor(R.color.black3));
		}
		tv.setBackgroundResource(R.drawable.comm_meun_click_bg);
		tv.getBackground().setAlpha(255);
		tv.setTextColor(getResources().getColor(R.color.redtext));
	}
	
	/**
	 * Handles the first hot-list load by appending the parsed thread_list beans to atyList and
	 * binding a fresh adapter to listBang. A missing thread_list key throws a JSONException, which
	 * is only printed, so the list stays as it was.
	 */
	private class HotJsonHandler extends JsonHttpResponseHandler{
		
		@Override
		public void onSuccess(JSONObject response) {
			super.onSuccess(response);
			try {
				JSONArray hotList=response.getJSONArray("thread_list");
				
				Type listType=new TypeToken<LinkedList<AtyListBean>>(){}.getType();
				Gson gson=new Gson();
				LinkedList<AtyListBean> beans=gson.fromJson(hotList.toString(), listType);
				System.out.println("beans:"+beans);
				for(int i=0;i<beans.size();i++){
					atyList.add(beans.get(i));
				}
				
				atyAdp=new AtyListAdp(getActivity(), atyList,listBang);
				listBang.setAdapter(atyAdp);
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			// The request can finish after the fragment is detached, when getActivity returns null
			// and no toast can be built.
			if(getActivity()==null) return;
			Toast.makeText(getActivity(), "请求失败",Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onStart() {
			super.onStart();
			progressBar1.setVisibility(View.VISIBLE);
		}

		@Override
		public void onFinish() {
			super.onFinish();
			progressBar1.setVisibility(View.GONE);
		}
	}
	

	/**
	 * Follows the same flow as HotJsonHandler, but reads forum_list into sortList and rebinds
	 * listBangSort.
	 */
	private class SortJsonHandler extends JsonHttpResponseHandler{
		
		@Override
		public void onSuccess(JSONObject response) {
			super.onSuccess(response);
			try {
				JSONArray list=response.getJSONArray("forum_list");
				
				Type listType=new TypeToken<LinkedList<SortListBean>>(){}.getType();
				Gson gson=new Gson();
				LinkedList<SortListBean> beans=gson.fromJson(list.toString(), listType);
				for(int i=0;i<beans.size();i++){
					sortList.add(beans.get(i));
				}
				
				sortAdp=new SortListAdp(getActivity(), sortList);
				listBangSort.setAdapter(sortAdp);
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			if(getActivity()==null) return;
			Toast.makeText(getActivity(), "请求失败",Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onStart() {
			super.onStart();
			// Both handlers drive the one shared progressBar1, so whichever request finishes first
			// hides it while the other may still be loading.
			progressBar1.setVisibility(View.VISIBLE);
		}

		@Override
		public void onFinish() {
			super.onFinish();
			progressBar1.setVisibility(View.GONE);
		}
	}
	

	//ViewPager的适配器
	public class MyPagerAdapter extends PagerAdapter {
		public ArrayList<View> mListViews;

		public MyPagerAdapter(ArrayList<View> mListViews) {
			this.mListViews = mListViews; 
		}

		/**
		 * Removes the view for this position from the pager. The view stays in mListViews, so
		 * instantiateItem can add it back later.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mListViews.get(position));
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public int getCount() {
			return mListViews.size(); 
		}

		/**
		 * Inserts the page view into the pager and returns that same view as the page key, which
		 * is why isViewFromObject can compare by identity.
		 */
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(mListViews.get(position), 0);
			return mListViews.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view==object; 
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			// No pager state is saved, so restoreState has nothing to read.
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}
	}
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int status) {
		}
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}
		/**
		 * Keeps the highlighted tab in step with swipes. A tab click also reaches here when it
		 * changes the page, so setTitleBg may run twice with the same tab.
		 */
		@Override
		public void onPageSelected(int page) {
			switch (page) {
			case 0:
				setTitleBg(textBangHot);
				break;
			case 1:
				setTitleBg(textBangSort);
				break;
			default:
				break;
			}
		}
	}
	
	//PulltoRefresh的刷新
		public class MyOnRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {

			/**
			 * Each list gets its own instance of this listener, and comparing refreshView by
			 * identity picks which feed to reload.
			 */
			@Override
			public void onRefresh(final PullToRefreshBase<ListView> refreshView) {

				// The label holds the current date and time in abbreviated form, so the header
				// shows when this pull started.
				String label = "最后更新：" + DateUtils.formatDateTime(getActivity(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_ABBREV_ALL);

				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				refreshView.getLoadingLayoutProxy().setPullLabel("下拉更新...");
				refreshView.getLoadingLayoutProxy().setReleaseLabel("释放立即更新...");
				refreshView.getLoadingLayoutProxy().setRefreshingLabel("正在更新...");

				//下拉刷新
				if (refreshView==listBang) {
					AsyncHttpClient client=new AsyncHttpClient();
					client.get(api.getBangHotList(), new JsonHttpResponseHandler(){
						@Override
						public void onSuccess(JSONObject response) {
							super.onSuccess(response);
							try {
								System.out.println("bang:"+response);
								
								JSONArray list=response.getJSONArray("thread_list");
								Type listType=new TypeToken<LinkedList<AtyListBean>>(){}.getType();
								Gson gson=new Gson();
								LinkedList<AtyListBean> beans=gson.fromJson(list.toString(), listType);
								
								// A refresh replaces rows rather than appending them. The list is
								// cleared and refilled in place, so the adapter already attached
								// to listBang sees the new rows.
								atyList.clear();
								for(int i=0;i<beans.size();i++){
									atyList.add(beans.get(i));
								}
								
								atyAdp.notifyDataSetChanged();
								
								// Without this call the refresh header stays open. onFinish below
								// calls it as well, for a failed request or parse.
								refreshView.onRefreshComplete();//一定要加上--更新完成
								
								// Resets paging, so after a refresh the next load-more asks for
								// page 2 again.
								pageBang=2;
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						
						@Override
						public void onFinish() {
							super.onFinish();
							refreshView.onRefreshComplete();
						}
					});
				}else if (refreshView==listBangSort) {
					AsyncHttpClient client=new AsyncHttpClient();
					client.get(api.getBangSortList(), new JsonHttpResponseHandler(){
						@Override
						public void onSuccess(JSONObject response) {
							super.onSuccess(response);
							try {
								System.out.println("sort:"+response);
								
								JSONArray list=response.getJSONArray("forum_list");
								Type listType=new TypeToken<LinkedList<SortListBean>>(){}.getType();
								Gson gson=new Gson();
								LinkedList<SortListBean> beans=gson.fromJson(list.toString(), listType);
								
								sortList.clear();
								for(int i=0;i<beans.size();i++){
									sortList.add(beans.get(i));
								}
								
								sortAdp.notifyDataSetChanged();
								
								refreshView.onRefreshComplete();//一定要加上--更新完成
								
								pageBangSort=2;
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						
						@Override
						public void onFinish() {
							super.onFinish();
							// Closes the header when the request fails or forum_list is missing.
							// After a success it repeats the call already made in onSuccess.
							refreshView.onRefreshComplete();
						}
					});
				}
				
			}

		}
}
