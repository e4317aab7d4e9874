/*
 * Robolectric tests that bind rows from several list and grid adapters inside a LoginActivity and
 * check what the rows show and do. The tests cover countdown rows that switch to a winning number,
 * including when a view is reused for another row. They also cover nickname masking and time
 * trimming in past results, the extras a detail row sends to MyNumDetailsActivity, and percent
 * formatting under a German locale. The last test checks that the buy button leads to login
 * without a session id and to the cart once one is set. waitFor and server come from ShopTestBase.
 */
package com.lanterel.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanterel.cn.adapter.AllGoodsAdapter;
import com.lanterel.cn.adapter.DqcanyuDetailAdapter;
import com.lanterel.cn.adapter.OldJieXiaoAdapter;
import com.lanterel.cn.adapter.RenqiJinqiKaiAdapter;
import com.lanterel.cn.adapter.ShouyeJinqiKaijiangAdapter;
import com.lanterel.cn.dao.GoodsDao;
import com.lanterel.cn.domain.Goods;
import com.lanterel.cn.util.HttpUrlConstant;

import java.time.Duration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/** The list and grid adapters that no home screen shows, and the countdown in a grid. */
public class AdaptersTest extends ShopTestBase {

	/**
	 * LoginActivity declares nothing of its own, so it serves only as a started activity to host
	 * rows and read preferences from.
	 */
	private final Activity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();

	/**
	 * Builds one goods row priced "3" with leave set to 3 minus joins, so joins 3 gives leave 0
	 * and joins 2 gives leave 1. kjtime and win_num are passed as text.
	 */
	private static Map<String, Object> goods(int joins, String kjtime, String win_num) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("goods_id", 21);
		map.put("goods_qishu", 4);
		map.put("goods_name", "台灯");
		map.put("goods_money", "3");
		map.put("join_times", joins);
		map.put("leave", 3 - joins);
		map.put("simg", "127.0.0.1:1/img/lamp.png");
		map.put("kjtime", kjtime);
		map.put("win_num", win_num);
		return map;
	}

	/**
	 * Reads the text of the TextView with the given id inside a bound row.
	 */
	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * Row 0 starts counting from "2" with no number. When its countdown ends, the row must show
	 * the win_num stored in preferences, since this adapter has no finish listener.
	 */
	@Test
	public void countdownInAGridWithoutFinishListenerEndsShowingTheStoredWinNumber() throws Exception {
		// This preference value, and not the row's own win_num, is what the finished countdown is
		// expected to show.
		activity.getSharedPreferences("win_num", Context.MODE_PRIVATE).edit().putString("win_num", "10000007").commit();
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		data.add(goods(3, "2", "null"));
		data.add(goods(3, "0", "10000003"));
		RenqiJinqiKaiAdapter adapter = new RenqiJinqiKaiAdapter(data, activity);
		final View row = adapter.getView(0, null, new FrameLayout(activity));
		assertEquals("2", text(row, R.id.tv_min_unit));
		// Continues once the number view has become visible, that is, once the countdown has
		// ended.
		waitFor(() -> row.findViewById(R.id.tv_win_num).getVisibility() == View.VISIBLE);
		assertEquals("10000007", text(row, R.id.tv_win_num));
		assertEquals(View.GONE, row.findViewById(R.id.tv_sec_unit).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.iv_clock).getVisibility());

		// kjtime "0" with a number set draws the row already drawn: the countdown block is gone
		// and win_num shows directly.
		View drawn = adapter.getView(1, null, new FrameLayout(activity));
		assertEquals(View.GONE, drawn.findViewById(R.id.ll_daojishi).getVisibility());
		assertEquals("10000003", text(drawn, R.id.win_num));
		// The same view, reused for a row still counting, shows the countdown and not the old number.
		adapter.getView(0, drawn, new FrameLayout(activity));
		assertEquals(View.VISIBLE, drawn.findViewById(R.id.ll_daojishi).getVisibility());
		assertEquals(View.GONE, drawn.findViewById(R.id.win_num).getVisibility());
	}

	@Test
	public void homeDrawRowKeepsItsFetchedNumberAndItsTimeLeftWhenItsViewIsReused() throws Exception {
		final List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		data.add(goods(3, "0", "null"));
		// These two values form the query the adapter is expected to send,
		// goods_id=12&goods_qishu=1.
		data.get(0).put("goods_id", 12);
		data.get(0).put("goods_qishu", 1);
		data.add(goods(3, "0", "10000003"));
		data.add(goods(3, "5", "null"));
		ShouyeJinqiKaijiangAdapter adapter = new ShouyeJinqiKaijiangAdapter(data, activity);
		FrameLayout parent = new FrameLayout(activity);
		final View row = adapter.getView(0, null, parent);
		// The countdown has run out and asked for the number; the view shows other goods before
		// the answer comes.
		waitFor(() -> row.findViewById(R.id.tv_sec_unit).getVisibility() == View.GONE);
		adapter.getView(1, row, parent);
		// The fetched number must be written into row 0's map and not into the view, which by now
		// shows row 1's 10000003.
		waitFor(() -> !"null".equals(data.get(0).get("win_num")));
		assertEquals("10000003", text(row, R.id.win_num));

		adapter.getView(0, row, parent);
		// Rebinding row 0 must show the number the test server returns for that query and hide the
		// timer.
		assertEquals(server(HttpUrlConstant.QUERY_GOODS_WIN + "goods_id=12&goods_qishu=1").getString("win_num"), text(row, R.id.win_num));
		assertEquals(View.GONE, row.findViewById(R.id.timerView).getVisibility());

		adapter.getView(2, row, parent);
		assertEquals(View.VISIBLE, row.findViewById(R.id.timerView).getVisibility());
		assertEquals(View.VISIBLE, row.findViewById(R.id.tv_sec_unit).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.win_num).getVisibility());
		// kjtime "5" is what tv_min_unit shows right after binding.
		assertEquals("5", text(row, R.id.tv_min_unit));
		// Advances the main looper by 1.1 s; rebinding then shows 4, so the time left is tracked
		// per row rather than restarted from kjtime on each bind.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		adapter.getView(2, row, parent);
		assertEquals("4", text(row, R.id.tv_min_unit));
	}

	@Test
	public void oldJieXiaoRowsMaskElevenCharacterNicknamesOnly() {
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		for (String nickname : new String[] { "13812345678", "小雨" }) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("goods_qishu", 3);
			map.put("user_id", 7);
			map.put("win_num", 10000009);
			map.put("join_times", 6);
			map.put("open_time", "2026-12-14 23:57:08.0");
			map.put("user_nickname", nickname);
			map.put("user_photo", "null");
			data.add(map);
		}
		OldJieXiaoAdapter adapter = new OldJieXiaoAdapter(data, activity);
		View row = adapter.getView(0, null, new FrameLayout(activity));
		assertEquals("第3期", text(row, R.id.tv_qishu));
		assertEquals("7", text(row, R.id.tv_user_id));
		assertEquals("10000009", text(row, R.id.tv_lucky_number));
		assertEquals("6", text(row, R.id.tv_join_cishu));
		// The trailing ".0" of open_time is cut off for display.
		assertEquals("2026-12-14 23:57:08", text(row, R.id.tv_jiexiao_time));
		assertEquals("138****5678", text(row, R.id.tv_user_name));
		// user_photo "null" must give the default morenhead drawable.
		assertEquals(R.drawable.morenhead,
				shadowOf(((ImageView) row.findViewById(R.id.iv_head)).getDrawable()).getCreatedFromResId());
		assertEquals("小雨", text(adapter.getView(1, null, new FrameLayout(activity)), R.id.tv_user_name));
	}

	@Test
	public void dqcanyuDetailRowOpensItsNumbers() {
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("goods_qishu", 12);
		map.put("goods_date", "2026-12-16 10:00:00");
		map.put("canyurenci", 3);
		map.put("canyunum", "10000001,10000002,10000003");
		map.put("goods_name", "台灯");
		data.add(map);
		View row = new DqcanyuDetailAdapter(data, activity).getView(0, null, new FrameLayout(activity));
		assertEquals("第12期", text(row, R.id.tv_qishu));
		assertEquals("2026-12-16 10:00:00", text(row, R.id.tv_date));
		assertEquals("3", text(row, R.id.tv_renci));
		row.findViewById(R.id.tv_look).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(MyNumDetailsActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("10000001,10000002,10000003", intent.getStringExtra("canyunum"));
		assertEquals("台灯", intent.getStringExtra("goods_name"));
		assertEquals(12, intent.getIntExtra("goods_qishu", 0));
		assertEquals(3, intent.getIntExtra("canyurenci", 0));
	}

	@Test
	@Config(qualifiers = "de")
	public void allGoodsRowShowsRoundedPercentInACommaLocaleAndItsButtonChecksLogin() {
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		data.add(goods(2, "0", "null"));
		data.add(goods(29, "0", "null"));
		// Row 1 becomes 29 joins of 100, a case where floating-point scaling lands just under the
		// whole number.
		data.get(1).put("goods_money", "100");
		AllGoodsAdapter adapter = new AllGoodsAdapter(data, activity);
		View row = adapter.getView(0, null, new FrameLayout(activity));
		// 2 of 3 is 0.666…, formatted to 0.67 before scaling.
		assertEquals("67%", text(row, R.id.tv_percent));
		assertEquals(67, ((ProgressBar) row.findViewById(R.id.my_progress)).getProgress());
		// 0.29 * 100 is just below 29.
		assertEquals("29%", text(adapter.getView(1, null, new FrameLayout(activity)), R.id.tv_percent));
		// tv_leave shows 1 from leave = 3 - 2.
		assertEquals("2", text(row, R.id.tv_already));
		assertEquals("1", text(row, R.id.tv_leave));

		// With no sessionid in the "test" preferences, the click must open LoginActivity and add
		// nothing to the cart.
		row.findViewById(R.id.iv_duo).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(new GoodsDao(activity, new ArrayList<Goods>()).selectObject().isEmpty());

		// Once a session id is stored, the same click must save goods 21, round 4, to the cart and
		// keep its id in the "buy" preferences.
		activity.getSharedPreferences("test", Context.MODE_PRIVATE).edit().putString("sessionid", "s-1").commit();
		row.findViewById(R.id.iv_duo).performClick();
		List<Goods> cart = new GoodsDao(activity, new ArrayList<Goods>()).selectObject();
		assertEquals(1, cart.size());
		assertEquals(21, cart.get(0).getGoods_id());
		assertEquals(4, cart.get(0).getGoods_qishu());
		assertEquals(21, activity.getSharedPreferences("buy", Context.MODE_PRIVATE).getInt("good_id", 0));
	}
}
