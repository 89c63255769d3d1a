/*
 * Shows one lottery event and lets the user enter it. init wires the two buttons and calls
 * getDataFromServer, which fetches the event by the intent's id extra. The reply is parsed with
 * Gson into the bean field, which fills the content, image, date range and up to three prize
 * lines. The join button acts only once bean is set: it shows DIALOG_SUBMIT and calls join, which
 * posts the event id with the user token. join closes the dialog on either outcome and shows a
 * toast when the reply's status is "1".
 */
package com.zenvinor.danew.activity;

import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.dahe.news.R;

import com.zenvinor.danew.bean.LotteryDetailBean;
import com.zenvinor.danew.info.ConstantDahe;
import com.zenvinor.image.SmartImageView;
import com.zenvinor.net.AsyncHttpClient;
import com.zenvinor.net.AsyncHttpResponseHandler;
import com.zenvinor.net.RequestParams;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingLotteryDetailAty extends BaseActivityDahe {
    private TextView textContent, textPrize1, textPrize2, textPrize3, textTime;
    private Button btnBack, btnJoin;
    private SmartImageView imageView;
    /**
     * Null until the detail request succeeds; onClick checks it before joining, and join reads the
     * event id from it.
     */
    private LotteryDetailBean bean;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.setting_lottery_detail);
    }

    @Override
    public void findViewById() {
        btnBack = (Button) findViewById(R.id.btn_back);
        textContent = (TextView) findViewById(R.id.text_setting_lottery_content);
        textPrize1 = (TextView) findViewById(R.id.text_setting_lottery_prize_1);
        textPrize2 = (TextView) findViewById(R.id.text_setting_lottery_prize_2);
        textPrize3 = (TextView) findViewById(R.id.text_setting_lottery_prize_3);
        textTime = (TextView) findViewById(R.id.text_setting_lottery_time);
        imageView = (SmartImageView) findViewById(R.id.img_setting_lottery_image);
        btnJoin = (Button) findViewById(R.id.btn_setting_lottery_join);
    }

    @Override
    public void getDataFromServer() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("json", "activity/get_activity_info");
        params.put("dev", "1");
        // The event id comes from the launching intent's "id" extra; the join request later uses
        // the id from the parsed reply instead.
        params.put("id", mIntent.getStringExtra("id"));
        client.get(BaseApplicationDahe.baseUrl, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                Gson gson = new Gson();
                // Stored in the field so onClick and join can reuse the loaded event.
                bean = gson.fromJson(content, LotteryDetailBean.class);
                // The content field holds HTML markup, so it goes through Html.fromHtml before
                // display rather than showing raw tags.
                textContent.setText(Html.fromHtml(bean.getLottery_info().getContent()));
                imageView.setImageUrl(
                        bean.getLottery_info().getImg_url(),
                        R.drawable.nopic,
                        R.drawable.nopic
                );
                // start/end times are Unix seconds
                String timeBegin = new SimpleDateFormat("yyyy-MM-dd")
                        .format(new Date(Long.parseLong(bean.getLottery_info().getStart_time()) * 1000));
                // Long.parseLong returns a long, so the times-1000 step runs in long arithmetic:
                // 1,700,000,000 seconds becomes 1,700,000,000,000 ms with no int overflow. A
                // non-numeric value makes parseLong throw NumberFormatException. The pattern keeps
                // only the day, formatted in the device's default time zone.
                String timeEnd = new SimpleDateFormat("yyyy-MM-dd")
                        .format(new Date(Long.parseLong(bean.getLottery_info().getEnd_time()) * 1000));
                // One line holds the label text, the begin date, the separator character and the
                // end date.
                textTime.setText("抽奖时间：" + timeBegin + "至" + timeEnd);
                // Each prize slot is filled only when the list has that index and its entry is
                // non-null; a list of two fills the first two views and leaves the third with its
                // layout text, and entries past the third are not shown. For item "A", prizename
                // "B" and num 3 the line reads "A  B  (数量：3)".
                if (bean.getPrize_list().size() != 0 && bean.getPrize_list().get(0) != null) {
                    textPrize1.setText(
                            new StringBuilder()
                                    .append(bean.getPrize_list().get(0).getItem()).append("  ")
                                    .append(bean.getPrize_list().get(0).getPrizename())
                                    .append("  (数量：").append(bean.getPrize_list().get(0).getNum())
                                    .append(")").toString()
                    );
                }
                if (bean.getPrize_list().size() > 1 && bean.getPrize_list().get(1) != null) {
                    textPrize2.setText(
                            new StringBuilder()
                                    .append(bean.getPrize_list().get(1).getItem()).append("  ")
                                    .append(bean.getPrize_list().get(1).getPrizename())
                                    .append("  (数量：").append(bean.getPrize_list().get(1).getNum())
                                    .append(")").toString()
                    );
                }
                if (bean.getPrize_list().size() > 2 && bean.getPrize_list().get(2) != null) {
                    textPrize3.setText(
                            new StringBuilder()
                                    .append(bean.getPrize_list().get(2).getItem()).append("  ")
                                    .append(bean.getPrize_list().get(2).getPrizename())
                                    .append("  (数量：").append(bean.getPrize_list().get(2).getNum())
                                    .append(")").toString()
                    );
                }


            }
        });
    }

    @Override
    public void init() {
        // Both buttons route to this activity's onClick, so findViewById must have run first or
        // these fields are null.
        btnBack.setOnClickListener(this);
        btnJoin.setOnClickListener(this);
        getDataFromServer();
    }
    /**
     * Requires bean to be loaded; onClick ensures this by returning early while it is null.
     */
    private void join(){
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("json", "activity/join_activity");
        params.put("id", bean.getLottery_info().getId());
        // The user token identifies who is entering; this request is a POST, unlike the GET used
        // for the detail.
        params.put("token", ConstantDahe.TOKEN);
        client.post(BaseApplicationDahe.baseUrl, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                System.out.println(content);
                // Closes the dialog that onClick opens with DIALOG_SUBMIT just before calling
                // join().
                dismissDialog(DIALOG_SUBMIT);
                try {
                    JSONObject object = new JSONObject(content);
                    // Only status "1" shows the success toast; any other status gives no message.
                    // A reply without a status key throws JSONException, which is caught and
                    // printed.
                    if (object.getString("status").equals("1")) {
                        Toast.makeText(SettingLotteryDetailAty.this, "参加抽奖成功，抽奖结果将在近期发布", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                // Dismissed on failure as well, so the submit dialog comes down after a failed
                // request too.
                dismissDialog(DIALOG_SUBMIT);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_back:
                // Calling overridePendingTransition right after finish makes this close slide out
                // to the right instead of using the default animation.
                finish();
                overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
                break;
            case R.id.btn_setting_lottery_join:
                // Nothing to join until the event has loaded. The progress dialog goes up before
                // the request is sent. It is taken down in join()'s onSuccess or onFailure.
                if (bean == null) {
                    break;
                }
                showDialog(DIALOG_SUBMIT);
                join();
                break;
        }
    }
}
