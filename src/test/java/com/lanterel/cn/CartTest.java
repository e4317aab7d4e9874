/*
 * Exercises the cart on Robolectric through three routes: the buy buttons in the home grid, the
 * cart tab, and GoodsDao on its own. Each buy button writes a row through GoodsDao and records the
 * goods and period in the "buy" preferences. The cart tab reads those rows back into lv_cart with
 * a line count (tv_gongcanyu) and a total (tv_zongji). A logged-in user is simulated only by
 * writing a "sessionid" into the "test" preferences before clicking. Every assertion reads the
 * stored rows afresh through the cart helper, so it checks the database and not a list held by a
 * view.
 */
package com.lanterel.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanterel.cn.dao.GoodsDao;
import com.lanterel.cn.domain.Goods;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The buy buttons of the grids, the cart tab and the cart database under them. */
public class CartTest extends ShopTestBase {

	/**
	 * A new GoodsDao over an empty list is used only for its selectObject, which returns every
	 * stored row; the DAO test shows they come back in insertion order (rows.get(1) is the second
	 * insert).
	 */
	private static List<Goods> cart(Context context) {
		return new GoodsDao(context, new ArrayList<Goods>()).selectObject();
	}

	/**
	 * The position is a child index of gv_xinpin_tuijian, so it reaches only cells that are
	 * currently laid out; btn_zuixin is the buy button inside that cell.
	 */
	private static View buyButton(MainActivity activity, int position) {
		return grid(home(activity), R.id.gv_xinpin_tuijian).getChildAt(position).findViewById(R.id.btn_zuixin);
	}

	@Test
	public void buyButtonLoggedInPutsTheGoodsIntoTheCartOnce() throws Exception {
		MainActivity activity = startHome();
		// Without this "sessionid" the buy button opens LoginActivity instead, as the logged-out
		// test checks.
		activity.getSharedPreferences("test", Context.MODE_PRIVATE).edit().putString("sessionid", "s-1").commit();
		GridView goods = grid(home(activity), R.id.gv_xinpin_tuijian);
		// The adapter item is a Map of server fields; its goods_id, leave, simg and goods_qishu
		// are what the cart row and the "buy" preferences must carry.
		Map<?, ?> item = (Map<?, ?>) goods.getAdapter().getItem(0);

		buyButton(activity, 0).performClick();
		// A second click on the same cell must not add a row, so the size stays 1.
		buyButton(activity, 0).performClick();
		List<Goods> rows = cart(activity);
		assertEquals(1, rows.size());
		assertEquals(item.get("goods_id"), rows.get(0).getGoods_id());
		assertEquals(item.get("leave"), rows.get(0).getLeave());
		assertEquals(1, rows.get(0).getJoin_person());
		assertEquals("http://" + item.get("simg"), rows.get(0).getGoods_img());
		SharedPreferences buy = activity.getSharedPreferences("buy", Context.MODE_PRIVATE);
		assertEquals(item.get("goods_id"), buy.getInt("good_id", 0));
		assertEquals(item.get("goods_qishu"), buy.getInt("good_qishu", 0));
		assertTrue(buy.getBoolean("buyFlag", false));
		// Only an insert beside other lines is toasted.
		assertNull(ShadowToast.getLatestToast());
		// A click on another cell while one row already exists inserts a second row, and only this
		// insert shows the toast.
		buyButton(activity, 1).performClick();
		assertEquals(2, cart(activity).size());
		assertEquals("成功加入购物车~", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void buyButtonLoggedOutOpensLoginAndAddsNothing() throws Exception {
		MainActivity activity = startHome();
		buyButton(activity, 0).performClick();
		// With no sessionid the click starts LoginActivity and writes neither a cart row nor any
		// "buy" preference.
		assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertEquals(0, cart(activity).size());
		assertTrue(activity.getSharedPreferences("buy", Context.MODE_PRIVATE).getAll().isEmpty());
	}

	@Test
	public void sameGoodsInAnotherPeriodCountsAsAlreadyInTheCart() throws Exception {
		MainActivity activity = startHome();
		activity.getSharedPreferences("test", Context.MODE_PRIVATE).edit().putString("sessionid", "s-1").commit();
		Map<?, ?> item = (Map<?, ?>) grid(home(activity), R.id.gv_xinpin_tuijian).getAdapter().getItem(0);
		// A row with the same goods_id but period goods_qishu + 5, named "old", is stored first.
		// The click must count it as already in the cart, so it neither adds a row nor replaces
		// this one, and the name stays "old".
		new GoodsDao(activity, new ArrayList<Goods>()).insertObject(new Goods((Integer) item.get("goods_id"), "img", "old",
				20, 1, (Integer) item.get("goods_qishu") + 5));
		buyButton(activity, 0).performClick();
		assertEquals(1, cart(activity).size());
		assertEquals("old", cart(activity).get(0).getGoods_name());
	}

	@Test
	public void plusAndMinusChangeTheCountInViewDatabaseAndTotalAndStopAtOne() throws Exception {
		// The activity is built directly so that the rows below are stored before the cart tab
		// first loads them.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		GoodsDao dao = new GoodsDao(activity, new ArrayList<Goods>());
		// The counts are the last constructor argument (2 and 1). That gives two lines in
		// tv_gongcanyu and a total of 2 + 1 = 3 in tv_zongji.
		dao.insertObject(new Goods(0, 11, "img", "蓝牙耳机", 20, 13, 1, 2));
		dao.insertObject(new Goods(0, 12, "img", "保温杯", 10, 10, 2, 1));
		activity.findViewById(R.id.tv_cart).performClick();
		// Idling the main looper runs the fragment change from the tab click before its views are
		// looked up.
		shadowOf(Looper.getMainLooper()).idle();
		View cart = home(activity);
		final ListView lv_cart = (ListView) cart.findViewById(R.id.lv_cart);
		// The list fills asynchronously, so the test waits for both row views.
		waitFor(() -> lv_cart.getChildCount() == 2);
		TextView tv_zongji = (TextView) cart.findViewById(R.id.tv_zongji);
		assertEquals("2", ((TextView) cart.findViewById(R.id.tv_gongcanyu)).getText().toString());
		assertEquals("3", tv_zongji.getText().toString());
		EditText first = (EditText) lv_cart.getChildAt(0).findViewById(R.id.et_number_goods);
		EditText second = (EditText) lv_cart.getChildAt(1).findViewById(R.id.et_number_goods);

		// Plus on the first line gives 2 → 3 in the field, the total 3 + 1 = 4, and join_person 3
		// in the database.
		lv_cart.getChildAt(0).findViewById(R.id.btn_add).performClick();
		assertEquals("3", first.getText().toString());
		assertEquals("4", tv_zongji.getText().toString());
		assertEquals(3, cart(activity).get(0).getJoin_person());

		// Minus on a line already at 1 leaves it at 1 and the total at 4; the count stops at one.
		lv_cart.getChildAt(1).findViewById(R.id.btn_decrease).performClick();
		assertEquals("1", second.getText().toString());
		assertEquals("4", tv_zongji.getText().toString());
		assertEquals(1, cart(activity).get(1).getJoin_person());

		// Minus on the first line gives 3 → 2 and the total 2 + 1 = 3.
		lv_cart.getChildAt(0).findViewById(R.id.btn_decrease).performClick();
		assertEquals("2", first.getText().toString());
		assertEquals("3", tv_zongji.getText().toString());
		assertEquals(2, cart(activity).get(0).getJoin_person());
	}

	@Test
	@Config(qualifiers = "h800dp") // so that all three lines show
	public void editShowsLineBoxesAndDeleteRemovesTheTickedLines() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		GoodsDao dao = new GoodsDao(activity, new ArrayList<Goods>());
		// The counts are 2, 3 and 4. Deleting the middle line (goods 22) leaves two lines with a
		// total of 2 + 4 = 6.
		dao.insertObject(new Goods(0, 21, "img", "手环", 20, 13, 1, 2));
		dao.insertObject(new Goods(0, 22, "img", "水杯", 10, 10, 2, 3));
		dao.insertObject(new Goods(0, 23, "img", "台灯", 30, 30, 1, 4));
		activity.findViewById(R.id.tv_cart).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		final View cart = home(activity);
		final ListView lv_cart = (ListView) cart.findViewById(R.id.lv_cart);
		waitFor(() -> lv_cart.getChildCount() == 3);
		// The list may rebind a line into another row view, so each look-up is fresh.
		final Callable<View> box = () -> lv_cart.getChildAt(1).findViewById(R.id.ckb_select);
		// tv_edit toggles the per-line check boxes: the first click shows them, the second hides
		// them again.
		cart.findViewById(R.id.tv_edit).performClick();
		waitFor(() -> box.call().getVisibility() == View.VISIBLE);
		cart.findViewById(R.id.tv_edit).performClick();
		waitFor(() -> box.call().getVisibility() == View.GONE);

		// Delete with the boxes hidden and nothing ticked keeps all three rows.
		cart.findViewById(R.id.btn_delete).performClick();
		assertEquals(3, cart(activity).size());
		waitFor(() -> lv_cart.getChildCount() == 3);
		cart.findViewById(R.id.tv_edit).performClick();
		waitFor(() -> box.call().getVisibility() == View.VISIBLE);
		// Ticks only the middle line, goods 22.
		box.call().performClick();
		cart.findViewById(R.id.btn_delete).performClick();
		waitFor(() -> lv_cart.getChildCount() == 2);
		List<Goods> rows = cart(activity);
		assertEquals(2, rows.size());
		// The remaining rows keep their order, 21 then 23, and the second row view now shows 台灯.
		assertEquals(21, rows.get(0).getGoods_id());
		assertEquals(23, rows.get(1).getGoods_id());
		assertEquals("台灯", ((TextView) lv_cart.getChildAt(1).findViewById(R.id.tv_cart_goods_name)).getText().toString());
		assertEquals("2", ((TextView) cart.findViewById(R.id.tv_gongcanyu)).getText().toString());
		assertEquals("6", ((TextView) cart.findViewById(R.id.tv_zongji)).getText().toString());

		// ckb_selectAll ticks every line, so delete empties both the list and the database and the
		// total reads "0".
		cart.findViewById(R.id.ckb_selectAll).performClick();
		cart.findViewById(R.id.btn_delete).performClick();
		waitFor(() -> lv_cart.getChildCount() == 0);
		assertEquals(0, cart(activity).size());
		assertEquals("0", ((TextView) cart.findViewById(R.id.tv_zongji)).getText().toString());
	}

	@Test
	public void goodsDaoInsertsSelectsUpdatesAndDeletesByGoodsId() {
		// Rows are matched by goods_id, so the two rows that share 554 are updated and deleted
		// together while 553 is left alone.
		Context context = RuntimeEnvironment.getApplication();
		GoodsDao dao = new GoodsDao(context, new ArrayList<Goods>());
		dao.insertObject(new Goods(554, "src1", "手环1", 122, 12, 2));
		dao.insertObject(new Goods(553, "src2", "手环2", 100, 10, 3));
		// insertObject accepts a second row with goods_id 554; the one-row-per-goods rule checked
		// above belongs to the buy button, not to the DAO.
		dao.insertObject(new Goods(554, "src3", "手环3", 122, 12, 2));
		List<Goods> rows = cart(context);
		assertEquals(3, rows.size());
		assertEquals("src2", rows.get(1).getGoods_img());
		// The six-argument constructor gives goods_money 100 and goods_qishu 3 here, and it leaves
		// join_person at 0, as seen below for 553.
		assertEquals(100, rows.get(1).getGoods_money());
		assertEquals(3, rows.get(1).getGoods_qishu());

		Goods goods = new Goods();
		goods.setJoin_person(5);
		// Only join_person from the Goods is written, to every row whose goods_id is 554.
		dao.updateJoinPerson(goods, 554);
		rows = cart(context);
		assertEquals(5, rows.get(0).getJoin_person());
		assertEquals(0, rows.get(1).getJoin_person());
		assertEquals(5, rows.get(2).getJoin_person());

		// Both 554 rows go, so one row remains.
		dao.deleteObject(554);
		rows = cart(context);
		assertEquals(1, rows.size());
		assertEquals(553, rows.get(0).getGoods_id());
	}
}
