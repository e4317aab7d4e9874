package com.lanterel.cn.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.lanterel.cn.R;
import com.lanterel.cn.adapter.CartAdapter;
import com.lanterel.cn.dao.GoodsDao;
import com.lanterel.cn.domain.Goods;

import java.util.ArrayList;
import java.util.List;

/**
 * 购物车
 */
public class CartFragment extends Fragment {

	// CartAdapter reads these through its own, never shown instance, so the shown instance keeps
	// them in static fields.
	public static CheckBox ckb_selectAll;
	private static TextView tv_gongcanyu;
	private static TextView tv_zongji;
	private ListView lv_cart;
	private List<Goods> goods = new ArrayList<Goods>();

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_cart, container, false);
		initView(view);
		goods.clear();
		new GoodsDao(getActivity(), goods).selectObject();
		lv_cart.setAdapter(new CartAdapter(goods, getActivity()));
		return view;
	}

	private void initView(View view) {
		lv_cart = (ListView) view.findViewById(R.id.lv_cart);
		ckb_selectAll = (CheckBox) view.findViewById(R.id.ckb_selectAll);
		tv_gongcanyu = (TextView) view.findViewById(R.id.tv_gongcanyu);
		tv_zongji = (TextView) view.findViewById(R.id.tv_zongji);
	}

	public TextView getTv_gongcanyu() {
		return tv_gongcanyu;
	}

	public TextView getTv_zongji() {
		return tv_zongji;
	}
}
