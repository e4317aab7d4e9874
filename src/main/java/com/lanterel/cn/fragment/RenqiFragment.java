/*
 * Home tab for the Renqi category: it gives GoodsTabFragment a RenqiJinqiKaiAdapter for recent
 * draws and a RenqiAdapter for goods. Both adapters use the lists the base class fills.
 */
package com.lanterel.cn.fragment;

import android.widget.BaseAdapter;

import com.lanterel.cn.adapter.RenqiAdapter;
import com.lanterel.cn.adapter.RenqiJinqiKaiAdapter;

import java.util.List;
import java.util.Map;

/**
 * 首页人气分类
 */
public class RenqiFragment extends GoodsTabFragment {

	@Override
	protected BaseAdapter createKaijiangAdapter(List<Map<String, Object>> data) {
		return new RenqiJinqiKaiAdapter(data, getActivity());
	}

	@Override
	protected BaseAdapter createGoodsAdapter(List<Map<String, Object>> data) {
		return new RenqiAdapter(data, getActivity());
	}
}
