/*
 * Home tab for the Zuixin category: it gives GoodsTabFragment a ZuixinJinqiKaiAdapter for recent
 * draws and a ZuixinAdapter for goods. Both adapters use the lists the base class fills.
 */
package com.lanterel.cn.fragment;

import android.widget.BaseAdapter;

import com.lanterel.cn.adapter.ZuixinAdapter;
import com.lanterel.cn.adapter.ZuixinJinqiKaiAdapter;

import java.util.List;
import java.util.Map;

/**
 * 首页最新分类
 */
public class ZuixinFragment extends GoodsTabFragment {

	@Override
	protected BaseAdapter createKaijiangAdapter(List<Map<String, Object>> data) {
		return new ZuixinJinqiKaiAdapter(data, getActivity());
	}

	@Override
	protected BaseAdapter createGoodsAdapter(List<Map<String, Object>> data) {
		return new ZuixinAdapter(data, getActivity());
	}
}
