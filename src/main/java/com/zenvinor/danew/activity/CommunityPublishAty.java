/*
 * Screen for writing a community post: a title, a body with inline face images, and image
 * attachments taken by camera or picked from the gallery, sent together as one multipart POST.
 * onCreate wires its listeners onto fields that findViewById and init must already have set by the
 * time super.onCreate returns. init reads fid and type from the launching Intent, creates the uris
 * list and starts the face fetch. initFaces tags the face views and DownloadTask fills in their
 * pictures. Each attachment is kept twice: its Uri in uris, which fixes its upload number, and its
 * thumbnail row in linUpload, whose child count enforces the gallery limit.
 */
package com.zenvinor.danew.activity;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.dahe.news.R;

import com.zenvinor.danew.api.CommunityApi;
import com.zenvinor.danew.bean.FacesBean;
import com.zenvinor.danew.fragment.MinShengFragment;
import com.zenvinor.image.WebImage;
import com.zenvinor.net.AsyncHttpClient;
import com.zenvinor.net.JsonHttpResponseHandler;
import com.zenvinor.net.RequestParams;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommunityPublishAty extends BaseActivityDahe implements OnClickListener 
{
	EditText editTitle, editContent;
	ImageView imgUpload, imgFaces,imgCancle, imgFinish,imgFace1,imgFace2,imgFace3,imgFace4,imgFace5,imgFace6,imgFace7,imgFace8
	,imgFace9,imgFace10,imgFace11,imgFace12,imgFace13,imgFace14,imgFace15,imgFace16,imgFace17,imgFace18,imgFace19
	,imgFace20;
	Button	btnCamera,btnGallery, btnCancleUpload;
	LinearLayout linUpload;
	TableLayout table;
	TextView	 btnSubmit, btnCancle;
	ArrayAdapter<String> spinAdp;
	ArrayList<FacesBean> facesBeanList;
	LinkedList<FacesBean> beans;
	/**
	 * Filled in init in layout order; index i is paired with the i-th entry of the face list and
	 * with the i-th downloaded bitmap.
	 */
	ImageView[] imgFaceList;
	
	/**
	 * Mirrors whether the face table is visible, so each imgFaces tap flips both.
	 */
	boolean showFaces = false;
	
	PopupWindow mPopupWindow;
	View uploadWindow;
	
	Bitmap bitmap;
	
	String fid,type;
	
	CommunityApi api;
	View upload;
	
	/**
	 * Order matters: the Uri at index i is sent as attachment_(i+1) and marked in the body as
	 * [upload=(i+1)].
	 */
	ArrayList<Uri> uris;
	String[] imgUrl;
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		btnCancle.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// Code 100 is also what PublishJsonHandler sets after a successful publish.
				setResult(100);
				finish();
			}
		});
		imgUpload.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),   
		                InputMethodManager.HIDE_NOT_ALWAYS); 
				// Acts as a toggle: a second tap closes the camera/gallery popup instead of
				// reopening it.
				if (mPopupWindow.isShowing())
					mPopupWindow.dismiss();
				else
				mPopupWindow.showAtLocation((View) findViewById(R.id.rel_upload_window),Gravity.BOTTOM|Gravity.RIGHT, 0, 0);
			}
		});
		imgFaces.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				if(showFaces)
				{
					table.setVisibility(View.INVISIBLE);
					showFaces = false;
				}
				else
				{
					table.setVisibility(View.VISIBLE);
					showFaces = true;
				}
			}
		});
		btnSubmit.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// Counts characters, so "abc" is rejected and "abcd" accepted; the tag text of
				// each inserted face counts toward the minimum.
				if(editTitle.getText().length() < 4 || editContent.getText().length() < 4)
					Toast.makeText(CommunityPublishAty.this, "标题或内容太短，请您重新编辑", Toast.LENGTH_LONG).show();
				else
				{
					// DIALOG_SUBMIT is dismissed in PublishJsonHandler.
					showDialog(DIALOG_SUBMIT);
					AsyncHttpClient client = new AsyncHttpClient();
					RequestParams params = new RequestParams();
					params.put("uid", "1");
					// Equality is tested on the literal, so a null type falls through to the fid
					// from the Intent.
					params.put("fid", "tousu".equals(type) ? MinShengFragment.getFid() : fid);
					params.put("subject", editTitle.getText()+"");
					String content = editContent.getText()+"";
					// Appends one marker per attachment; a body "hello" with two images becomes
					// "hello[upload=1][upload=2]".
					for(int i = 0; i < uris.size(); i ++)
					{
						content = content + "[upload="+(i+1)+"]";
					}
					params.put("content", content);
					try
					{
						for(int i = 0; i < uris.size(); i ++)
						{
							// The first unresolvable file skips the remaining attachments, but the
							// post is still sent with all markers.
							params.put("attachment_"+(i+1), new File(getAbsoluteImagePath(uris.get(i))));
						}
					} catch (FileNotFoundException e)
					{
						e.printStackTrace();
					}
					
					// Complaint posts go to the endpoint built from MinShengFragment's fid; all
					// others go to api.getPublish with the Intent's fid.
					if(type!=null&&type.equals("tousu"))
					{
						client.post(CommunityApi.getTousuPublish(MinShengFragment.getFid()), params, new PublishJsonHandler());
					}
					else
					{
						client.post(api.getPublish(fid), params, new PublishJsonHandler());
					}
				}
			}
		});
		btnCamera.setOnClickListener(this);
		btnGallery.setOnClickListener(this);
		btnCancleUpload.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// The base class sees every click first; the switch then handles only the popup's three
		// buttons.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_camera:
			Intent  i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); 
			startActivityForResult(i, 0);  
			mPopupWindow.dismiss();
			break;
		case R.id.btn_gallery:
			// linUpload holds one row per attachment, so the gallery opens only while fewer than
			// four images are attached.
			if(linUpload.getChildCount()<4)
			{
				Intent intent = new Intent(Intent.ACTION_PICK);
				intent.setType("image/*");
				startActivityForResult(intent, 1);
			}
			else
			{
				Toast.makeText(getApplicationContext(), "您只能上传4张图片。", Toast.LENGTH_SHORT).show();
			}
			mPopupWindow.dismiss();
			break;
		case R.id.btn_cancle:
			mPopupWindow.dismiss();
			break;
		default:
			break;
		}
		}
	
	/**
	 * Appends the tapped face's tag text with an ImageSpan over it, so the picture shows in the
	 * editor while the tag text is what gets submitted. A null tag becomes the text "null" through
	 * string concatenation.
	 */
	public void onFaceClick(View v)
	{
		try
		{
			ImageView img = (ImageView)v;
			Bitmap bitmap = ((BitmapDrawable)img.getDrawable()).getBitmap();
			ImageSpan imageSpan = new ImageSpan(this,bitmap);
			String str = ""+v.getTag();
			SpannableString spannableString = new SpannableString(str);
			// The span covers the whole tag, replacing all of its characters on screen.
			spannableString.setSpan(imageSpan, 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			editContent.append(spannableString);
		} catch (NumberFormatException e)
		{
			e.printStackTrace();
		} catch (IllegalArgumentException e) 
		{
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Saves the bitmap into the MediaStore images and returns its content Uri, so a camera shot
	 * can later be resolved to a file by getAbsoluteImagePath like a gallery pick.
	 */
	public Uri getImageUri(Bitmap inImage) {  
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();  
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);   
        String path = MediaStore.Images.Media.insertImage(getApplicationContext().getContentResolver(), inImage, "Title", null);  
        return Uri.parse(path);  
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// A new thumbnail row is inflated on every result but is added to linUpload only when an
		// image is accepted.
		upload = View.inflate(getApplicationContext(), R.layout.upload_img, null);
		ImageView img = (ImageView)upload.findViewById(R.id.imgAttach);
		
		ImageView del = (ImageView)upload.findViewById(R.id.delete);
		
		// Request code 0 is the camera and 1 is the gallery, as set in onClick.
		if (resultCode == RESULT_OK && requestCode ==0) 
		{  
			// Without an output Uri, ACTION_IMAGE_CAPTURE returns only a small bitmap in the
			// "data" extra.
			bitmap = (Bitmap) data.getExtras().get("data");  
			Uri uri = getImageUri(bitmap);
			uris.add(uri);
			
			Log.i("uri", uri.toString());
			// Scales to 64 pixels wide and keeps the aspect ratio: a 320x240 image gives 240 *
			// (64.0 / 320) = 48, so the thumbnail is 64x48.
			int nh = (int) ( bitmap.getHeight() * (64.0 / bitmap.getWidth()) );
			bitmap = Bitmap.createScaledBitmap(bitmap, 64, nh, true); 
		     img.setImageBitmap(bitmap); 
		     // The delete icon carries the Uri so its click can find and remove that entry from
		     // uris.
		     del.setTag(uri);
			linUpload.addView(upload);
			// Captured so that delete recycles this thumbnail and not whatever the bitmap field
			// holds later.
			final Bitmap shown = bitmap;
			del.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v) {
					linUpload.removeView((View)v.getParent());
					shown.recycle();
					// Uses remove(int) on the index of the first equal Uri; if the same image was
					// picked twice, either copy may go, since they are equal.
					uris.remove(uris.indexOf(v.getTag()));
				}
			});
		} 
		else if (resultCode == RESULT_OK && requestCode ==1) 
		{
			Uri uri = data.getData();
			uris.add(uri);
			Log.i("uri", uri.toString());
			
			ContentResolver cr = this.getContentResolver();
			try 
			{
		        //将Uri转换为Bitmap
				bitmap = BitmapFactory.decodeStream(cr.openInputStream(uri));
				int nh = (int) ( bitmap.getHeight() * (64.0 / bitmap.getWidth()) );
				bitmap = Bitmap.createScaledBitmap(bitmap, 64, nh, true); 
			     img.setImageBitmap(bitmap); 
			     del.setTag(uri);
				linUpload.addView(upload);
				final Bitmap shown = bitmap;
				del.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v) {
						linUpload.removeView((View)v.getParent());
						shown.recycle();
						uris.remove(uris.indexOf(v.getTag()));
					}
				});
			} catch (FileNotFoundException e) 
			{
				e.printStackTrace();
			}
		}
		
	}

	@Override
	public void setContentLayout() {
		setContentView(R.layout.community_publish);
	}

	@Override
	public void findViewById() {
		editTitle = (EditText)findViewById(R.id.editTitle);
		editContent = (EditText)findViewById(R.id.editContent);
		imgUpload = (ImageView)findViewById(R.id.imgUpload);
		imgFaces = (ImageView)findViewById(R.id.imgFaces);
		btnCancle = (TextView)findViewById(R.id.btnCancle);
		btnSubmit = (TextView)findViewById(R.id.btnSubmit);
		linUpload = (LinearLayout) findViewById(R.id.upload);
		table = (TableLayout)findViewById(R.id.tableLayout1);
		
		imgFace1 = (ImageView)findViewById(R.id.imgFace1);
		imgFace2 = (ImageView)findViewById(R.id.imgFace2);
		imgFace3 = (ImageView)findViewById(R.id.imgFace3);
		imgFace4 = (ImageView)findViewById(R.id.imgFace4);
		imgFace5 = (ImageView)findViewById(R.id.imgFace5);
		imgFace6 = (ImageView)findViewById(R.id.imgFace6);
		imgFace7 = (ImageView)findViewById(R.id.imgFace7);
		imgFace8 = (ImageView)findViewById(R.id.imgFace8);
		imgFace9 = (ImageView)findViewById(R.id.imgFace9);
		imgFace10 = (ImageView)findViewById(R.id.imgFace10);
		imgFace11 = (ImageView)findViewById(R.id.imgFace11);
		imgFace12 = (ImageView)findViewById(R.id.imgFace12);
		imgFace13 = (ImageView)findViewById(R.id.imgFace13);
		imgFace14 = (ImageView)findViewById(R.id.imgFace14);
		imgFace15 = (ImageView)findViewById(R.id.imgFace15);
		imgFace16 = (ImageView)findViewById(R.id.imgFace16);
		imgFace17 = (ImageView)findViewById(R.id.imgFace17);
		imgFace18 = (ImageView)findViewById(R.id.imgFace18);
		imgFace19 = (ImageView)findViewById(R.id.imgFace19);
		imgFace20 = (ImageView)findViewById(R.id.imgFace20);
		
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);      
		uploadWindow = layoutInflater.inflate(R.layout.dialog_photoes, null);
		// A non-null background, together with setOutsideTouchable, lets a tap outside the popup
		// dismiss it.
		mPopupWindow = new PopupWindow(uploadWindow,LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		//设置PopupWindow的背景
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        //设置PopupWindow是否能响应外部点击事件
        mPopupWindow.setOutsideTouchable(true);
        btnCamera = (Button)uploadWindow.findViewById(R.id.btn_camera);
        btnGallery = (Button)uploadWindow.findViewById(R.id.btn_gallery);
        btnCancleUpload = (Button)uploadWindow.findViewById(R.id.btn_cancle);
	}

	@Override
	public void getDataFromServer() 
	{

	}

	@Override
	public void init() 
	{
		api = new CommunityApi(getApplicationContext());
		uris = new ArrayList<Uri>();
		
		facesBeanList = new ArrayList<FacesBean>();
		
		Intent intent = getIntent();
		fid = intent.getStringExtra("fid");
		type = intent.getStringExtra("type");
		
		// Must run after findViewById has bound the twenty views, or the array would hold nulls.
		imgFaceList = new ImageView[]{imgFace1,imgFace2,imgFace3,imgFace4,imgFace5,imgFace6,imgFace7,imgFace8,imgFace9,imgFace10
									,imgFace11,imgFace12,imgFace13,imgFace14,imgFace15,imgFace16,imgFace17,imgFace18,imgFace19,imgFace20};

		initFaces();
	}

	private void initFaces()
	{
		AsyncHttpClient client = new AsyncHttpClient();
		// Parses smile_list into FacesBean objects with Gson and tags face views by index, so the
		// list must have at most twenty entries.
		client.get(api.getFaces(), new JsonHttpResponseHandler()
		{
			@Override
			public void onSuccess(JSONObject response) 
			{
				super.onSuccess(response);
				try 
				{
					JSONArray faceList = response.getJSONArray("smile_list");
					Type listType = new TypeToken<LinkedList<FacesBean>>(){}.getType();
					Gson gson = new Gson();
					beans = gson.fromJson(faceList.toString(), listType);
					String[] imgUrls = new String[beans.size()];
					for(int i = 0; i < beans.size(); i ++)
					{
						imgUrls[i] = beans.get(i).getSrc();
						// The tag set here is the text onFaceClick later inserts into the body.
						imgFaceList[i].setTag(beans.get(i).getTag());
						System.out.println(imgFaceList[i].getTag());
					}
					DownloadTask downloadTask = new DownloadTask();
					downloadTask.execute(imgUrls);
					
				} catch (JSONException e) 
				{
					e.printStackTrace();
				}
			}
		});		
	}
	
	/**
	 * Resolves a content Uri to a file path from the first row of its MediaStore DATA column; the
	 * Uri must match a MediaStore image row.
	 */
	private String getAbsoluteImagePath(Uri uri) {  
        ContentResolver resolver = getContentResolver();  
          
        Cursor cursor = resolver.query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);  
          
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);  
        cursor.moveToFirst();  
        return cursor.getString(column_index);  
    }  
	/**
	 * Downloads every face URL in order on a background thread, then sets each bitmap on the face
	 * view at the same index on the UI thread.
	 */
	private class DownloadTask extends AsyncTask<String[], Integer, Bitmap[]>
	{
		@Override
		protected Bitmap[] doInBackground(String[]... params) 
		{
			WebImage[] webImage = new WebImage[params[0].length];
			Bitmap[] bitmap = new Bitmap[params[0].length];
			for(int i = 0; i < webImage.length; i ++)
			{
				webImage[i] = new WebImage(params[0][i]);
				bitmap[i] = webImage[i].getBitmap(getApplicationContext());
			}
			return bitmap;
		}
		
		@Override
		protected void onPostExecute(Bitmap[] result)
		{
			super.onPostExecute(result);
			for(int i = 0; i < result.length; i ++)
			{
				imgFaceList[i].setImageBitmap(result[i]);
			}
		}
	}
	
	/**
	 * Shows the server's msg and closes the submit dialog; only status "1" closes the screen with
	 * result 100, so other statuses leave the draft open for editing.
	 */
	private class PublishJsonHandler extends JsonHttpResponseHandler
	{
		@Override
		public void onSuccess(JSONObject response)
		{
			super.onSuccess(response);
			try 
			{
				String status = response.getString("status");
				String result = response.getString("msg");
				
				Toast.makeText(CommunityPublishAty.this.getApplicationContext(), result, Toast.LENGTH_LONG).show();
				dismissDialog(DIALOG_SUBMIT);
				if(status.equals("1"))
				{
					CommunityPublishAty.this.setResult(100);
					CommunityPublishAty.this.finish();
				}
			} catch (JSONException e) 
			{
				e.printStackTrace();
				// Routes a malformed reply to onFailure, so the submit dialog is still dismissed.
				onFailure(e, e.getMessage());
			}
		}

		@Override
		public void onFailure(Throwable error, String content)
		{
			super.onFailure(error, content);
			dismissDialog(DIALOG_SUBMIT);
		}
	}
}
