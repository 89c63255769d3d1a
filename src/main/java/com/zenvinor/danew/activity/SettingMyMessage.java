/*
 * Shows the first page of the user's messages and opens a detail screen for the tapped one.
 * findViewById shows DIALOG_LOADING, and init starts the request and attaches MyMSGAdapter, whose
 * rows read straight from mymsgList. MyMSGListHandler parses the reply into maps that are appended
 * to mymsgList. A LIST_LABEL message then tells the UI handler to refresh the adapter and close
 * the dialog. Each map is read by the keys "id", "title" and "inserttime".
 */
package com.zenvinor.danew.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.dahe.news.R;

import com.zenvinor.danew.handler.MyMSGListHandler;
import com.zenvinor.danew.info.ConstantDahe;
import com.zenvinor.net.AsyncHttpClient;
import com.zenvinor.net.AsyncHttpResponseHandler;
import com.zenvinor.net.RequestParams;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingMyMessage extends BaseActivityDahe {
    private ListView listView;
    /**
     * Shared by the network callback, the adapter and the row click listener; the code here only
     * appends to it.
     */
    private List<Map<String, String>> mymsgList = new ArrayList<Map<String, String>>();
    private static int LIST_LABEL = 1000;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Other message codes are ignored.
            if(msg.what == LIST_LABEL){
                // The adapter reads mymsgList directly, so notifying it is enough to show the rows
                // just appended.
                adapter.notifyDataSetChanged();
                // Closes the dialog opened in findViewById; this is the only place it is
                // dismissed.
                dismissDialog(DIALOG_LOADING);
            }
        }
    };
    private Button btnBack;
    private MyMSGAdapter adapter;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.setting_mymsssage);
    }

    @Override
    public void findViewById() {
        btnBack = (Button) findViewById(R.id.btn_back);
        listView = (ListView) findViewById(R.id.my_message_list);
        // The loading dialog goes up during view lookup, before init starts the request.
        showDialog(DIALOG_LOADING);
    }

    @Override
    public void getDataFromServer() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("json", "message/get_message_list");
        params.put("token", ConstantDahe.TOKEN);
        params.put("page", "1");
        // Only the first ten messages are requested.
        params.put("page_size", "10");
        client.get(BaseApplicationDahe.baseUrl, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    // This local name hides the handler field, which is why the message below goes
                    // through SettingMyMessage.this.handler.
                    MyMSGListHandler handler = new MyMSGListHandler();
                    JSONObject object = new JSONObject(content);
                    // addAll appends to whatever the list already holds.
                    mymsgList.addAll(handler.parseJSON(object));
                    Message msg = SettingMyMessage.this.handler.obtainMessage();
                    msg.what = LIST_LABEL;
                    SettingMyMessage.this.handler.sendMessage(msg);
                } catch (JSONException e) {
                    // A JSON failure is only printed; no LIST_LABEL message follows, so the list
                    // and the dialog stay as they were.
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void init() {
        btnBack.setOnClickListener(this);
        // The request starts before the adapter exists; handleMessage depends on adapter having
        // been assigned by the time the reply's message is handled.
        getDataFromServer();
        adapter = new MyMSGAdapter(this);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes mymsgList because the adapter's rows follow the list in order.
                // The id stays a string, and the detail screen reads it with getStringExtra.
                String messageId = mymsgList.get(position).get("id");
                Intent intent = new Intent(SettingMyMessage.this, SettingMyMessageDetailAty.class);
                intent.putExtra("id", messageId);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
                break;
        }
    }

    class MyMSGAdapter extends BaseAdapter {
        private Context context;

        public MyMSGAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            // Row count tracks the shared list, so it grows once the reply has been appended.
            return mymsgList.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are inflated once and then recycled; the holder saved in the tag avoids
            // repeating the findViewById lookups.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.setting_mymessage_item, null);
                holder = new ViewHolder();

                holder.titleTV = (TextView) convertView.findViewById(R.id.mymessage_item_title);
                holder.dateTV = (TextView) convertView.findViewById(R.id.mymessage_item_date);
                holder.timeTV = (TextView) convertView.findViewById(R.id.mymessage_item_time);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            String title = mymsgList.get(position).get("title");
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            try {
                // parse reads a yyyy-MM-dd date from the start of inserttime. Text that does not
                // match throws ParseException, which is caught so the row is still filled.
                Date date = format.parse(mymsgList.get(position).get("inserttime"));
                SimpleDateFormat fm2 = new SimpleDateFormat("yy-MM");
                String date2 = fm2.format(date);
                SimpleDateFormat fm3 = new SimpleDateFormat("HH:mm");
                String time2 = fm3.format(date);

            } catch (ParseException e) {
                e.printStackTrace();
            }
            holder.titleTV.setText(title);
            // The time view shows inserttime exactly as received.
            holder.timeTV.setText(mymsgList.get(position).get("inserttime"));
            return convertView;
        }

    }

    class ViewHolder {
        TextView titleTV, dateTV, timeTV;
    }

}
