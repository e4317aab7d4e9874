/*
 * Drives MainActivity's home screen against the shop server. It covers the four tabs of the
 * ViewPager and the adapter classes of each page's two grids, and the tiles with the intents they
 * start. It also covers the advert carousel, clicks in the home grids, a countdown that ends in a
 * draw, and switching between the cart and home tabs. Expected values are mostly read back from
 * the server or from grid adapter items rather than written in, so the tests follow whatever data
 * the server holds. Several tests run under the "de" qualifier, a locale whose decimal separator
 * is a comma.
 */
package com.lanterel.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanterel.cn.adapter.JinduAdapter;
import com.lanterel.cn.adapter.JinduJinqiKaiAdapter;
import com.lanterel.cn.adapter.RenqiAdapter;
import com.lanterel.cn.adapter.RenqiJinqiKaiAdapter;
import com.lanterel.cn.adapter.ZongxuAdapter;
import com.lanterel.cn.adapter.ZongxuJinqiKaiAdapter;
import com.lanterel.cn.adapter.ZuixinAdapter;
import com.lanterel.cn.adapter.ZuixinJinqiKaiAdapter;
import com.lanterel.cn.dao.GoodsDao;
import com.lanterel.cn.domain.Goods;
import com.lanterel.cn.fragment.TaobaoFragment;
import com.lanterel.cn.util.HttpUrlConstant;
import com.lanterel.cn.util.HttpUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

public class HomeTest extends ShopTestBase {

	/**
	 * Set only by home(); next() reads from it, so each test calls home() before next().
	 */
	private MainActivity activity;

	private View home() throws Exception {
		activity = startHome();
		return home(activity);
	}

	/**
	 * getNextStartedActivity removes the intent it returns, so successive calls give the started
	 * activities in order.
	 */
	private Intent next() {
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	@Config(qualifiers = "de")
	public void tabsSwitchPagesAndEachPageShowsItsTwoGridsInACommaLocale() throws Exception {
		View home = home();
		ViewPager vPager = (ViewPager) home.findViewById(R.id.vPager);
		Fragment taobao = activity.getSupportFragmentManager().findFragmentById(R.id.fl_content);
		// tabs and adapters are indexed by page: clicking tabs[i] must select page i and fill it
		// with the pair adapters[i].
		int[] tabs = { R.id.text1, R.id.text2, R.id.text3, R.id.text4 };
		Class<?>[][] adapters = { { RenqiJinqiKaiAdapter.class, RenqiAdapter.class },
				{ ZuixinJinqiKaiAdapter.class, ZuixinAdapter.class }, { JinduJinqiKaiAdapter.class, JinduAdapter.class },
				{ ZongxuJinqiKaiAdapter.class, ZongxuAdapter.class } };
		// The pages are walked from 3 down to 0, so each click leaves the page selected just
		// before. Tab (i + 1) % 4 must then be black again; for example, at i = 2 that is tab 3,
		// selected in the previous pass.
		for (int i = 3; i >= 0; i--) {
			home.findViewById(tabs[i]).performClick();
			assertEquals(i, vPager.getCurrentItem());
			assertEquals(Color.parseColor("#DA3853"), ((TextView) home.findViewById(tabs[i])).getCurrentTextColor());
			assertEquals(Color.BLACK, ((TextView) home.findViewById(tabs[(i + 1) % 4])).getCurrentTextColor());
			// FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>", which
			// finds the fragment of page i.
			final View page = taobao.getChildFragmentManager()
					.findFragmentByTag("android:switcher:" + R.id.vPager + ":" + i).getView();
			// Both grids on a page fill asynchronously, so the test waits until each has a child
			// before checking its adapter class.
			waitFor(() -> grid(page, R.id.gv_kaijiang).getChildCount() > 0 && grid(page, R.id.gv_goods).getChildCount() > 0);
			assertEquals(adapters[i][0], grid(page, R.id.gv_kaijiang).getAdapter().getClass());
			assertEquals(adapters[i][1], grid(page, R.id.gv_goods).getAdapter().getClass());
		}
	}

	@Test
	public void tilesOpenTheirScreens() throws Exception {
		View home = home();
		home.findViewById(R.id.iv_shiyuan).performClick();
		assertEquals(MenuActivity.class.getName(), next().getComponent().getClassName());
		home.findViewById(R.id.iv_baiyuan).performClick();
		Intent intent = next();
		assertEquals(ZhuanquMoreActivity.class.getName(), intent.getComponent().getClassName());
		// The ten-yuan tile sends CateId 44 and zhuanqu 10 to ZhuanquMoreActivity.
		assertEquals(44, intent.getIntExtra("CateId", 0));
		assertEquals(10, intent.getIntExtra("zhuanqu", 0));
		assertEquals("十元专区", intent.getStringExtra("CateName"));
		home.findViewById(R.id.iv_tongcheng).performClick();
		intent = next();
		assertEquals(45, intent.getIntExtra("CateId", 0));
		// The limited-purchase tile sends CateId 45 but no zhuanqu extra at all.
		assertFalse(intent.hasExtra("zhuanqu"));
		assertEquals("限购区", intent.getStringExtra("CateName"));
		home.findViewById(R.id.iv_shaidan).performClick();
		assertEquals(ShaidanActivity.class.getName(), next().getComponent().getClassName());
		home.findViewById(R.id.iv_question).performClick();
		assertEquals(NormalProblem2Activity.class.getName(), next().getComponent().getClassName());
		home.findViewById(R.id.more).performClick();
		assertEquals(TuijianMoreActivity.class.getName(), next().getComponent().getClassName());
	}

	@Test
	@Config(qualifiers = "de")
	public void carouselHasOneDotPerAdvertAndItsSlidesOpenTheirScreensInACommaLocale() throws Exception {
		View home = home();
		// The adverts fetched directly from the server are the reference: the viewGroup holds one
		// indicator dot per advert.
		JSONArray adverts = new JSONObject(HttpUtil.getInstance().postAccessServer(HttpUrlConstant.GET_APP_ADVS, null))
				.getJSONArray("app_adv");
		assertEquals(adverts.length(), ((ViewGroup) home.findViewById(R.id.viewGroup)).getChildCount());
		ViewPager viewPager = (ViewPager) home.findViewById(R.id.viewPager);
		// The slides are the private mImageViews of TaobaoFragment, reached by reflection because
		// the click must go to an image view, not to the pager.
		Field slides = TaobaoFragment.class.getDeclaredField("mImageViews");
		slides.setAccessible(true);
		ImageView[] mImageViews = (ImageView[]) slides.get(activity.getSupportFragmentManager().findFragmentById(R.id.fl_content));

		viewPager.setCurrentItem(0);
		mImageViews[0].performClick();
		Intent intent = next();
		JSONObject goods = adverts.getJSONObject(0).getJSONObject("data");
		assertEquals(GoodsDetailActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(goods.getInt("goods_id"), intent.getIntExtra("goods_id", 0));
		assertEquals(goods.getString("goods_name"), intent.getStringExtra("goods_name"));
		// leave is goods_money minus join_times; the default of -1 makes a missing extra fail
		// rather than match 0.
		assertEquals(goods.getInt("goods_money") - goods.getInt("join_times"), intent.getIntExtra("leave", -1));
		// simg is the first entry of the comma-separated goods_smimg list.
		assertEquals(goods.getString("goods_smimg").split(",")[0], intent.getStringExtra("simg"));
		assertEquals(goods.getInt("goods_qishu"), activity.getSharedPreferences("buy", Context.MODE_PRIVATE).getInt("good_qishu", 0));
		assertEquals(goods.getInt("goods_id"), activity.getSharedPreferences("buy", Context.MODE_PRIVATE).getInt("good_id", 0));

		// The second advert opens Adv2Activity and passes its show_detail rather than goods
		// fields.
		viewPager.setCurrentItem(1);
		mImageViews[1].performClick();
		intent = next();
		assertEquals(Adv2Activity.class.getName(), intent.getComponent().getClassName());
		assertEquals(adverts.getJSONObject(1).getString("show_detail"), intent.getStringExtra("show_detail"));
	}

	@Test
	@Config(qualifiers = "de")
	public void homeGridClicksOpenTheirDetailScreensInACommaLocale() throws Exception {
		View home = home();
		GridView draws = grid(home, R.id.gv_jinqi_kaijiang);
		draws.performItemClick(draws.getChildAt(0), 0, 0);
		Intent intent = next();
		Map<?, ?> draw = (Map<?, ?>) draws.getAdapter().getItem(0);
		assertEquals(JinqiKaijiangDetailActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(draw.get("goods_id"), intent.getIntExtra("goods_id", 0));
		assertEquals(draw.get("win_num").toString(), intent.getStringExtra("win_num"));
		assertEquals(draw.get("kjtime").toString(), intent.getStringExtra("kjtime"));
		// A drawn period is sent with percent 100.
		assertEquals(100, intent.getIntExtra("percent", 0));

		GridView goods = grid(home, R.id.gv_xinpin_tuijian);
		// Item 1 is clicked so that the check can't pass by reading position 0 by mistake; it also
		// must store good_id and buyFlag in "buy".
		goods.performItemClick(goods.getChildAt(1), 1, 1);
		intent = next();
		Map<?, ?> open = (Map<?, ?>) goods.getAdapter().getItem(1);
		assertEquals(GoodsDetailActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(open.get("goods_id"), intent.getIntExtra("goods_id", 0));
		assertEquals(open.get("goods_id"), activity.getSharedPreferences("buy", Context.MODE_PRIVATE).getInt("good_id", 0));
		assertTrue(activity.getSharedPreferences("buy", Context.MODE_PRIVATE).getBoolean("buyFlag", false));
	}

	@Test
	public void finishedHomeCountdownShowsTheServersWinningNumber() throws Exception {
		// Fill the open period of goods 13 so that it is drawn a few seconds later.
		JSONObject goods = openGoods(13);
		// in_joinPerson is everything the period has left. For example, money 20 with 13 joins
		// gives 7, which fills the period so the server draws it.
		JSONObject order = new JSONObject().put("in_userId", 3).put("in_goodId", 13).put("in_goodQishu", goods.getInt("goods_qishu"))
				.put("in_joinPerson", goods.getInt("goods_money") - goods.getInt("join_times"));
		// 200 is the success code in the server's answer.
		assertEquals(200, new JSONObject(HttpUtil.getInstance().postAccessServer(HttpUrlConstant.BUY_GOODS, new JSONArray().put(order).toString())).getInt("code"));

		View home = home();
		GridView draws = grid(home, R.id.gv_jinqi_kaijiang);
		// The period just filled must lead the recent draws grid.
		assertEquals(13, ((Map<?, ?>) draws.getAdapter().getItem(0)).get("goods_id"));
		final TextView win_num = (TextView) draws.getChildAt(0).findViewById(R.id.win_num);
		// The cell shows its timer first; once the countdown ends, win_num appears and the timer
		// is hidden.
		assertEquals(View.VISIBLE, draws.getChildAt(0).findViewById(R.id.timerView).getVisibility());
		waitFor(() -> win_num.getVisibility() == View.VISIBLE);
		// The query parameters are appended straight after QUERY_GOODS_WIN, and the returned
		// win_num is what the cell must show.
		String drawn = new JSONObject(HttpUtil.getInstance().postAccessServer(HttpUrlConstant.QUERY_GOODS_WIN
				+ "goods_id=13&goods_qishu=" + goods.getInt("goods_qishu"), null)).getString("win_num");
		assertEquals(drawn, win_num.getText().toString());
		assertEquals(View.GONE, draws.getChildAt(0).findViewById(R.id.timerView).getVisibility());
	}

	@Test
	public void cartTabShowsTheCart() throws Exception {
		home();
		// The row is stored after home() and before the tab click, so the cart's first load sees
		// it.
		new GoodsDao(activity, new ArrayList<Goods>()).insertObject(new Goods(11, "img", "蓝牙耳机", 20, 13, 1));
		activity.findViewById(R.id.tv_cart).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Fragment cart = activity.getSupportFragmentManager().findFragmentById(R.id.fl_content);
		final android.widget.ListView lv_cart = (android.widget.ListView) cart.getView().findViewById(R.id.lv_cart);
		waitFor(() -> lv_cart.getChildCount() == 1);
		assertEquals("蓝牙耳机", ((TextView) lv_cart.getChildAt(0).findViewById(R.id.tv_cart_goods_name)).getText().toString());
		// The selected cart tab takes the highlight color #DA3853.
		assertEquals(Color.parseColor("#DA3853"), ((TextView) activity.findViewById(R.id.tv_cart)).getCurrentTextColor());

		activity.findViewById(R.id.tv_home).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// The home tab puts TaobaoFragment back into fl_content and its view is shown again.
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fl_content) instanceof TaobaoFragment);
		assertTrue(home(activity).isShown());
	}
}
