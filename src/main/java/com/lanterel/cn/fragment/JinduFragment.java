/*
 * Home tab for the Jindu category: it gives GoodsTabFragment a JinduJinqiKaiAdapter for recent
 * draws and a JinduAdapter for goods. Both adapters use the lists the base class fills.
 */
package com.lanterel.cn.fragment;

import android.widget.BaseAdapter;

import com.lanterel.cn.adapter.JinduAdapter;
import com.lanterel.cn.adapter.JinduJinqiKaiAdapter;

import java.util.List;
import java.util.Map;

/**
 * 首页进度分类
 */
public class JinduFragment extends GoodsTabFragment {

	@Override
	protected BaseAdapter createKaijiangAdapter(List<Map<String, Object>> data) {
		return new JinduJinqiKaiAdapter(data, getActivity());
	}

	@Override
	protected BaseAdapter createGoodsAdapter(List<Map<String, Object>> data) {
		return new JinduAdapter(data, getActivity());
	}
}
