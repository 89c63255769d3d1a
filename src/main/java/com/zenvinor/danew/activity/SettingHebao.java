/*
 * Shows the setting_hebao layout; its only behavior is a back button that closes the screen.
 */
package com.zenvinor.danew.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cn.dahe.news.R;

public class SettingHebao extends Activity {

	private Button back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_hebao);
		
		back = (Button) findViewById(R.id.btn_back_hebao);
		
		back.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				
				finish();
				// Closes with a slide in from the left and out to the right.
				overridePendingTransition(R.anim.slide_in_from_left,
						R.anim.slide_out_to_right);
				
			}
			
		});
		
	}

}
