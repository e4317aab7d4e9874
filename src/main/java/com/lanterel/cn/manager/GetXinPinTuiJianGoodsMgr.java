/*
 * Requests a page of newly recommended goods through GoodsMgr. The query text is appended after
 * ZUIXIN_GOODS_ACCESS plus "?", giving for example ZUIXIN_GOODS_ACCESS?pageIndex=1&pageSize=6.
 */
package com.lanterel.cn.manager;

import android.content.Context;
import android.widget.BaseAdapter;

import com.lanterel.cn.util.HttpUrlConstant;

import java.util.List;
import java.util.Map;

/**
 * 获取新品推荐商品数据
 */
public class GetXinPinTuiJianGoodsMgr extends GoodsMgr {

	public GetXinPinTuiJianGoodsMgr(Context context, BaseAdapter adapter, List<Map<String, Object>> data) {
		super(context, adapter, data);
	}

	public void getXinpinTuijianGoodsData(int pageIndex, int pageSize) {
		getGoodsData(HttpUrlConstant.ZUIXIN_GOODS_ACCESS + "?", pageIndex, pageSize);
	}
}
