/*
 * Shows one travel entry passed in by the list screen: its picture, name, formatted price and HTML
 * content. Nothing is fetched here, so getDataFromServer is empty and init builds the whole screen
 * from the intent extra.
 */
package com.zenvinor.danew.activity;

import android.graphics.Bitmap;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.dahe.news.R;

import com.zenvinor.danew.bean.TravelBean;
import com.zenvinor.image.SmartImageView;
import com.zenvinor.image.WebImageCache;

public class TravelDetailAty extends BaseActivityDahe {
	private Button btnBack;
	private TextView textViewTitle, textViewPrice, textViewContent;
	private SmartImageView imageViewPic;
	private TravelBean mTravelBean;
	private WebImageCache imageCache;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_travel_detail);
	}
	 
	@Override
	public void findViewById() {
		btnBack = (Button) findViewById(R.id.btn_back);
		btnBack.setOnClickListener(this);
		textViewTitle = (TextView) findViewById(R.id.textView_travel_title);
		textViewPrice = (TextView) findViewById(R.id.textView_travel_price);
		textViewContent = (TextView) findViewById(R.id.textView_travel_content);
		imageViewPic = (SmartImageView) findViewById(R.id.imageView_travel_pic);
	}

	@Override
	public void getDataFromServer() {
	}

	@Override
	public void init() {
		// mIntent comes from the base activity; the key must match the one TravelAty uses when it
		// starts this screen.
		mTravelBean = (TravelBean) mIntent.getSerializableExtra("travel_bean");
		imageCache = new WebImageCache(this);
		// A bitmap already held in WebImageCache for title_pic is shown at once; otherwise the
		// SmartImageView loads it from the URL itself.
		Bitmap bitmap = imageCache.get(mTravelBean.title_pic);
		if(null != bitmap){
			imageViewPic.setImageBitmap(bitmap);
		}else{
			imageViewPic.setImageUrl(mTravelBean.title_pic);  
		}
		textViewTitle.setText(mTravelBean.name);  
		// price fills the placeholder in the travel_price format string.
		textViewPrice.setText(getString(R.string.travel_price, mTravelBean.price));
		// content holds HTML markup, so it is converted to styled text rather than shown with its
		// tags.
		textViewContent.setText(Html.fromHtml(mTravelBean.content));
	}

	@Override
	public void onClick(View v) {
		if(btnBack == v){
			finish();
		}
	}
}
