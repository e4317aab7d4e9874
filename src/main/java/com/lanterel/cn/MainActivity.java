/*
 * Hosts two bottom tabs over the single fl_content frame. onCreate adds the home fragment and
 * highlights the home tab, and each tab listener then swaps fragments in that frame. The home
 * fragment is only ever hidden and shown, while the cart fragment is removed on leaving and built
 * again on each visit. selectTab recolours the labels so that one tab stands out.
 */
package com.lanterel.cn;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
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
	// The home stays added while the cart is shown, so that its pending requests still find it
	// attached; the cart is made anew each time, so that it lists the database as it is then.
	private TaobaoFragment taobaoFragment;
	private CartFragment cartFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		initView();

		tv_home.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
				// The cart is removed and the field cleared together, so the next cart click takes
				// the branch below and builds a fresh CartFragment.
				if (cartFragment != null) {
					transaction.remove(cartFragment);
					cartFragment = null;
				}
				transaction.show(taobaoFragment).commit();
				selectTab(tv_home);
			}
		});
		tv_cart.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A second click while the cart shows only recolours the tab, because the fragment
				// already exists.
				if (cartFragment == null) {
					cartFragment = new CartFragment();
					getSupportFragmentManager().beginTransaction().hide(taobaoFragment)
							.add(R.id.fl_content, cartFragment).commit();
				}
				selectTab(tv_cart);
			}
		});
		// The listeners read taobaoFragment only when clicked, and no click can arrive before
		// onCreate ends, so creating it here is early enough.
		taobaoFragment = new TaobaoFragment();
		getSupportFragmentManager().beginTransaction().add(R.id.fl_content, taobaoFragment).commit();
		selectTab(tv_home);
	}

	/**
	 * Every call resets both labels to black and then colours the given one, so exactly one tab is
	 * highlighted at a time.
	 */
	private void selectTab(TextView tab) {
		tv_home.setTextColor(Color.BLACK);
		tv_cart.setTextColor(Color.BLACK);
		tab.setTextColor(Color.parseColor("#DA3853"));
	}

	private void initView() {
		tv_home = (TextView) findViewById(R.id.tv_home);
		tv_cart = (TextView) findViewById(R.id.tv_cart);
	}
}
