/*
 * Requests a page of recently drawn goods. It passes HttpUrlConstant.NEW_JIEXIAO, as it stands, to
 * GoodsMgr.getGoodsData, which appends the page parameters, fills the shared list and refreshes
 * the adapter.
 */
package com.lanterel.cn.manager;

import android.content.Context;
import android.widget.BaseAdapter;

import com.lanterel.cn.util.HttpUrlConstant;

import java.util.List;
import java.util.Map;

/**
 * 获取近期开奖商品数据
 */
public class GetJinqiKaiJiangGoodsMgr extends GoodsMgr {

	public GetJinqiKaiJiangGoodsMgr(Context context, BaseAdapter adapter, List<Map<String, Object>> data) {
		super(context, adapter, data);
	}

	public void getJinqiKaijiangGoodsData(int pageIndex, int pageSize) {
		getGoodsData(HttpUrlConstant.NEW_JIEXIAO, pageIndex, pageSize);
	}
}
