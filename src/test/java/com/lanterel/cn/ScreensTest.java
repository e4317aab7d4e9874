/*
 * Opens the screens reached from the menus and compares what they show with the shop server's
 * answers, and calls the two buy clients directly. The screens that need a user get one through
 * start(), which first commits user_id into the app's "test" preferences. Users play fixed roles
 * in the server data: 1 invited two users, 2 was invited by 1, 3 has no posts and 4 is the buyer.
 * The buy checks compare join_times and sum_chargemoney before and after, so they hold whatever
 * counts the server starts from.
 */
package com.lanterel.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanterel.cn.domain.Goods;
import com.lanterel.cn.util.HttpCartClientUtil;
import com.lanterel.cn.util.HttpClientUtil;
import com.lanterel.cn.util.HttpUrlConstant;
import com.lanterel.cn.util.HttpUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The screens reached from the menus, and the two buy calls, against the shop server. */
public class ScreensTest extends ShopTestBase {

	/**
	 * The LoginActivity serves only as a Context for the app's "test" preferences; the id is
	 * committed before the screen is built so its setup reads that user.
	 */
	private static <T extends Activity> T start(Class<T> screen, int userId) {
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.getSharedPreferences("test", Context.MODE_PRIVATE).edit().putInt("user_id", userId).commit();
		return Robolectric.buildActivity(screen).setup().get();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void normalProblemShowsTheFaqPage() throws Exception {
		NormalProblemActivity activity = Robolectric.buildActivity(NormalProblemActivity.class).setup().get();
		// The screen loads the FAQ page from the app assets, and the WebView shadow records that
		// URL.
		assertEquals("file:///android_asset/FAQ.htm",
				shadowOf((WebView) activity.findViewById(R.id.wv_register)).getLastLoadedUrl());
		InputStream faq = activity.getAssets().open("FAQ.htm");
		// The "\\A" delimiter makes the whole asset one token, so contains searches the full page.
		assertTrue(new Scanner(faq, "UTF-8").useDelimiter("\\A").next().contains("常见问题"));
	}

	@Test
	public void newsListsTheTitlesAndExpandsToTheirTexts() throws Exception {
		NormalProblem2Activity activity = Robolectric.buildActivity(NormalProblem2Activity.class).setup().get();
		final ExpandableListView lv_xiaoxi = (ExpandableListView) activity.findViewById(R.id.lv_xiaoxi);
		JSONArray news = new JSONArray(HttpUtil.getInstance().postAccessServer(HttpUrlConstant.GET_SHOUYE_XIAOXI, null));
		// Three children means the three titles, all collapsed; each is then compared with the
		// server's news in the same order.
		waitFor(() -> lv_xiaoxi.getExpandableListAdapter() != null && lv_xiaoxi.getChildCount() == 3);
		for (int i = 0; i < news.length(); i++) {
			assertEquals(news.getJSONObject(i).getString("news_title"), ((TextView) lv_xiaoxi.getChildAt(i)).getText().toString());
		}
		// The first news text holds a '#'; each title still opens its own text.
		lv_xiaoxi.expandGroup(1);
		// Expanding group 1 adds one child row, so its text sits at index 2, right under its
		// title.
		waitFor(() -> lv_xiaoxi.getChildCount() == 4);
		assertEquals("一期满员后倒计时结束即揭晓。", ((TextView) lv_xiaoxi.getChildAt(2)).getText().toString());
	}

	@Test
	public void recommendShowsTheUserAndTheInvitedAndSharesBothWays() throws Exception {
		final MyRecommendActivity activity = start(MyRecommendActivity.class, 1);
		final ListView lv_tuijian = (ListView) activity.findViewById(R.id.lv_tuijian);
		// The test waits until both the two invited users and the user's own fields have loaded.
		waitFor(() -> lv_tuijian.getCount() == 2 && text(activity, R.id.tv_nikename).length() > 0);
		JSONObject user = server(HttpUrlConstant.GET_BALANCE + "uid=1");
		assertEquals("昵称：13812345678", text(activity, R.id.tv_nikename));
		assertEquals("ID：1", text(activity, R.id.tv_id));
		assertEquals("邀请码：LT1001", text(activity, R.id.tv_yaoqingCode));
		// The total spent is whatever the server reports for user 1 under sum_chargemoney.
		assertEquals("总消费：￥" + user.getInt("sum_chargemoney"), text(activity, R.id.tv_zongxiaofei));
		// Nobody invited user 1.
		assertEquals("系统推荐", text(activity, R.id.tv_someone));
		// With no inviter the screen shows 系统推荐 and hides text1.
		assertEquals(View.GONE, activity.findViewById(R.id.text1).getVisibility());
		assertEquals("邀请人数：2人", text(activity, R.id.tv_people_num));
		// getView with a null convertView builds a fresh row for the first invited user.
		View invited = lv_tuijian.getAdapter().getView(0, null, lv_tuijian);
		assertEquals("小雨", ((TextView) invited.findViewById(R.id.tv_nickname)).getText().toString());

		activity.findViewById(R.id.tv_share).performClick();
		// The share button shows a popup window, fetched from the application shadow.
		PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(R.id.app_share_wx).performClick();
		assertEquals("WEIXIN 分享成功啦", ShadowToast.getTextOfLatestToast());
		// Each share target toasts its own name and starts an intent whose EXTRA_TEXT carries the
		// invitation code.
		assertEquals("我的推荐码：LT1001", shadowOf(activity).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
		popup.getContentView().findViewById(R.id.app_share_wx_circle).performClick();
		assertEquals("WEIXIN_CIRCLE 分享成功啦", ShadowToast.getTextOfLatestToast());
		assertEquals("我的推荐码：LT1001", shadowOf(activity).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void invitedUserShowsWhoInvitedThem() throws Exception {
		final MyRecommendActivity activity = start(MyRecommendActivity.class, 2);
		waitFor(() -> text(activity, R.id.tv_nikename).length() > 0);
		// User 2 sees the inviter's name, and text1 is shown.
		assertEquals("13812345678", text(activity, R.id.tv_someone));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.text1).getVisibility());
	}

	@Test
	public void shaidanListsTheUsersPostsAndReloadsOnPull() throws Exception {
		MyShaidanActivity activity = start(MyShaidanActivity.class, 1);
		final PullToRefreshListView list = (PullToRefreshListView) activity.findViewById(R.id.lv_share_shaidan);
		final ListView posts = list.getRefreshableView();
		// The count minus header and footer views is the number of real posts, 2 for user 1.
		waitFor(() -> posts.getAdapter() != null && posts.getCount() - posts.getHeaderViewsCount() - posts.getFooterViewsCount() == 2);
		View post = posts.getAdapter().getView(posts.getHeaderViewsCount(), null, posts);
		assertEquals("保温杯到手了", ((TextView) post.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("保温杯", ((TextView) post.findViewById(R.id.tv_goods_name)).getText().toString());
		// The shown lucky number must equal the server's draw for goods 12, period 1.
		assertEquals("幸运号码：" + server(HttpUrlConstant.QUERY_GOODS_WIN + "goods_id=12&goods_qishu=1").getInt("win_num"),
				((TextView) post.findViewById(R.id.tv_win_num)).getText().toString());
		assertEquals(View.GONE, activity.findViewById(R.id.lay_db_empty).getVisibility());

		// A pull down the list's top reloads the posts and ends the refresh.
		long now = android.os.SystemClock.uptimeMillis();
		// A touch goes down at y 20 and moves in 40-pixel steps to 600 before the up, far enough
		// to pull the list into refreshing.
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 20, 0));
		for (int y = 40; y <= 600; y += 40) {
			list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 50, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 50, 600, 0));
		assertTrue(list.isRefreshing());
		// The refresh ends only when the reload has finished.
		waitFor(() -> !list.isRefreshing());
	}

	@Test
	public void shaidanWithNoPostsShowsTheEmptyView() throws Exception {
		final MyShaidanActivity activity = start(MyShaidanActivity.class, 3);
		waitFor(() -> activity.findViewById(R.id.lay_db_empty).getVisibility() == View.VISIBLE);
		// With no posts, the empty view replaces the list.
		assertEquals(View.GONE, activity.findViewById(R.id.lv_share_shaidan).getVisibility());
		activity.findViewById(R.id.btn_goBuy).performClick();
		// btn_goBuy starts a screen with zjrecordtotaobao set to 1.
		assertEquals(1, shadowOf(activity).getNextStartedActivity().getIntExtra("zjrecordtotaobao", 0));
	}

	@Test
	public void buyCallsRecordTheOrdersAndOpenPaySuccess() throws Exception {
		final Activity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The baseline total spent by user 4 before both buys.
		int spent = server(HttpUrlConstant.GET_BALANCE + "uid=4").getInt("sum_chargemoney");
		JSONObject earphone = openGoods(11);
		// The call returns the shop's answer to this order.
		assertEquals(200, new JSONObject(new HttpClientUtil(activity).buyGoods(2, 1, 11, earphone.getInt("goods_qishu"), 4, 1, "127.0.0.1", "杭州")).getInt("code"));
		// PaySuccessActivity is started after the call returns, so the test peeks, which leaves
		// the intent in place, and only then consumes it.
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		assertEquals(PaySuccessActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertEquals(earphone.getInt("join_times") + 2, openGoods(11).getInt("join_times"));

		JSONObject tablet = openGoods(15);
		// The last argument is each line's count (1 and 3). The period of goods 11 is read again
		// after the first buy.
		List<Goods> cart = new ArrayList<Goods>(Arrays.asList(
				new Goods(0, 11, "img", "蓝牙耳机", 20, 0, openGoods(11).getInt("goods_qishu"), 1),
				new Goods(0, 15, "img", "平板电脑", 50, 0, tablet.getInt("goods_qishu"), 3)));
		assertEquals(200, new JSONObject(new HttpCartClientUtil(activity).buyGoods(cart, 1, 4, 1, "127.0.0.1", "杭州")).getInt("code"));
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		assertEquals(PaySuccessActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertEquals(tablet.getInt("join_times") + 3, openGoods(15).getInt("join_times"));
		// Spending rises by 2 + 1 + 3 = 6 across the two buys.
		assertEquals(spent + 6, server(HttpUrlConstant.GET_BALANCE + "uid=4").getInt("sum_chargemoney"));
	}

	@Test
	public void refusedOrderShowsTheFailureToastAndRecordsNothing() throws Exception {
		Activity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		JSONObject tablet = openGoods(15);
		// More joins than the period has left.
		assertEquals(400, new JSONObject(new HttpClientUtil(activity).buyGoods(51, 1, 15, tablet.getInt("goods_qishu"), 4, 1, "127.0.0.1", "杭州")).getInt("code"));
		waitFor(() -> "购买失败！！".equals(ShadowToast.getTextOfLatestToast()));
		// join_times is unchanged after the refused order.
		assertEquals(tablet.getInt("join_times"), openGoods(15).getInt("join_times"));
	}
}
