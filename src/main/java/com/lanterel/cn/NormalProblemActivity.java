/*
 * Shows the bundled FAQ page from the app's assets in a WebView, with a back button that closes
 * the screen.
 */
package com.lanterel.cn;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;

public class NormalProblemActivity extends Activity {

	private ImageView iv_back;
	private WebView wv_register;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_normal_problems);

		initView();

		iv_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Declares UTF-8 as the default encoding, used when the asset page does not state its own.
		wv_register.getSettings().setDefaultTextEncodingName("UTF-8");
		wv_register.loadUrl("file:///android_asset/FAQ.htm");
	}

	private void initView() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		wv_register = (WebView) findViewById(R.id.wv_register);
	}
}
