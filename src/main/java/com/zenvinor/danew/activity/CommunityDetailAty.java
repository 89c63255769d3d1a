/*
 * Shows one forum thread and lets the user reply to it. init reads the tid and fid extras and
 * requests the thread. DetailHandler builds a list header holding the title, time, author and HTML
 * body, then requests the first page of replies. DetailRepliesHandler fills dataList and creates
 * the adapter. Pull-down reloads page one, pull-up appends the next page, and a successful reply
 * reloads the list. A separate face panel fetches up to twenty face images, tags each with its
 * text, and appends a face to the comment box as an image span.
 */
package com.zenvinor.danew.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.format.DateUtils;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.dahe.news.R;

import com.zenvinor.base.BaseApplication;
import com.zenvinor.danew.adapter.ForumDetailListAdp;
import com.zenvinor.danew.api.CommunityApi;
import com.zenvinor.danew.bean.FacesBean;
import com.zenvinor.danew.bean.ForumDetailHeaderBean;
import com.zenvinor.danew.bean.ForumDetailListBean;
import com.zenvinor.danew.info.ConstantDahe;
import com.zenvinor.image.WebImage;
import com.zenvinor.net.AsyncHttpClient;
import com.zenvinor.net.JsonHttpResponseHandler;
import com.zenvinor.net.RequestParams;
import com.zenvinor.utils.NetworkUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 社区详细页面
 */
public class CommunityDetailAty extends BaseActivityDahe {
    /**
     * Pull-to-refresh list whose rows are the replies; the thread header view is added to its
     * inner ListView once the thread detail has loaded.
     */
    PullToRefreshListView listDetail;
    Button btnBack;
    RelativeLayout relSubmit;
    EditText editComment;
    /**
     * Forum id from the launching intent; it is only sent with the thread-detail request.
     */
    String fid;
    /**
     * Thread id from the launching intent; it is used by every detail, reply-list and post
     * request.
     */
    String tid;
    /**
     * Target post for the next reply, or null to reply to the thread itself. It is static, so it
     * is shared by every instance. Row clicks and changePid set it, and init and a successful post
     * clear it.
     */
    static String pid;
    CommunityApi api;
    TextView textDetailTitle;
    TextView textDetailTime;
    TextView textDetailAuthor;
    WebView webView;
    ProgressBar bar;
    ForumDetailListAdp adapter;
    /**
     * Backing list handed to the adapter. Pull-down and refreshList replace its contents, pull-up
     * appends to it. After a first-page load it gets one all-empty bean if the server returned no
     * replies, so it never ends up with zero items.
     */
    ArrayList<ForumDetailListBean> dataList;

    /**
     * The twenty face slots from the layout; findViewById gathers them into imgFaceList in this
     * order.
     */
    ImageView imgFace1;
    ImageView imgFace2;
    ImageView imgFace3;
    ImageView imgFace4;
    ImageView imgFace5;
    ImageView imgFace6;
    ImageView imgFace7;
    ImageView imgFace8;
    ImageView imgFace9;
    ImageView imgFace10;
    ImageView imgFace11;
    ImageView imgFace12;
    ImageView imgFace13;
    ImageView imgFace14;
    ImageView imgFace15;
    ImageView imgFace16;
    ImageView imgFace17;
    ImageView imgFace18;
    ImageView imgFace19;
    ImageView imgFace20;
    RelativeLayout relFace;
    TableLayout table;
    /**
     * Face slot i shows the image and carries the tag of beans entry i. The urls array in
     * initFaces and the DownloadTask result use the same order.
     */
    ImageView[] imgFaceList;
    /**
     * Face descriptors parsed by Gson from the server's smile_list; only their src and tag values
     * are read.
     */
    LinkedList<FacesBean> beans;
    /**
     * Highest reply page loaded so far. Any first-page reload sets it back to 1. Pull-up raises it
     * before requesting and lowers it again on an empty page or a failure.
     */
    private int page = 1;

    /**
     * 内容详细页面
     */
    @Override
    public void setContentLayout() {
        // The layout must contain every id that findViewById looks up, including all twenty face
        // slots and tableLayout1.
        setContentView(R.layout.community_detail);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The listeners below dereference btnBack, relSubmit and listDetail, so findViewById must
        // have assigned these fields by the time super.onCreate returns.
        super.onCreate(savedInstanceState);

        // Back button: finishes with a slide-right animation. It removes this activity from the
        // application's activity manager only when isTopActivity returns false for the current
        // activity name.
        btnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.slide_in_from_left,
                        R.anim.slide_out_to_right);
                BaseApplication application = ((BaseApplication) getApplication());
                String currentActivityName = application.getActivityManager()
                        .getCurrentActivityName();
                boolean isExitFlag = isTopActivity(currentActivityName);
                if (!isExitFlag) {
                    application.getActivityManager().popActivity(
                            CommunityDetailAty.this);
                }

            }
        });
        // Second back control: it does the same as btnBack, then also starts IndexAty.
        // FLAG_ACTIVITY_SINGLE_TOP reuses an IndexAty that is already on top instead of stacking
        // another one.
        LinearLayout backReal = (LinearLayout) findViewById(R.id.linear_back);
        backReal.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                finish();
                overridePendingTransition(R.anim.slide_in_from_left,
                        R.anim.slide_out_to_right);
                BaseApplication application = ((BaseApplication) getApplication());
                String currentActivityName = application.getActivityManager()
                        .getCurrentActivityName();
                boolean isExitFlag = isTopActivity(currentActivityName);
                if (!isExitFlag) {
                    application.getActivityManager().popActivity(
                            CommunityDetailAty.this);
                }
                Intent intent = new Intent(getApplicationContext(),
                        IndexAty.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);

            }
        });
        // Send button: with no login token it shows a toast and opens SettingLogin. Otherwise it
        // checks the text and posts it to the reply endpoint.
        relSubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (ConstantDahe.TOKEN == null) {
                    Toast.makeText(getApplicationContext(), "您还未登录。",
                            Toast.LENGTH_SHORT).show();

                    Intent intent = new Intent(getApplicationContext(),
                            SettingLogin.class);
                    startActivity(intent);
                } else {
                    // Concatenating with an empty string turns the Editable into plain text. Face
                    // spans contribute only their tag text, so the tag is what gets posted.
                    String content = editComment.getText() + "";
                    // Whitespace-only input shows an error on the field and sends nothing.
                    if (content.trim().length() == 0) {
                        editComment.setError("回复内容不可为空！");
                    } else {
                        AsyncHttpClient client = new AsyncHttpClient();
                        RequestParams params = new RequestParams();
                        params.put("tid", tid);
                        // pid is attached unless it is exactly the empty string.
                        if (!"".equals(pid)) {
                            params.put("pid", pid);
                        }
                        params.put("content", content);
                        System.out.println(params);
                        // ReplyJsonHandler resets the input and reloads the list on success, and
                        // ends the refresh state on failure.
                        client.post(api.getReply(), params,
                                new ReplyJsonHandler());
                        editComment.clearFocus();
                        // Puts the list into its refreshing state while the post is in flight.
                        // refreshList or ReplyJsonHandler.onFailure later call onRefreshComplete.
                        listDetail.setRefreshing();
                        // 隐藏软键盘
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(v.getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);

                        // Sending also closes the face panel, which relFace toggles.
                        table.setVisibility(View.GONE);
                    }
                }

            }
        });
        // Row taps choose the reply target. Position 1 is treated as the thread: it resets the
        // hint and clears pid. Any other row takes its post id from the tag of its reply layout
        // and the author name from its author text, then toggles the soft keyboard.
        listDetail.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                if (position != 1) {
                    RelativeLayout rel = (RelativeLayout) view
                            .findViewById(R.id.rel_commu_detail_reply);
                    TextView author = (TextView) view
                            .findViewById(R.id.text_reply_author);
                    pid = (String) rel.getTag();
                    editComment.setHint("回复" + author.getText() + ":");
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

                } else {
                    editComment.setHint("发表回复");
                    pid = null;
                }

            }
        });

    }

    /**
     * 设置点击的回复的id
     * @param _pid
     */
    public static void changePid(String _pid) {
        // Static, so code without a reference to this activity can set the target; the next submit
        // sends it.
        pid = _pid;
    }

    /**
     * 刷新当前页
     */
    private void refreshList() {
        // Reloads the first page of replies after a post. It replaces dataList, updates the
        // adapter, ends the refresh state and resets page to 1. It needs the adapter that
        // DetailRepliesHandler created.
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(api.getForumDetailReplies(tid), new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                System.out.println("///////////////" + response.toString());
                try {
                    JSONArray replies = response.getJSONArray("reply_list");
                    LinkedList<ForumDetailListBean> beans = ForumDetailListBean.fromReplies(replies);
                    dataList.clear();
                    for (int i = 0; i < beans.size(); i++) {
                        dataList.add(beans.get(i));
                    }
                    // An empty reply list is replaced by one placeholder bean made of empty
                    // strings.
                    if (dataList.size() == 0)
                        dataList.add(new ForumDetailListBean("", "", "", "", "",
                                "", ""));
                    adapter.notifyDataSetChanged();
                    listDetail.onRefreshComplete();
                    page = 1;
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A missing reply_list is passed to onFailure so the refreshing state still
                    // ends.
                    onFailure(e, e.getMessage());
                }

            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                listDetail.onRefreshComplete();
            }

        });
    }

    /**
     * 点击表情后，将表情添加到编辑框中
     * @param v
     */
    public void onFaceClick(View v) {

        // Wraps the tapped face's bitmap in an ImageSpan that covers the face's tag text and
        // appends it to the comment box. The box shows the picture while its text holds the tag;
        // for a tag of four characters, the span runs from 0 to 4.
        try {
            ImageView img = (ImageView) v;

            Bitmap bitmap = ((BitmapDrawable) img.getDrawable()).getBitmap();
            ImageSpan imageSpan = new ImageSpan(CommunityDetailAty.this,
                    bitmap);
            String s = v.getTag() + "";
            SpannableString spannableString = new SpannableString(s);
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps characters typed right after the face out of the
            // image span.
            spannableString.setSpan(imageSpan, 0, s.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            editComment.append(spannableString);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the face list, tags slot i with the tag of entry i, then starts DownloadTask to load
     * the images in the same order. Each index is written into imgFaceList, which has twenty
     * slots.
     */
    private void initFaces() {
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(api.getFaces(), new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);

                try {
                    JSONArray faceList = response.getJSONArray("smile_list");
                    // An anonymous TypeToken subclass keeps the generic type LinkedList<FacesBean>
                    // so Gson can build the list.
                    Type listType = new TypeToken<LinkedList<FacesBean>>() {
                    }.getType();
                    Gson gson = new Gson();
                    beans = gson.fromJson(faceList.toString(), listType);

                    String urls[] = new String[beans.size()];
                    for (int i = 0; i < beans.size(); i++) {
                        urls[i] = beans.get(i).getSrc();
                        imgFaceList[i].setTag(beans.get(i).getTag());
                        System.out.println(imgFaceList[i].getTag());
                    }

                    // 开始获得表情

                    DownloadTask task = new DownloadTask();
                    task.execute(urls);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });

    }

    /**
     * 本页面不获取数据
     */
    @Override
    public void getDataFromServer() {

    }

    /**
     * 初始化控件并加载表情
     */
    @Override
    public void findViewById() {
        // Assigns the views, builds imgFaceList, creates api, starts the face download and wires
        // the face-panel toggle. api is created here because initFaces needs it right away; init
        // later replaces it with a new instance.
        listDetail = (PullToRefreshListView) findViewById(R.id.listDetail);
        bar = (ProgressBar) findViewById(R.id.progressBar1);
        // The progress bar stands in for the list while the list has no adapter data.
        listDetail.setEmptyView(bar);
        btnBack = (Button) findViewById(R.id.btn_detail_back);
        relSubmit = (RelativeLayout) findViewById(R.id.rel_commu_detail_submit);
        editComment = (EditText) findViewById(R.id.edit_commu_detail_comment);
        relFace = (RelativeLayout) findViewById(R.id.rel_commu_detail_face);
        imgFace1 = (ImageView) findViewById(R.id.imgFace1);
        imgFace2 = (ImageView) findViewById(R.id.imgFace2);
        imgFace3 = (ImageView) findViewById(R.id.imgFace3);
        imgFace4 = (ImageView) findViewById(R.id.imgFace4);
        imgFace5 = (ImageView) findViewById(R.id.imgFace5);
        imgFace6 = (ImageView) findViewById(R.id.imgFace6);
        imgFace7 = (ImageView) findViewById(R.id.imgFace7);
        imgFace8 = (ImageView) findViewById(R.id.imgFace8);
        imgFace9 = (ImageView) findViewById(R.id.imgFace9);
        imgFace10 = (ImageView) findViewById(R.id.imgFace10);
        imgFace11 = (ImageView) findViewById(R.id.imgFace11);
        imgFace12 = (ImageView) findViewById(R.id.imgFace12);
        imgFace13 = (ImageView) findViewById(R.id.imgFace13);
        imgFace14 = (ImageView) findViewById(R.id.imgFace14);
        imgFace15 = (ImageView) findViewById(R.id.imgFace15);
        imgFace16 = (ImageView) findViewById(R.id.imgFace16);
        imgFace17 = (ImageView) findViewById(R.id.imgFace17);
        imgFace18 = (ImageView) findViewById(R.id.imgFace18);
        imgFace19 = (ImageView) findViewById(R.id.imgFace19);
        imgFace20 = (ImageView) findViewById(R.id.imgFace20);

        // The order of this array fixes which face slot gets which server entry.
        imgFaceList = new ImageView[] {imgFace1, imgFace2, imgFace3,
                imgFace4, imgFace5, imgFace6, imgFace7, imgFace8, imgFace9,
                imgFace10, imgFace11, imgFace12, imgFace13, imgFace14,
                imgFace15, imgFace16, imgFace17, imgFace18, imgFace19,
                imgFace20};
        table = (TableLayout) findViewById(R.id.tableLayout1);
        api = new CommunityApi(getApplicationContext());

        // 初始化表情
        initFaces();
        // 表情按钮的点击事件
        relFace.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (table.getVisibility() == View.GONE) {
                    table.setVisibility(View.VISIBLE);

                } else {
                    table.setVisibility(View.GONE);
                }

            }
        });
    }

    /**
     * 通过页面间传值初始化数据
     */
    private void initData() {
        // Reads the thread and forum ids, sets the progress bar and requests the thread detail.
        // The intent must carry a tid extra, because it is dereferenced below.
        Intent intent = getIntent();
        fid = intent.getStringExtra("fid");
        tid = intent.getStringExtra("tid");
        AsyncHttpClient client = new AsyncHttpClient();
        // With no network the progress bar is hidden, but the request below is still sent.
        if (NetworkUtils.getNetworkState(this) == NetworkUtils.TYPE_NO) {
            bar.setVisibility(View.GONE);
        } else {
            bar.setVisibility(View.VISIBLE);
        }
        System.out.println(tid.toString() + "          " + fid);
        client.get(api.getForumDetail(tid, fid), new DetailHandler());
    }

    /**
     * 初始化数据
     */
    @Override
    public void init() {
        // Runs before any data arrives. dataList must exist before DetailRepliesHandler appends to
        // it. pid is cleared because a static value may remain from an earlier instance.
        api = new CommunityApi(getApplicationContext());
        dataList = new ArrayList<ForumDetailListBean>();
        pid = null;

        // BOTH enables pull-down (reload page one) and pull-up (next page), both handled by
        // MyOnRefreshListener2.
        listDetail.setMode(PullToRefreshBase.Mode.BOTH);
        listDetail.setOnRefreshListener(new MyOnRefreshListener2());
        // 开始初始化数据
        initData();

    }

    /**
     * 初始化字体大小的title和content
     */
    private void initTextSize() {
        // Applies the user's stored title and content sizes to the header texts. The time and
        // author use the content size. It must run after DetailHandler has inflated the header and
        // assigned these views.
        float titleSize = ConstantDahe.getTitleSize(getApplicationContext());
        float contentSize = ConstantDahe
                .getContentSize(getApplicationContext());
        System.out.println("title:" + titleSize);
        System.out.println("content:" + contentSize);
        textDetailTitle.setTextSize(titleSize);
        textDetailTime.setTextSize(contentSize);
        textDetailAuthor.setTextSize(contentSize);
    }

    /**
     * 通过将content中特殊字符表示的内容修改成html标签，然后通过webview来显示
     * @param content
     * @param jsonObj
     * @return
     */
    private String setContent(String content, JSONObject jsonObj) {
        // Copies the attachment map's keys and URLs into parallel arrays, then replaces each
        // marker with an img tag. With map {"12":"a.png"}, the text "see [attachment=12]" becomes
        // "see <img src='a.png' />". A key whose value can't be read as a string leaves a null URL
        // in its slot.
        String imgId[] = new String[jsonObj.length()];
        String imgUrl[] = new String[imgId.length];
        Iterator<?> keysItr = jsonObj.keys();
        int j = 0;
        while (keysItr.hasNext()) {
            String key = (String) keysItr.next();
            imgId[j] = key;
            try {
                imgUrl[j] = jsonObj.getString(imgId[j]);
                System.out.println(imgUrl[j]);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            j++;
        }

        // String.replace changes every occurrence of a marker, so repeated attachments all become
        // images.
        for (j = 0; j < imgId.length; j++) {

            content = content.replace("[attachment=" + imgId[j] + "]",
                    getImageHtml(imgUrl[j]));
        }
        System.out.println(content);
        return content;
    }

    /**
     * 获取图片在html中的标签
     * @param imgUrl
     * @return
     */
    private String getImageHtml(String imgUrl) {
        // The URL is placed inside single quotes exactly as given.
        return "<img src='" + imgUrl + "' />";
    }

    /**
     * Loads the face bitmaps off the main thread with WebImage and puts them into the face slots
     * in onPostExecute, which runs on the UI thread. Result index i goes to imgFaceList[i].
     */
    private class DownloadTask extends AsyncTask<String[], Integer, Bitmap[]> {

        @Override
        protected Bitmap[] doInBackground(String[]... params) {
            // params[0] is the urls array built in initFaces; both output arrays share its length.
            WebImage images[] = new WebImage[params[0].length];
            Bitmap bms[] = new Bitmap[params[0].length];
            for (int i = 0; i < images.length; i++) {
                images[i] = new WebImage(params[0][i]);

                bms[i] = images[i].getBitmap(getApplicationContext());
            }
            return bms;
        }

        @Override
        protected void onPostExecute(Bitmap[] result) {
            super.onPostExecute(result);
            for (int i = 0; i < result.length; i++) {
                imgFaceList[i].setImageBitmap(result[i]);
            }
        }

    }

    /**
     * Handles the reply post. On success it shows the server's msg, clears the text, restores the
     * default hint, clears pid and reloads replies. If msg is missing, the exception is only
     * logged.
     */
    private class ReplyJsonHandler extends JsonHttpResponseHandler {
        @Override
        public void onSuccess(JSONObject response) {
            super.onSuccess(response);
            String result;
            try {
                result = response.getString("msg");
                Toast.makeText(getApplicationContext(), result,
                        Toast.LENGTH_LONG).show();
                editComment.setText("");
                editComment.setHint("发表回复");
                pid = null;

                refreshList();
            } catch (JSONException e) {

                e.printStackTrace();
            }

        }

        @Override
        public void onFailure(Throwable error, String content) {
            super.onFailure(error, content);
            // A failed post shows a toast and ends the refreshing state that the send button
            // started.
            Toast.makeText(getApplicationContext(), "回复失败",
                    Toast.LENGTH_SHORT).show();
            listDetail.onRefreshComplete();
        }
    }

    /**
     * Parses thread_info into the header bean and inflates the header layout. It assigns the
     * header fields before initTextSize uses them, fills the WebView and texts, requests the first
     * reply page and adds the header to the list. A missing thread_info is only logged.
     */
    private class DetailHandler extends JsonHttpResponseHandler {
        @Override
        public void onSuccess(JSONObject response) {
            super.onSuccess(response);

            try {
                System.out.println(response.toString());
                JSONObject header = response.getJSONObject("thread_info");
                Gson gson = new Gson();
                final ForumDetailHeaderBean bean = gson.fromJson(
                        header.toString(), ForumDetailHeaderBean.class);
                View headerView = View.inflate(getApplicationContext(),
                        R.layout.community_detail_header, null);
                textDetailTitle = (TextView) headerView
                        .findViewById(R.id.text_detail_title);
                textDetailTime = (TextView) headerView
                        .findViewById(R.id.text_detail_time);
                textDetailAuthor = (TextView) headerView
                        .findViewById(R.id.text_detail_author);
                webView = (WebView) headerView
                        .findViewById(R.id.text_detail_content1);
                initTextSize();

                String html = bean.getContent();

                webView.setBackgroundColor(getResources().getColor(
                        R.color.background));
                WebSettings webSettings = webView.getSettings();
                // SINGLE_COLUMN fits the post body to the screen width.
                webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                webSettings.setJavaScriptEnabled(true);
                // Every link in the body goes to an external app through ACTION_VIEW. Returning
                // true stops the WebView from loading the link itself, and a link with no handler
                // app is only logged.
                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view,
                            String url) {

                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setData(Uri.parse(url));
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                        return true;
                    }
                });
                // The body HTML from the bean is loaded with no base URL, as UTF-8 text.
                webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8",
                        null);

                // Html.fromHtml renders entities and inline tags in the subject.
                textDetailTitle.setText(Html.fromHtml(bean.getSubject()));
                textDetailTime.setText(bean.getPastdate());
                textDetailAuthor.setText(bean.getAuthor());

                AsyncHttpClient client = new AsyncHttpClient();
                client.get(api.getForumDetailReplies(tid),
                        new DetailRepliesHandler());
                listDetail.getRefreshableView().addHeaderView(headerView);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * First load of replies: it appends page one to dataList and only then creates the adapter.
     * The reload and paging handlers call adapter.notifyDataSetChanged, so they need this handler
     * to have run.
     */
    private class DetailRepliesHandler extends JsonHttpResponseHandler {
        @Override
        public void onSuccess(JSONObject response) {
            super.onSuccess(response);

            try {
                JSONArray replies = response.getJSONArray("reply_list");
                LinkedList<ForumDetailListBean> beans = ForumDetailListBean.fromReplies(replies);
                for (int i = 0; i < beans.size(); i++) {
                    dataList.add(beans.get(i));
                }

                // 有了数据后开始设置adapter
                adapter = new ForumDetailListAdp(getApplicationContext(),
                        dataList, listDetail, editComment);

                // The placeholder is added after the adapter is created but before setAdapter, so
                // the adapter sees it.
                if (dataList.size() == 0)
                    dataList.add(new ForumDetailListBean("", "", "", "", "",
                            "", ""));
                listDetail.setAdapter(adapter);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Pull-up appends the next reply page; pull-down reloads page one and replaces the list.
     */
    private class MyOnRefreshListener2 implements PullToRefreshBase.OnRefreshListener2 {

        @Override
        public void onPullUpToRefresh(final PullToRefreshBase refreshView) {
            // Stamps the loading header with the current date and time in abbreviated form.
            String label = "最后更新："
                    + DateUtils.formatDateTime(getApplicationContext(),
                            System.currentTimeMillis(),
                            DateUtils.FORMAT_SHOW_TIME
                                    | DateUtils.FORMAT_SHOW_DATE
                                    | DateUtils.FORMAT_ABBREV_ALL);
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
            refreshView.getLoadingLayoutProxy().setPullLabel("上拉加载更多...");
            refreshView.getLoadingLayoutProxy().setReleaseLabel("释放立即更新...");
            refreshView.getLoadingLayoutProxy().setRefreshingLabel("正在更新...");

            AsyncHttpClient client = new AsyncHttpClient();
            // Raised before the request: with page at 1, this asks for page 2. An empty page or a
            // failure brings it back to 1, so the next pull-up asks for page 2 again.
            page++;
            client.get(api.getForumDetailReplies(tid, page),
                    new JsonHttpResponseHandler() {

                        @Override
                        public void onSuccess(JSONObject response) {
                            super.onSuccess(response);

                            try {
                                JSONArray replies = response
                                        .getJSONArray("reply_list");

                                // An empty page means no more replies, so the counter goes back to
                                // the last page that had data.
                                if (replies.length() == 0) {
                                    page--;
                                }
                                System.out.println("page:"
                                        + page);
                                LinkedList<ForumDetailListBean> beans = ForumDetailListBean.fromReplies(replies);
                                for (int i = 0; i < beans.size(); i++) {
                                    dataList.add(beans.get(i));
                                }

                                adapter.notifyDataSetChanged();
                                refreshView.onRefreshComplete();
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // Routing JSON errors to onFailure also undoes the page increment
                                // and ends the refresh.
                                onFailure(e, e.getMessage());
                            }
                        }

                        @Override
                        public void onFailure(Throwable error, String content) {
                            super.onFailure(error, content);
                            page--;
                            refreshView.onRefreshComplete();
                        }
                    });
        }

        @Override
        public void onPullDownToRefresh(final PullToRefreshBase refreshView) {
            // Pull-down reloads the first page and replaces the current list.
            String label = "最后更新："
                    + DateUtils.formatDateTime(getApplicationContext(),
                            System.currentTimeMillis(),
                            DateUtils.FORMAT_SHOW_TIME
                                    | DateUtils.FORMAT_SHOW_DATE
                                    | DateUtils.FORMAT_ABBREV_ALL);
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
            refreshView.getLoadingLayoutProxy().setPullLabel("下拉更新...");
            refreshView.getLoadingLayoutProxy().setReleaseLabel("释放立即更新...");
            refreshView.getLoadingLayoutProxy().setRefreshingLabel("正在更新...");

            AsyncHttpClient client = new AsyncHttpClient();

            client.get(api.getForumDetailReplies(tid),
                    new JsonHttpResponseHandler() {

                        @Override
                        public void onSuccess(JSONObject response) {
                            super.onSuccess(response);

                            try {
                                JSONArray replies = response
                                        .getJSONArray("reply_list");
                                LinkedList<ForumDetailListBean> beans = ForumDetailListBean.fromReplies(replies);
                                // Cleared only after a successful parse, so a failed reload keeps
                                // the replies already shown.
                                dataList.clear();
                                for (int i = 0; i < beans.size(); i++) {
                                    dataList.add(beans.get(i));
                                }
                                if (dataList.size() == 0)
                                    dataList.add(new ForumDetailListBean("", "", "", "", "",
                                            "", ""));

                                adapter.notifyDataSetChanged();
                                refreshView.onRefreshComplete();
                                // Paging starts again from page 1 after a reload.
                                page = 1;
                            } catch (JSONException e) {
                                e.printStackTrace();
                                onFailure(e, e.getMessage());
                            }
                        }

                        @Override
                        public void onFailure(Throwable error, String content) {
                            super.onFailure(error, content);
                            refreshView.onRefreshComplete();
                        }
                    });

        }

    }

}
