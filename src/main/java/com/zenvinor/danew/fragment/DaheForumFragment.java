/*
 * Builds a forum screen from a ViewPager of three pull-to-refresh lists (hot, sort, reveal) plus a
 * fourth list, listAty, which is loaded and wired but never added to the pager. onCreateView
 * inflates the layout and calls findViewById and then init. init creates the API object, pager,
 * listeners and backing lists, then starts the first load of each list. A first load reads the
 * disk cache when offline, or goes over HTTP through a per-list handler that caches the JSON
 * array, parses it with Gson and creates the adapter. After that, reaching the last row fetches
 * the next page and appends it, a pull-down refetches with the no-argument API call, replaces the
 * list and sets the page counter back to 2, and selecting page 2 turns on the publish button in
 * CommunityMainAty.
 */
package com.zenvinor.danew.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.dahe.news.R;

import com.zenvinor.danew.activity.CommunityAtyDetailAty;
import com.zenvinor.danew.activity.CommunityDetailAty;
import com.zenvinor.danew.activity.CommunityMainAty;
import com.zenvinor.danew.activity.CommunitySortDetailAty;
import com.zenvinor.danew.adapter.AtyListAdp;
import com.zenvinor.danew.adapter.RevealListAdp;
import com.zenvinor.danew.adapter.SortListAdp;
import com.zenvinor.danew.api.CommunityApi;
import com.zenvinor.danew.bean.AtyListBean;
import com.zenvinor.danew.bean.RevealListBean;
import com.zenvinor.danew.bean.SortListBean;
import com.zenvinor.danew.tools.CacheUtil;
import com.zenvinor.net.AsyncHttpClient;
import com.zenvinor.net.JsonHttpResponseHandler;
import com.zenvinor.utils.NetworkUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 大河论坛
 * */
public class DaheForumFragment extends Fragment{
	/**
	 * Root view inflated from community_forum; findViewById looks up the title texts, progress bar
	 * and pager inside it.
	 */
	private View myFragmentView;
	/**
	 * One loading indicator shared by every list: it is listForum's empty view, each first-load
	 * handler shows it in onStart and hides it in onFinish, and the offline paths hide it
	 * directly.
	 */
	private ProgressBar progressBar1;
	/**
	 * The list fields are inflated separately from community_list rather than found in the layout;
	 * initViewPager places three of them in the pager as pages.
	 */
	PullToRefreshListView listForum;
	PullToRefreshListView listReveal;
	PullToRefreshListView listSort;
	PullToRefreshListView listAty;
	/**
	 * Created at the start of init, before any request, and used later by the load-more and
	 * refresh listeners to build their URLs.
	 */
	CommunityApi api;
	/**
	 * Each footer is a last_refresh_view added as a non-selectable row; an empty load-more page
	 * hides footerHot or footerReveal, and a pull refresh shows them again.
	 */
	View footerHot;
	View footerReveal;
	View footerSort;
	View footerAty;
	/**
	 * Adapters stay null until a first load (network handler or cached data) creates them;
	 * load-more and refresh later call notifyDataSetChanged on them.
	 */
	RevealListAdp forumAdp;//热门
	AtyListAdp atyAdp;//活动
	RevealListAdp revealAdp;//随记报
	SortListAdp sortAdp;//同城
	
	/**
	 * Static so the static isShowPublish can read it; it holds the pager of whichever instance
	 * last ran onCreateView.
	 */
	static ViewPager vPager;
	/**
	 * Order here sets the page index (0 hot, 1 sort, 2 reveal), which must match the titles array
	 * and the position==2 checks.
	 */
	ArrayList<View> listViews;
	/**
	 * These lists are created in init before any init* call and passed to the adapters, so the
	 * handlers mutate them and then notify the adapter.
	 */
	ArrayList<RevealListBean> forumList;//热门
	ArrayList<SortListBean> sortList;//同城
	ArrayList<AtyListBean> atyList;//活动
	ArrayList<RevealListBean> revealList;//随记报
	TextView textForumHot,textForumReveal,textForumSort;
	/**
	 * Indexed by pager position, so titles[position] is the tab for that page.
	 */
	TextView[] titles;
	/**
	 * Next page number to request on load more; starts at 2 because the first load uses the
	 * no-argument call. A successful load-more adds one. On an empty page it first drops by one,
	 * so pageHot 2 goes 2 → 1 → 2 and the next scroll asks for page 2 again.
	 */
	int pageHot=2;
	int pageSort=2;
	int pageAty=2;
	int pageReveal=2;
	/**
	 * Set when a load-more request starts and cleared when it ends, so repeated last-item
	 * callbacks during one request do not send duplicate requests; the sort list has no such flag.
	 */
	boolean hotLoadingMore=false;
	boolean  revealLoadingMore=false;
	boolean  atyLoadingMore=false;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment framework attaches the returned view to
		// container itself.
		myFragmentView=inflater.inflate(R.layout.community_forum, container,
				false);
		// Must run before init, which uses the list views and title texts found or inflated here.
		findViewById(inflater);
		init();
		
		footerHot=View.inflate(getActivity(), R.layout.last_refresh_view, null);
		footerSort=View.inflate(getActivity(), R.layout.last_refresh_view, null);
		footerAty=View.inflate(getActivity(), R.layout.last_refresh_view, null);
		footerReveal=View.inflate(getActivity(), R.layout.last_refresh_view, null);
		// Only the sort footer starts hidden.
		footerSort.setVisibility(View.GONE);	
		// The null data and false flag make the footer row non-selectable, so it does not trigger
		// the item click listener.
		listForum.getRefreshableView().addFooterView(footerHot, null, false);
		listForum.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent=new Intent(getActivity(),CommunityDetailAty.class);
				// The row id is cast and used as an index into forumList, so this relies on the
				// adapter's getItemId returning the row's index in that list.
				RevealListBean bean=forumList.get((int) id);
			
				// Passes the bean's sort id as fid and its topic id as tid to the detail screen.
				intent.putExtra("fid", bean.getSortId());
				intent.putExtra("tid", bean.getTopicId());
				startActivity(intent);
				
			}
		});
		
		listForum.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {
			
			@Override
			public void onLastItemVisible() {
				// Only one hot load-more request at a time; the flag is set before the request is
				// sent.
				if(!hotLoadingMore){
					hotLoadingMore=true;
					AsyncHttpClient httpClient=new AsyncHttpClient();
			
				// Requests page pageHot with "10" as the second argument; the reply is read from
				// the thread_list array.
				httpClient.get(api.getForumHotList(pageHot,"10"), new JsonHttpResponseHandler(){
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						JSONArray list;
						try {
							list = response.getJSONArray("thread_list");
							// An empty page marks the end of the list: the footer is hidden and
							// the counter is lowered, which the increment below cancels out.
							if(list.length()==0){
								pageHot--;
								footerHot.setVisibility(View.GONE);
							}
							System.out.println("pagehot="+pageHot);
							// The anonymous TypeToken subclass keeps the generic type
							// LinkedList<RevealListBean> at run time so Gson can build typed
							// beans.
							Type listType = new TypeToken<LinkedList<RevealListBean>>() {
							}.getType();
							Gson gson = new Gson();
							LinkedList<RevealListBean> beans = gson.fromJson(list.toString(), listType);
							System.out.println("beans:"+beans);
							// Appends after the rows already shown, so earlier pages stay in
							// place.
							for(int i=0;i<beans.size();i++){
								forumList.add(beans.get(i));
							}
							forumAdp.notifyDataSetChanged();
							pageHot++;
							// onFinish clears the flag as well, so a failed request or a missing
							// thread_list does not stop later scrolls to the bottom.
							hotLoadingMore=false;
						} catch (JSONException e) {
							// A missing thread_list lands here with pageHot unchanged; onFinish
							// still clears hotLoadingMore.
							e.printStackTrace();
						}
						
					}
					public void onFinish() {
						super.onFinish();
						hotLoadingMore=false;
					}
				});}
			}
		});
		
		// The sort footer is added but stays hidden because of the setVisibility call above.
		listSort.getRefreshableView().addFooterView(footerSort, null, false);
		listSort.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent=new Intent(getActivity(),CommunitySortDetailAty.class);
				// Same id-as-index lookup as the hot list; fid and the sort name are passed to the
				// sort detail screen.
				SortListBean bean=sortList.get((int) id);
				System.out.println(bean);
				intent.putExtra("fid", bean.getSortId());
				intent.putExtra("title", bean.getSortName());
				startActivity(intent);
				
			}
		});
		listSort.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {
			
			@Override
			public void onLastItemVisible() {
				// No in-flight flag here, so each last-item callback sends a new request. The URL
				// takes no page, and the reply replaces sortList instead of appending; pageSort is
				// counted but not sent.
				AsyncHttpClient httpClient=new AsyncHttpClient();
				httpClient.get(api.getForumSortList(), new JsonHttpResponseHandler(){
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						JSONArray list;
						try {
							System.out.println("sort:"+response);
							list = response.getJSONArray("forum_list");
							// On an empty forum_list the decrement is undone by the increment
							// below, leaving pageSort unchanged.
							if(list.length()==0){
								pageSort--;
							}
							Type listType = new TypeToken<LinkedList<SortListBean>>() {
							}.getType();
							Gson gson = new Gson();
							LinkedList<SortListBean> beans = gson.fromJson(list.toString(), listType);
							// Clearing before refilling makes the sort list show exactly the
							// latest response.
							sortList.clear();
							for(int i=0;i<beans.size();i++){
								sortList.add(beans.get(i));
							}
							sortAdp.notifyDataSetChanged();
							pageSort++;
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
					}
				});
			}
		});
		
		listAty.getRefreshableView().addFooterView(footerAty, null, false);
		listAty.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent=new Intent(getActivity(),CommunityAtyDetailAty.class);
				// The activity detail screen gets the topic id plus a fixed type "dahe".
				intent.putExtra("tid", atyList.get((int) id).getTopicId());
				intent.putExtra("type", "dahe");
				startActivity(intent);
				
			}
		});
		listAty.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {
			
			@Override
			public void onLastItemVisible() {
				// Guards against overlapping activity load-more requests, the same way as the hot
				// list.
				if(!atyLoadingMore){
					atyLoadingMore=true;
					System.out.println("lastItem~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
					AsyncHttpClient httpClient=new AsyncHttpClient();
					// pageAty is turned into a string by concatenation, and "10" is passed as the
					// second argument.
					httpClient.get(api.getForumAtyList(pageAty+"","10"), new JsonHttpResponseHandler(){
						public void onSuccess(JSONObject response) {
							super.onSuccess(response);
							JSONArray list;
							try {
					
								System.out.println("aty:"+response);
								list = response.getJSONArray("thread_list");
								// Unlike the hot and reveal lists, an empty page here does not
								// hide footerAty; it only keeps pageAty unchanged after the
								// increment below.
								if(list.length()==0){
									pageAty--;
								}
								Type listType = new TypeToken<LinkedList<AtyListBean>>() {
								}.getType();
								Gson gson = new Gson();
								LinkedList<AtyListBean> beans = gson.fromJson(list.toString(), listType);
								for(int i=0;i<beans.size();i++){
									atyList.add(beans.get(i));
								}
								atyAdp.notifyDataSetChanged();
								pageAty++;
								atyLoadingMore=false;
							} catch (JSONException e) {
								e.printStackTrace();
							}
							
						}
						public void onFinish() {
							super.onFinish();
							atyLoadingMore=false;
						}
					});
				}
			}
		});
	
		listReveal.getRefreshableView().addFooterView(footerReveal, null, false);	
		listReveal.setOnItemClickListener(new OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				System.out.println("lenth:"+revealList.size());
				Intent intent=new Intent(getActivity(),CommunityDetailAty.class);
				// Looks up the bean by id as an index into revealList and passes only its topic id
				// as tid.
				RevealListBean bean=revealList.get((int) id);
				String tid=bean.getTopicId();
				intent.putExtra("tid", tid);
				startActivity(intent);
			}
		});
		listReveal.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {
			
			@Override
			public void onLastItemVisible() {
				// Guards against overlapping reveal load-more requests.
				if(!revealLoadingMore){
					revealLoadingMore=true;
					AsyncHttpClient httpClient=new AsyncHttpClient();
					// Sends pageReveal as a string and null as the second argument.
					httpClient.get(api.getForumRevealList(pageReveal+"",null), new JsonHttpResponseHandler(){
						public void onSuccess(JSONObject response) {
							super.onSuccess(response);
							JSONArray list;
							try {
								// Logs the same URL the request used, rebuilt from the current
								// pageReveal.
								System.out.println(api.getForumRevealList(pageReveal+"",null));
							System.out.println(response);
								list = response.getJSONArray("thread_list");
								if(list.length()==0){
									pageReveal--;
									// An empty page hides the footer; a pull refresh shows it again.
									footerReveal.setVisibility(View.GONE);
								}
								Type listType = new TypeToken<LinkedList<RevealListBean>>() {
								}.getType();
								Gson gson = new Gson();
								LinkedList<RevealListBean> beans = gson.fromJson(list.toString(), listType);
								for(int i=0;i<beans.size();i++){
									revealList.add(beans.get(i));
								}
								revealAdp.notifyDataSetChanged();
								pageReveal++;
								revealLoadingMore=false;
							} catch (JSONException e) {
								e.printStackTrace();
							}
							
						}
						public void onFinish() {
							super.onFinish();
							revealLoadingMore=false;
						}
					});
				}
			}
		});
		return myFragmentView;
	}
	
	/**
	 * Finds the fixed views in the fragment layout and inflates four separate
	 * PullToRefreshListView instances from one layout with no parent, so each page gets its own
	 * list.
	 */
	public void findViewById(LayoutInflater inflater){
		progressBar1 = (ProgressBar) myFragmentView.findViewById(R.id.progressBar1);
		textForumHot=(TextView) myFragmentView.findViewById(R.id.textForumHot);
		textForumSort=(TextView) myFragmentView.findViewById(R.id.textForumSort);
		textForumReveal=(TextView) myFragmentView.findViewById(R.id.textForumReveal);
	
		listForum=(PullToRefreshListView) inflater.inflate(R.layout.community_list, null);
		listSort=(PullToRefreshListView) inflater.inflate(R.layout.community_list, null);
		listAty=(PullToRefreshListView) inflater.inflate(R.layout.community_list, null);
		listReveal=(PullToRefreshListView) inflater.inflate(R.layout.community_list, null);
		vPager=(ViewPager) myFragmentView.findViewById(R.id.vPager);
		// While listForum has no rows, the shared progress bar is shown as its empty view.
		listForum.setEmptyView(progressBar1);
		// Only listSort gets an explicit mode; the other lists keep whatever mode the layout or
		// library default gives them.
		listSort.setMode(Mode.PULL_DOWN_TO_REFRESH);
		
	}
	/**
	 * Returns true when the reveal page (index 2) is showing; it reads the static vPager, so
	 * onCreateView must have run first.
	 */
	public static boolean isShowPublish(){
		return vPager.getCurrentItem()==2;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	 /**
	  * Handles the first network load of the activity list: caches the array, appends parsed beans
	  * to atyList and creates atyAdp, which the load-more and refresh code depend on.
	  */
	 private class AtyJsonHandler extends JsonHttpResponseHandler{

			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				// If the fragment is no longer attached when the reply arrives, there is no
				// Activity for caching or the adapter, so the reply is dropped.
				if(getActivity()==null) return;
				try {
					JSONArray hotList = response.getJSONArray("thread_list");
					// Caches the raw array under "Forum"/"aty" before parsing, the same key
					// initAty reads when offline.
					CacheUtil.cacheDataToDisk(getActivity(), "Forum", hotList, "aty");
					Type listType = new TypeToken<LinkedList<AtyListBean>>() {
					}.getType();
					Gson gson = new Gson();
					LinkedList<AtyListBean> beans = gson.fromJson(hotList.toString(), listType);
					for(int i=0;i<beans.size();i++){
						atyList.add(beans.get(i));
					}
					//init listView
					atyAdp = new AtyListAdp(getActivity(),atyList,listAty);
					listAty.setAdapter(atyAdp);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
			 @Override
		    public void onFailure(Throwable error, String content) {
		        super.onFailure(error, content);
		        if(getActivity()==null) return;
		        // Any network or HTTP failure shows a short toast, unless the fragment is
		        // detached.
		        Toast.makeText(getActivity(), "请求失败", Toast.LENGTH_SHORT).show();
		    }
			 @Override
		    public void onStart() {
		        super.onStart();
		        // All four first-load handlers show and hide the same progress bar, so it
		        // disappears when whichever request finishes first calls onFinish.
		        progressBar1.setVisibility(View.VISIBLE);
		    }

		    @Override
		    public void onFinish() {
		        super.onFinish();
		        progressBar1.setVisibility(View.GONE);
		    }
		}
	 /**
	  * Handles the first network load of the hot list; unlike the other handlers it does not call
	  * super.onSuccess, and it caches after parsing instead of before.
	  */
	 private class HotJsonHandler extends JsonHttpResponseHandler{

		@Override
		public void onSuccess(JSONObject response) {
			if(getActivity()==null) return;
			try {
				JSONArray hotList = response.getJSONArray("thread_list");
				
				Type listType = new TypeToken<LinkedList<RevealListBean>>() {
				}.getType();
				Gson gson = new Gson();
				LinkedList<RevealListBean> beans = gson.fromJson(hotList.toString(), listType);
				for(int i=0;i<beans.size();i++){
					forumList.add(beans.get(i));
				}
				//缓存数据
				CacheUtil.cacheDataToDisk(getActivity(), "Forum", hotList, "hot");
				//init listView
				forumAdp = new RevealListAdp(getActivity(),forumList,listForum);
				listForum.setAdapter(forumAdp);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
		 @Override
	    public void onFailure(Throwable error, String content) {
	        super.onFailure(error, content);
	        if(getActivity()==null) return;
	        Toast.makeText(getActivity(), "请求失败", Toast.LENGTH_SHORT).show();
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
	  * Handles the first network load of the reveal list, cached under "reveal", and creates
	  * revealAdp for later load-more and refresh calls.
	  */
	 private class RevealJsonHandler extends JsonHttpResponseHandler{

			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				if(getActivity()==null) return;
				try {
					JSONArray list = response.getJSONArray("thread_list");
					CacheUtil.cacheDataToDisk(getActivity(), "Forum", list, "reveal");
					Type listType = new TypeToken<LinkedList<RevealListBean>>() {
					}.getType();
					Gson gson = new Gson();
					LinkedList<RevealListBean> beans = gson.fromJson(list.toString(), listType);
					for(int i=0;i<beans.size();i++){
						revealList.add(beans.get(i));
					}
					//init listView
					revealAdp = new RevealListAdp(getActivity(),revealList,listReveal);
					listReveal.setAdapter(revealAdp);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
			 @Override
		    public void onFailure(Throwable error, String content) {
		        super.onFailure(error, content);
		        if(getActivity()==null) return;
		        Toast.makeText(getActivity(), "请求失败", Toast.LENGTH_SHORT).show();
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
	 * Handles the first network load of the sort list; its reply array is forum_list, not
	 * thread_list, and it is cached under "sort".
	 */
	private class SortJsonHandler extends JsonHttpResponseHandler{

			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				if(getActivity()==null) return;
				try {
					JSONArray list = response.getJSONArray("forum_list");
					CacheUtil.cacheDataToDisk(getActivity(), "Forum", list, "sort");
					Type listType = new TypeToken<LinkedList<SortListBean>>() {
					}.getType();
					Gson gson = new Gson();
					LinkedList<SortListBean> beans = gson.fromJson(list.toString(), listType);
					for(int i=0;i<beans.size();i++){
						sortList.add(beans.get(i));
					}
					//init listView
					sortAdp = new SortListAdp(getActivity(),sortList);
					// SortListAdp takes no list view, unlike the other adapters here.
					listSort.setAdapter(sortAdp);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
			 @Override
		    public void onFailure(Throwable error, String content) {
		        super.onFailure(error, content);
		        if(getActivity()==null) return;
		        Toast.makeText(getActivity(), "请求失败", Toast.LENGTH_SHORT).show();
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
	 * One listener class serves every list; onRefresh picks the branch by comparing refreshView to
	 * the list fields by reference.
	 */
	private class MyOnRefreshListener implements OnRefreshListener{
		@Override
		public void onRefresh(final PullToRefreshBase refreshView) {
			// The label is built from the current time when the pull starts, with date and time in
			// abbreviated form, and shown as the last-updated text.
			String label = "最后更新：" + DateUtils.formatDateTime(
					getActivity(),
					System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE	| DateUtils.FORMAT_ABBREV_ALL);

			// 显示最后更新的时间
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			
			// Pull, release and refreshing texts are set again on every refresh on the list being
			// refreshed.
			refreshView.getLoadingLayoutProxy().setPullLabel("下拉更新...");
			refreshView.getLoadingLayoutProxy().setReleaseLabel("释放立即更新...");
			refreshView.getLoadingLayoutProxy().setRefreshingLabel("正在更新...");
			if(refreshView==listReveal){
				AsyncHttpClient httpClient=new AsyncHttpClient();
				// The no-argument call fetches the same first batch as the initial load, which
				// then replaces the list.
				httpClient.get(api.getForumRevealList(), new JsonHttpResponseHandler(){
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						JSONArray list;
						try {
							list = response.getJSONArray("thread_list");
							Type listType = new TypeToken<LinkedList<RevealListBean>>() {
							}.getType();
							Gson gson = new Gson();
							LinkedList<RevealListBean> beans = gson.fromJson(list.toString(), listType);
							revealList.clear();
							for(int i=0;i<beans.size();i++){
								revealList.add(beans.get(i));
							}
							revealAdp.notifyDataSetChanged();
							// onFinish calls onRefreshComplete as well, so a failed request or a
							// missing array also closes the refresh header.
							refreshView.onRefreshComplete();
							// After a refresh the next load more asks for page 2 again, and the
							// footer that an empty page may have hidden is shown again.
							pageReveal=2;
							footerReveal.setVisibility(View.VISIBLE);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
					}
					public void onFinish() {
						super.onFinish();
						refreshView.onRefreshComplete();
					}
				});
			}else if(refreshView==listForum){
				AsyncHttpClient httpClient=new AsyncHttpClient();
				httpClient.get(api.getForumHotList(), new JsonHttpResponseHandler(){
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						JSONArray list;
						try {
							list = response.getJSONArray("thread_list");
							Type listType = new TypeToken<LinkedList<RevealListBean>>() {
							}.getType();
							Gson gson = new Gson();
							LinkedList<RevealListBean> beans = gson.fromJson(list.toString(), listType);
							forumList.clear();
							for(int i=0;i<beans.size();i++){
								forumList.add(beans.get(i));
							}
							forumAdp.notifyDataSetChanged();
							refreshView.onRefreshComplete();
							// Resets the hot paging and footer the same way as the reveal branch.
							pageHot=2;
							footerHot.setVisibility(View.VISIBLE);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
					}
					public void onFinish() {
						super.onFinish();
						refreshView.onRefreshComplete();
					}
				});
			}else if(refreshView==listSort){
				AsyncHttpClient httpClient=new AsyncHttpClient();
				httpClient.get(api.getForumSortList(), new JsonHttpResponseHandler(){
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						JSONArray list;
						try {
							System.out.println("sort:"+response);
							list = response.getJSONArray("forum_list");
							// Whatever the list length, a successful parse leaves pageSort at 2
							// because of the assignment further down.
							if(list.length()!=0){
								pageSort++;
								
							}
							Type listType = new TypeToken<LinkedList<SortListBean>>() {
							}.getType();
							Gson gson = new Gson();
							LinkedList<SortListBean> beans = gson.fromJson(list.toString(), listType);
							sortList.clear();
							for(int i=0;i<beans.size();i++){
								sortList.add(beans.get(i));
							}
							sortAdp.notifyDataSetChanged();
							refreshView.onRefreshComplete();
							pageSort=2;
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
					}
					public void onFinish() {
						super.onFinish();
						refreshView.onRefreshComplete();
					}
				});
			}else if(refreshView==listAty){
				AsyncHttpClient httpClient=new AsyncHttpClient();
				httpClient.get(api.getForumAtyList(), new JsonHttpResponseHandler(){
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						JSONArray list;
						try {
							System.out.println("aty:"+response);
							list = response.getJSONArray("thread_list");
							if(list.length()!=0){
								pageAty++;
								
							}
							Type listType = new TypeToken<LinkedList<AtyListBean>>() {
							}.getType();
							Gson gson = new Gson();
							LinkedList<AtyListBean> beans = gson.fromJson(list.toString(), listType);
							atyList.clear();
							for(int i=0;i<beans.size();i++){
								atyList.add(beans.get(i));
							}
							atyAdp.notifyDataSetChanged();
							refreshView.onRefreshComplete();
							pageAty=2;
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
					}
					public void onFinish() {
						super.onFinish();
						refreshView.onRefreshComplete();
					}
				});
			}
			

		}
	}
	/**
	 * With no network, fills forumList from the cached string. A null cache leaves the list empty
	 * and no adapter set, and the progress bar is hidden here because no handler will do it.
	 */
	private void initHot(){
		if(NetworkUtils.getNetworkState(getActivity())==NetworkUtils.TYPE_NO){
			Toast.makeText(getActivity(), "当前未联网，显示的是缓存数据", Toast.LENGTH_LONG).show();
			String s=CacheUtil.readCacheDataFromDiskByString(getActivity(), "Forum", "hot");
			Type listType = new TypeToken<LinkedList<RevealListBean>>() {
			}.getType();
			Gson gson = new Gson();
			if(s!=null){
				LinkedList<RevealListBean> beans = gson.fromJson(s, listType);
			for(int i=0;i<beans.size();i++){
				forumList.add(beans.get(i));
			}
			//init listView
			forumAdp = new RevealListAdp(getActivity(),forumList,listForum);
			listForum.setAdapter(forumAdp);
			}
			progressBar1.setVisibility(View.GONE);
		}else{
			AsyncHttpClient httpClient=new AsyncHttpClient();
			// Online, HotJsonHandler fills the list and creates the adapter when the reply
			// arrives, after init returns.
			httpClient.get(api.getForumHotList(), new HotJsonHandler());
		}
	}
/**
 * Same cache-or-network choice as initHot, using the "sort" cache key and SortJsonHandler.
 */
private void initSort(){
	if(NetworkUtils.getNetworkState(getActivity())==NetworkUtils.TYPE_NO){
		Toast.makeText(getActivity(), "当前未联网，显示的是缓存数据", Toast.LENGTH_LONG).show();
		String s=CacheUtil.readCacheDataFromDiskByString(getActivity(), "Forum", "sort");
		Type listType = new TypeToken<LinkedList<SortListBean>>() {
		}.getType();
		Gson gson = new Gson();
		if(s!=null){
			LinkedList<SortListBean> beans = gson.fromJson(s, listType);
		for(int i=0;i<beans.size();i++){
			sortList.add(beans.get(i));
		}
		//init listView
		sortAdp = new SortListAdp(getActivity(),sortList);
		listSort.setAdapter(sortAdp);
		}
		progressBar1.setVisibility(View.GONE);
	}else{
		AsyncHttpClient httpClient=new AsyncHttpClient();
		httpClient.get(api.getForumSortList(), new SortJsonHandler());
	}
}
/**
 * Same cache-or-network choice for the activity list, using the "aty" key and AtyJsonHandler.
 */
private void initAty(){
	if(NetworkUtils.getNetworkState(getActivity())==NetworkUtils.TYPE_NO){
		Toast.makeText(getActivity(), "当前未联网，显示的是缓存数据", Toast.LENGTH_LONG).show();
		String s=CacheUtil.readCacheDataFromDiskByString(getActivity(), "Forum", "aty");
		Type listType = new TypeToken<LinkedList<AtyListBean>>() {
		}.getType();
		Gson gson = new Gson();
		if(s!=null){
			LinkedList<AtyListBean> beans = gson.fromJson(s, listType);
			for(int i=0;i<beans.size();i++){
				atyList.add(beans.get(i));
			}
			//init listView
			atyAdp = new AtyListAdp(getActivity(),atyList,listAty);
			listAty.setAdapter(atyAdp);
		}
		progressBar1.setVisibility(View.GONE);
	}else{
		AsyncHttpClient httpClient=new AsyncHttpClient();
		httpClient.get(api.getForumAtyList(), new AtyJsonHandler());
	}
}
/**
 * Same cache-or-network choice for the reveal list, using the "reveal" key and RevealJsonHandler.
 */
private void initReveal(){
	if(NetworkUtils.getNetworkState(getActivity())==NetworkUtils.TYPE_NO){
		Toast.makeText(getActivity(), "当前未联网，显示的是缓存数据", Toast.LENGTH_LONG).show();
		String s=CacheUtil.readCacheDataFromDiskByString(getActivity(), "Forum", "reveal");
		Type listType = new TypeToken<LinkedList<RevealListBean>>() {
		}.getType();
		Gson gson = new Gson();
		if(s!=null){
			LinkedList<RevealListBean> beans = gson.fromJson(s, listType);
			for(int i=0;i<beans.size();i++){
				revealList.add(beans.get(i));
			}
			//init listView
			revealAdp = new RevealListAdp(getActivity(),revealList,listReveal);
			listReveal.setAdapter(revealAdp);
		}
		progressBar1.setVisibility(View.GONE);
	}else{
		AsyncHttpClient httpClient=new AsyncHttpClient();
		httpClient.get(api.getForumRevealList(), new RevealJsonHandler());
	}
}
/**
 * Order matters: api must exist before any request, titles needs the views from findViewById, and
 * the four backing lists must exist before the init* calls, whose offline paths fill them
 * synchronously.
 */
public void init(){
	api=new CommunityApi(getActivity());
	initViewPager();
	// Tab order hot, sort, reveal matches the page order in initViewPager.
	titles=new TextView[]{textForumHot,textForumSort,textForumReveal};
	setTitleBg(titles[0]);
	// Only the three paged lists get a pull-refresh listener. The listAty branch in
	// MyOnRefreshListener runs only if one is registered on listAty.
	listForum.setOnRefreshListener(new MyOnRefreshListener());
	listSort.setOnRefreshListener(new MyOnRefreshListener());
	listReveal.setOnRefreshListener(new MyOnRefreshListener());
	
	// Created before the load calls below, since both the cached and the network paths add to
	// these lists.
	forumList=new ArrayList<RevealListBean>();
	sortList=new ArrayList<SortListBean>();
	atyList=new ArrayList<AtyListBean>();
	revealList=new ArrayList<RevealListBean>();
	
	textForumHot.setOnClickListener(new MyBtnClickListener());
	textForumSort.setOnClickListener(new MyBtnClickListener());
	textForumReveal.setOnClickListener(new MyBtnClickListener());
	
	//热门
	initHot();
	//同城
	initSort();
	//活动
	initAty();
	//随记报
	initReveal();

	
}
    /**
     * Builds the three pages; an offscreen limit of 2 keeps all three lists attached, so switching
     * tabs does not remove and re-add them.
     */
    private void initViewPager() {
        listViews = new ArrayList<View>();   
        listViews.add(listForum);
        listViews.add(listSort);
        listViews.add(listReveal);
		vPager.setAdapter(new MyPagerAdapter(listViews));
		vPager.setOnPageChangeListener(new MyOnPageChangeListener());
		vPager.setOffscreenPageLimit(2);
    }
	 /**
     * 顶部标题点击事件
     */
    private class MyBtnClickListener implements OnClickListener {
        /**
         * Maps each tab's view id to its page and highlights that tab; moving the pager also fires
         * onPageSelected, which sets the same highlight.
         */
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.textForumHot:
                vPager.setCurrentItem(0);
                setTitleBg(titles[0]);
                break;
            case R.id.textForumSort:
                vPager.setCurrentItem(1);
                setTitleBg(titles[1]);
                break;
            case R.id.textForumReveal:
                vPager.setCurrentItem(2);
                setTitleBg(titles[2]);
                break;
            default:
                break;
            }
        }
    }
    public class MyOnPageChangeListener implements OnPageChangeListener {

        public void onPageScrollStateChanged(int state) {

        }

        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        /**
         * Highlights the tab for the new page. Page 2 shows the publish button and sets
         * CommunityMainAty.fid from a string resource, while other pages hide the button and leave
         * fid as it was.
         */
        public void onPageSelected(int position) {
            setTitleBg(titles[position]);
            if (position==2) {
				CommunityMainAty.showPublishBTN(true);
				CommunityMainAty.fid=getResources().getString(R.string.fid_sui_ji_bao);
			}else{
				CommunityMainAty.showPublishBTN(false);
			}
        }

    }
    /**
     * Serves a fixed list of views as pages; each view is its own page key, so isViewFromObject is
     * a reference check.
     */
    public class MyPagerAdapter extends PagerAdapter {
        public ArrayList<View> mListViews;

        public MyPagerAdapter(ArrayList<View> mListViews) {
            this.mListViews = mListViews;
        }

        /**
         * Removes the page view from the pager but keeps it in mListViews, so instantiateItem can
         * add the same view back.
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

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(mListViews.get(position), 0);
            return mListViews.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        /**
         * Returning null means the adapter saves no state of its own.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View container) {
        }
    }
    /**
     * Clears every tab first (alpha 0 on any old background, then no background and black3 text),
     * then gives tv the selected background and red text.
     */
    private void setTitleBg(TextView tv) {
        for (int i = 0; i < titles.length; i++) {
        	if(titles[i].getBackground()!=null){
        		titles[i].getBackground().setAlpha(0);
        	}
           
            titles[i].setTextColor(getResources().getColor(R.color.black3));
            titles[i].setBackgroundResource(0);
        }
        tv.setBackgroundResource(R.drawable.comm_meun_click_bg);
        // Sets full opacity back on, since the loop set alpha 0 on the previous background and
        // drawables loaded from the same resource can share that state.
        tv.getBackground().setAlpha(255);
        tv.setTextColor(getResources().getColor(R.color.redtext));
    }
   
}
