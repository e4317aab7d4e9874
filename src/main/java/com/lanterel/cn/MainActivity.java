package com.lanterel.cn;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.lanterel.cn.fragment.CartFragment;
import com.lanterel.cn.fragment.TaobaoFragment;

/**
 * 主页面：底部两个标签切换首页和购物车，打开时显示首页
 */
public class MainActivity extends FragmentActivity {

	private TextView tv_home, tv_cart;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		initView();

		tv_home.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showFragment(new TaobaoFragment(), tv_home);
			}
		});
		tv_cart.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showFragment(new CartFragment(), tv_cart);
			}
		});
		showFragment(new TaobaoFragment(), tv_home);
	}

	private void showFragment(Fragment fragment, TextView tab) {
		getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, fragment).commit();
		tv_home.setTextColor(Color.BLACK);
		tv_cart.setTextColor(Color.BLACK);
		tab.setTextColor(Color.parseColor("#DA3853"));
	}

	private void initView() {
		tv_home = (TextView) findViewById(R.id.tv_home);
		tv_cart = (TextView) findViewById(R.id.tv_cart);
	}
}
