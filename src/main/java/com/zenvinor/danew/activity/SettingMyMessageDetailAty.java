/*
 * Shows one message in full. setContentLayout inflates the screen and reads the message id from
 * the intent, and init shows DIALOG_LOADING and requests the message. MyMSGDetailHandler turns the
 * reply into a ';'-separated string, which the handler splits into title, date and content before
 * closing the dialog.
 */
package com.zenvinor.danew.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.dahe.news.R;

import com.zenvinor.danew.handler.MyMSGDetailHandler;
import com.zenvinor.danew.info.ConstantDahe;
import com.zenvinor.net.AsyncHttpClient;
import com.zenvinor.net.AsyncHttpResponseHandler;
import com.zenvinor.net.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingMyMessageDetailAty extends BaseActivityDahe {
    private static final int DETAIL_LABEL = 1001;
    private Button backBtn;
    private TextView titleTV, dateTV, contentTV;
    /**
     * Replaced in setContentLayout by the "id" extra; getDataFromServer sends whatever this holds
     * when it runs.
     */
    private String id = "";
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == DETAIL_LABEL){
                // parsed detail arrives as a ';'-separated string
                String[] data = ((String) msg.obj).split(";");
                // Fields 1 to 3 are shown and field 0 is skipped, so the string needs at least
                // four parts: "x;T;D;C" gives title T, date D and content C.
                titleTV.setText(data[1]);
                // The date is appended to whatever text the view already holds, such as a label
                // from the layout.
                dateTV.setText(dateTV.getText() + data[2]);
                contentTV.setText(data[3]);
                Toast.makeText(SettingMyMessageDetailAty.this, "detail", Toast.LENGTH_LONG).show();
                // Closes the dialog shown in init.
                dismissDialog(DIALOG_LOADING);
            }
        };
    };

    @Override
    public void findViewById() {
        backBtn = (Button) findViewById(R.id.btn_back);
        titleTV = (TextView) findViewById(R.id.detail_title);
        dateTV = (TextView) findViewById(R.id.detail_date);
        contentTV = (TextView) findViewById(R.id.detail_content);
    }

    @Override
    public void getDataFromServer() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("json", "message/get_message_view");
        params.put("token", ConstantDahe.TOKEN);
        params.put("id",id);
        client.get(BaseApplicationDahe.baseUrl, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    JSONObject object = new JSONObject(content);

                    MyMSGDetailHandler detailHandler = new MyMSGDetailHandler();
                    Message msg = SettingMyMessageDetailAty.this.handler.obtainMessage();
                    msg.what = DETAIL_LABEL;
                    // parseJSON's result travels as msg.obj and is cast to String in
                    // handleMessage.
                    msg.obj = detailHandler.parseJSON(object);
                    SettingMyMessageDetailAty.this.handler.sendMessage(msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void setContentLayout() {
        setContentView(R.layout.setting_mymessage_item_detail);
        // init calls getDataFromServer, which sends id, so id must be read here before that.
        id = getIntent().getStringExtra("id");
    }

    @Override
    public void init() {
        // The dialog is shown before the request and is dismissed only when a parsed reply reaches
        // the handler.
        showDialog(DIALOG_LOADING);
        backBtn.setOnClickListener(this);
        getDataFromServer();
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
}
