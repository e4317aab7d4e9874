/*
 * Fetches one page of goods over HTTP and turns each JSON object into a map. The maps replace the
 * rows of a list the adapter also holds, and then the adapter is told to redraw. Subclasses supply
 * only the base address. The request is skipped when there is no connected network, and a null or
 * unparseable reply leaves the list unchanged.
 */
package com.lanterel.cn.manager;

import android.content.Context;
import android.widget.BaseAdapter;

import com.lanterel.cn.util.HttpUtil;
import com.lanterel.cn.util.IHandlerBack;
import com.lanterel.cn.util.RequestTask;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分页获取商品数据，解析后填入给定的集合，再刷新适配器
 */
public class GoodsMgr {

	private Context context;
	private BaseAdapter adapter;
	// 与适配器共用的集合，只能原地刷新，不能替换
	private List<Map<String, Object>> data;

	public GoodsMgr(Context context, BaseAdapter adapter, List<Map<String, Object>> data) {
		this.context = context;
		this.adapter = adapter;
		this.data = data;
	}

	protected void getGoodsData(String url, int pageIndex, int pageSize) {
		// With no connected network nothing is sent, and list and adapter stay as they were.
		if (HttpUtil.getInstance().isNetWorkAccess(context)) {
			// For page 1 of size 6 this builds pageIndex=1&pageSize=6, appended directly to url.
			String params = "pageIndex=" + pageIndex + "&pageSize=" + pageSize;
			RequestTask.getInstance().requestBase(url + params, null, new IHandlerBack() {
				@Override
				public void iHandlerBack(String result) {
					// A null result leaves the current rows on screen.
					if (result == null) {
						return;
					}
					try {
						JSONArray list = new JSONArray(result);
						// Clearing comes only after the whole reply has parsed as an array, so a
						// malformed reply keeps the old rows. A bad element met inside the loop
						// leaves the list partly refilled and the adapter not notified.
						data.clear();
						for (int i = 0; i < list.length(); i++) {
							data.add(toGoodsMap(list.getJSONObject(i)));
						}
						adapter.notifyDataSetChanged();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * Copies twelve fields and derives two. simg is the first of the comma-separated small images,
	 * and leave is the price minus the joins so far. The getString, getInt and get calls throw
	 * JSONException when a key is absent.
	 */
	private Map<String, Object> toGoodsMap(JSONObject goods) throws JSONException {
		Map<String, Object> map = new HashMap<String, Object>();
		String goods_money = goods.getString("goods_money");
		String goods_smimg = goods.getString("goods_smimg");
		int join_times = goods.getInt("join_times");
		map.put("goods_id", goods.getInt("goods_id"));
		map.put("goods_qishu", goods.getInt("goods_qishu"));
		map.put("goods_name", goods.getString("goods_name"));
		map.put("goods_money", goods_money);
		map.put("goods_img", goods.getString("goods_img"));
		map.put("goods_smimg", goods_smimg);
		// goods_smimg "a.jpg,b.jpg" gives simg "a.jpg"; with no comma, the whole string is used.
		map.put("simg", goods_smimg.split(",")[0]);
		map.put("goods_introduce", goods.getString("goods_introduce"));
		map.put("join_times", join_times);
		// goods_money "100" with join_times 29 gives leave 71.
		map.put("leave", Integer.parseInt(goods_money) - join_times);
		map.put("kjtime", goods.getInt("kjtime"));
		map.put("win_num", goods.getString("win_num"));
		return map;
	}
}
