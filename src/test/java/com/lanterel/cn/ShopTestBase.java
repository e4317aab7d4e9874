package com.lanterel.cn;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import java.time.Duration;
import java.time.Instant;
import java.util.concurrent.Callable;

import com.lanterel.cn.util.HttpUrlConstant;
import com.lanterel.cn.util.HttpUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import shopserver.ShopServer;

/**
 * Points the app at the shop server replacement, started once per JVM on a free loopback port,
 * before any test touches HttpUrlConstant.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopTestBase {

	@Before
	public void startShop() throws Exception {
		synchronized (System.class) {
			if (System.getProperty("lanterel.url") == null) {
				System.setProperty("lanterel.url", ShopServer.start(0).getUrl());
			}
		}
	}

	/** Starts the app and waits until the home screen's grids and carousel have their data. */
	public static MainActivity startHome() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		final View home = home(activity);
		waitFor(() -> grid(home, R.id.gv_jinqi_kaijiang).getChildCount() > 0
				&& grid(home, R.id.gv_xinpin_tuijian).getChildCount() > 0
				&& ((ViewGroup) home.findViewById(R.id.viewGroup)).getChildCount() > 0);
		return activity;
	}

	/** The view of the fragment that MainActivity shows. */
	public static View home(MainActivity activity) {
		return activity.getSupportFragmentManager().findFragmentById(R.id.fl_content).getView();
	}

	public static GridView grid(View parent, int id) {
		return (GridView) parent.findViewById(id);
	}

	public static JSONObject server(String url) throws Exception {
		return new JSONObject(HttpUtil.getInstance().postAccessServer(url, null));
	}

	/** The open period of a goods, as the shop server reports it. */
	public static JSONObject openGoods(int goodsId) throws Exception {
		JSONArray open = new JSONArray(HttpUtil.getInstance().postAccessServer(HttpUrlConstant.ZUIXIN_GOODS_ACCESS + "?pageIndex=1&pageSize=10", null));
		for (int i = 0; i < open.length(); i++) {
			if (open.getJSONObject(i).getInt("goods_id") == goodsId) {
				return open.getJSONObject(i);
			}
		}
		throw new AssertionError("no goods " + goodsId);
	}

	/** Runs the main looper, as the device would, until the condition holds (at most 15 s). */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// Instant, not System.nanoTime: Robolectric fakes the latter's clock.
		Instant deadline = Instant.now().plusSeconds(15);
		while (!condition.call()) {
			assertTrue("timed out", Instant.now().isBefore(deadline));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			Thread.sleep(10);
		}
	}
}
