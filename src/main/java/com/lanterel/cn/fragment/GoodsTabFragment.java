/*
 * Base for the home page's category tabs, each showing two grids: recent draws on top and goods
 * for sale below. onCreateView asks the subclass for the two adapters, binds them to the grids and
 * then starts one fetch per grid. Each fetch fills that grid's list in place and refreshes its
 * adapter when the reply comes. Subclasses only choose the adapter types; the layout and the
 * requests are the same for all.
 */
package com.lanterel.cn.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lanterel.cn.R;
import com.lanterel.cn.manager.GetJinqiKaiJiangGoodsMgr;
import com.lanterel.cn.manager.GetXinPinTuiJianGoodsMgr;
import com.lanterel.cn.util.MyGridView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 首页的一个分类页：上面是近期开奖，下面是可购买的商品
 */
public abstract class GoodsTabFragment extends Fragment {

	/**
	 * Each list belongs to one adapter and one manager at once. The manager clears and refills it
	 * in place, so it must never be replaced.
	 */
	private List<Map<String, Object>> kaijiang_data = new ArrayList<Map<String, Object>>();
	private List<Map<String, Object>> goods_data = new ArrayList<Map<String, Object>>();

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_goods_tab, container, false);
		MyGridView gv_kaijiang = (MyGridView) view.findViewById(R.id.gv_kaijiang);
		MyGridView gv_goods = (MyGridView) view.findViewById(R.id.gv_goods);
		// Subclasses get the empty lists here; rows appear later, once the requests below answer.
		BaseAdapter kaijiangAdapter = createKaijiangAdapter(kaijiang_data);
		BaseAdapter goodsAdapter = createGoodsAdapter(goods_data);
		gv_kaijiang.setAdapter(kaijiangAdapter);
		gv_goods.setAdapter(goodsAdapter);
		// Asks for page 1 with 3 draw items and page 1 with 6 goods. Nothing here waits for the
		// replies, so the view is returned while both grids are still empty.
		new GetJinqiKaiJiangGoodsMgr(getActivity(), kaijiangAdapter, kaijiang_data).getJinqiKaijiangGoodsData(1, 3);
		new GetXinPinTuiJianGoodsMgr(getActivity(), goodsAdapter, goods_data).getXinpinTuijianGoodsData(1, 6);
		return view;
	}

	/**
	 * Returns the adapter for the recent-draw grid, bound to the given list.
	 */
	protected abstract BaseAdapter createKaijiangAdapter(List<Map<String, Object>> data);

	/**
	 * Returns the adapter for the goods grid, bound to the given list.
	 */
	protected abstract BaseAdapter createGoodsAdapter(List<Map<String, Object>> data);
}
