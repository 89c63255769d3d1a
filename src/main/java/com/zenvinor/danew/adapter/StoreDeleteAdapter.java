/*
 * Renders favourites in store_delete_list_item rows, each with a title and a delete button. A
 * click sends a del_favorate request carrying the bean's cid and the global token to the app's
 * base URL. Only a response with status 1 removes the bean from the list this adapter shares with
 * its creator and refreshes the view. Any other status shows a failure toast and leaves the list
 * alone.
 */
package com.zenvinor.danew.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.dahe.news.R;

import com.zenvinor.danew.activity.BaseApplicationDahe;
import com.zenvinor.danew.bean.StoreBean;
import com.zenvinor.danew.info.ConstantDahe;
import com.zenvinor.net.AsyncHttpClient;
import com.zenvinor.net.JsonHttpResponseHandler;
import com.zenvinor.net.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The favourites in edit mode: each row has a delete button that removes the favourite on the
 * server and then from the shared list.
 */
public class StoreDeleteAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<StoreBean> list;

	public StoreDeleteAdapter(Context context, ArrayList<StoreBean> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.store_delete_list_item, null);
		}
		final StoreBean bean = list.get(position);
		TextView textTitle = (TextView) convertView.findViewById(R.id.text_store_title);
		Button btnDelete = (Button) convertView.findViewById(R.id.btn_store_delete);
		textTitle.setText(bean.getTitle());
		// A new listener is set on every bind, so a recycled button captures the bean now at this
		// position, not the one it showed before.
		btnDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteFavorite(bean);
			}
		});
		return convertView;
	}

	private void deleteFavorite(final StoreBean bean) {
		RequestParams params = new RequestParams();
		params.put("json", "del_favorate");
		// cid is the article's id, the id under which it was added
		params.put("id", bean.getCID());
		params.put("token", ConstantDahe.TOKEN);
		new AsyncHttpClient().get(BaseApplicationDahe.baseUrl, params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject response) {
						try {
							if (response.getInt("status") == 1) {
								// StoreBean does not override equals, so remove(Object) matches
								// this exact instance; if it was already removed, the list is
								// unchanged.
								list.remove(bean);
								notifyDataSetChanged();
								Toast.makeText(context, "取消收藏", Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(context, "取消收藏失败", Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							// A response without an int status lands here: the trace is printed,
							// no toast is shown and the list is unchanged.
							e.printStackTrace();
						}
					}
				});
	}
}
