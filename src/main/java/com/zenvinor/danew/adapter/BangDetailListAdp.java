/*
 * Binds forum reply beans to rows whose body is a WebView showing the reply's HTML. When a reply
 * has an attachment object, setContent rewrites its [attachment=id] tags into img elements before
 * loading. Tapping a row opens the keyboard, points the shared reply EditText at that author and
 * passes the reply's pid to CommunityBangDetailAty, so the screen's next reply targets it. Links
 * inside the HTML open in other apps instead of in the row.
 */
package com.zenvinor.danew.adapter;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dahe.news.R;

import com.zenvinor.danew.activity.CommunityBangDetailAty;
import com.zenvinor.danew.bean.ForumDetailListBean;
import com.zenvinor.danew.info.ConstantDahe;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class BangDetailListAdp extends BaseAdapter{
	
	private Context mContext;
	private ArrayList<ForumDetailListBean> dataList;
	PullToRefreshListView list;
	
	EditText edit;
	
	public BangDetailListAdp(Context mContext, ArrayList<ForumDetailListBean> dataList, PullToRefreshListView list, EditText edit) {
		this.mContext = mContext;
		this.dataList = dataList;
		this.list = list;
		this.edit = edit;
	}
	
	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@SuppressLint("NewApi") @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.community_detail_item, null);
			holder = new ViewHolder();
			holder.relReply = (RelativeLayout) convertView.findViewById(R.id.rel_commu_detail_reply);
			holder.textReplyAuthor = (TextView) convertView.findViewById(R.id.text_reply_author);
			holder.textReplyTime = (TextView) convertView.findViewById(R.id.text_reply_time);
			holder.web = (WebView) convertView.findViewById(R.id.text_reply_content1);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		final ForumDetailListBean item = dataList.get(position);
		holder.textReplyAuthor.setText(item.getAuthor());
		holder.textReplyTime.setText(item.getPostdate());
		holder.relReply.setTag(item.getPid());
		holder.web.setBackgroundColor(mContext.getResources().getColor(R.color.background)); 
        
		WebSettings webSet = holder.web.getSettings();
		// SINGLE_COLUMN fits the reply HTML into one column the width of the row instead of the
		// page's own width.
		webSet.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		
		holder.web.setWebViewClient(new WebViewClient(){
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every link becomes an ACTION_VIEW intent. NEW_TASK is needed because mContext is
				// only known to be a Context, and starting an activity from a non-activity context
				// requires it. Returning true keeps the WebView from loading the page itself, and
				// if no app can handle the link, the error is only logged.
				Intent it = new Intent(Intent.ACTION_VIEW);
				it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
				it.setData(Uri.parse(url));
				try {
					mContext.startActivity(it);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
				return true;
			}
		
		});
		
		// The listener is reset on every bind, so a recycled row always acts on the item it
		// currently shows, captured here as the final item.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				System.out.println("=====convertView click====");
                System.out.println("=====" + item.getAuthor());

                InputMethodManager inputMgr = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMgr.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);

                edit.setHint("回复" + item.getAuthor() + ":");
                edit.requestFocus();
                // changePid is static on the activity, so the selected pid is shared screen state
                // and each tap replaces the previous one.
                CommunityBangDetailAty.changePid(item.getPid());
			}
		});
		
		// Without an attachment object the content is loaded unchanged, so any attachment tags
		// stay as literal text.
		if(item.getObj() != null){
			
			String html =  setContent(item.getContent(), item.getObj());
	        holder.web.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
	        
	        
		} else {
			
			holder.web.loadDataWithBaseURL(null, item.getContent(), "text/html", "UTF-8", null);
		}
		
		// The sizes are reapplied on every bind so that each row uses the current content-size
		// setting.
		float size = ConstantDahe.getContentSize(mContext);
		holder.textReplyAuthor.setTextSize(size);
		holder.textReplyTime.setTextSize(size);
		
		return convertView;
	}
	
	// Replaces each [attachment=id] tag with an <img> for the matching URL
	private String setContent(String content, JSONObject jsonObj) {
    	// Copies the attachment keys and their URLs into two parallel arrays indexed by j, then
    	// replaces each tag in turn. For content x[attachment=7]y and object {"7":"a.jpg"} the
    	// result is x<img src='a.jpg' />y. A key whose value can't be read as a string leaves a
    	// null URL, which becomes an empty src.
    	String[] imgId = new String[jsonObj.length()];
    	String[] imgUrl = new String[jsonObj.length()];
    	Iterator<String> i = jsonObj.keys();
    	int j = 0;
    	while (i.hasNext()) {
    		
    		imgId[j] = i.next();

    		try {
				imgUrl[j] = jsonObj.getString(imgId[j]);
				System.out.println(imgUrl[j]);
			} catch (JSONException e) {
				e.printStackTrace();
			}
    		j++;
    	}

    	for (j = 0; j < imgId.length; j++) {
    		content = content.replace("[attachment=" + imgId[j] + "]", getImageHtml(imgUrl[j]));
    	}
    	System.out.println(content);
    	return content;
    }


    /**
     * htmlEncode escapes quotes and angle brackets, so the URL stays inside the single-quoted src
     * attribute.
     */
    private String getImageHtml(String imgUrl) {

        return "<img src='" + (imgUrl == null ? "" : TextUtils.htmlEncode(imgUrl)) + "' />";
    }
    
	class ViewHolder{
		RelativeLayout relReply;
		TextView textReplyAuthor;
		TextView textReplyTime;
		WebView web;
	}
	
}
