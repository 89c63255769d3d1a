/*
 * Full-screen picture viewer. init takes the URL from the "src" extra and starts loading at once,
 * showing a cached drawable right away. Saving copies the local file already downloaded for that
 * URL through ImageManager. It works only once the picture is stored; otherwise the user is told
 * it is still loading.
 */
package com.zenvinor.danew.activity;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import cn.dahe.news.R;

import com.zenvinor.danew.manager.AsyncImageLoader;
import com.zenvinor.danew.manager.ImageManager;

import java.io.File;

/**
 * Shows one picture full screen, from the URL in the extra "src", and saves it to Download.
 */
public class ImageDetailAty extends BaseActivityDahe {

	private ImageView image;
	private Button btnBack, btnSave;
	private String src;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.image_detail);
	}

	@Override
	public void findViewById() {
		image = (ImageView) findViewById(R.id.img_image_detail);
		btnBack = (Button) findViewById(R.id.btn_back);
		btnSave = (Button) findViewById(R.id.btn_image_save);
	}

	@Override
	public void init() {
		// src is used both to load the picture and to find its downloaded file when saving.
		src = mIntent.getStringExtra("src");
		btnBack.setOnClickListener(this);
		btnSave.setOnClickListener(this);
		getDataFromServer();
	}

	@Override
	public void getDataFromServer() {
		// a picture not yet cached is set on the view when it arrives
		Drawable drawable = new AsyncImageLoader().loadDrawable(src, image);
		if (drawable != null) {
			image.setImageDrawable(drawable);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
			break;
		case R.id.btn_image_save:
			String localPath = ImageManager.getLocalPathFromUrl(src);
			// A null path or an absent file means the download has not finished, so nothing is
			// copied.
			if (localPath != null && new File(localPath).exists()) {
				ImageManager.copyToLocal(src);
				Toast.makeText(getApplicationContext(), "图片已保存到Download", Toast.LENGTH_SHORT)
						.show();
			} else {
				Toast.makeText(getApplicationContext(), "图片还未加载完成", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}
}
