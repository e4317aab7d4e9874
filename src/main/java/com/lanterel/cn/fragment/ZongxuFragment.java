/*
 * Home tab for the Zongxu category: it gives GoodsTabFragment a ZongxuJinqiKaiAdapter for recent
 * draws and a ZongxuAdapter for goods. Both adapters use the lists the base class fills.
 */
package com.lanterel.cn.fragment;

import android.widget.BaseAdapter;

import com.lanterel.cn.adapter.ZongxuAdapter;
import com.lanterel.cn.adapter.ZongxuJinqiKaiAdapter;

import java.util.List;
import java.util.Map;

/**
 * 首页总需分类
 */
public class ZongxuFragment extends GoodsTabFragment {

	@Override
	protected BaseAdapter createKaijiangAdapter(List<Map<String, Object>> data) {
		return new ZongxuJinqiKaiAdapter(data, getActivity());
	}

	@Override
	protected BaseAdapter createGoodsAdapter(List<Map<String, Object>> data) {
		return new ZongxuAdapter(data, getActivity());
	}
}
