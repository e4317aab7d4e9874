/*
 * Shows the cart saved by GoodsDao in a list bound to CartAdapter. It also wires three controls to
 * that adapter: edit mode, select all and delete selected. listCart runs on each onCreateView and
 * after each delete, re-reading the database and installing a new adapter, so the adapter's check
 * flags always match the current goods list index for index. The footer views are kept static and
 * exposed through getters.
 */
package com.lanterel.cn.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
	private TextView tv_edit;
	private Button btn_delete;
	private CartAdapter cartAdapter;
	/**
	 * The one list handed to both GoodsDao and CartAdapter. listCart clears it in place, and the
	 * delete handler looks ids up in it by the adapter's indexes.
	 */
	private List<Goods> goods = new ArrayList<Goods>();

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_cart, container, false);
		initView(view);
		listCart();
		return view;
	}

	// Lists the database anew. A new adapter keeps one flag per line in mChecked.
	private void listCart() {
		// The return of selectObject is ignored: the adapter shows goods, the list given to the
		// DAO, which is emptied first so that a reload starts from nothing.
		goods.clear();
		new GoodsDao(getActivity(), goods).selectObject();
		cartAdapter = new CartAdapter(goods, getActivity());
		lv_cart.setAdapter(cartAdapter);
	}

	private void initView(View view) {
		lv_cart = (ListView) view.findViewById(R.id.lv_cart);
		ckb_selectAll = (CheckBox) view.findViewById(R.id.ckb_selectAll);
		tv_gongcanyu = (TextView) view.findViewById(R.id.tv_gongcanyu);
		tv_zongji = (TextView) view.findViewById(R.id.tv_zongji);
		tv_edit = (TextView) view.findViewById(R.id.tv_edit);
		btn_delete = (Button) view.findViewById(R.id.btn_delete);
		// 编辑：显示或隐藏每行的选择框
		tv_edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flips the adapter's edit flag; the adapter itself decides what each row shows in
				// each mode.
				cartAdapter.setFlag(!cartAdapter.isFlag());
			}
		});
		// 全选
		ckb_selectAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sets every row's flag to the box's state after the click, so checking it selects
				// all and unchecking it clears all. Then the list is redrawn.
				List<Boolean> mChecked = cartAdapter.getmChecked();
				for (int i = 0; i < mChecked.size(); i++) {
					mChecked.set(i, ckb_selectAll.isChecked());
				}
				cartAdapter.notifyDataSetChanged();
			}
		});
		// 删除选中的商品
		btn_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GoodsDao goodsDao = new GoodsDao(getActivity(), goods);
				List<Boolean> mChecked = cartAdapter.getmChecked();
				// The deletes run before listCart reloads, so index i still points at the same
				// goods in both mChecked and goods. Each checked row is deleted by its goods id.
				for (int i = 0; i < mChecked.size(); i++) {
					if (mChecked.get(i)) {
						goodsDao.deleteObject(goods.get(i).getGoods_id());
					}
				}
				// The adapter sets the footer only while it binds a line, so an empty cart shows 0.
				tv_gongcanyu.setText("0");
				tv_zongji.setText("0");
				// Rebuilds the list and a new adapter from what the database now holds.
				listCart();
			}
		});
	}

	/**
	 * Returns the static field, so every instance hands back the views of the last inflated cart.
	 */
	public TextView getTv_gongcanyu() {
		return tv_gongcanyu;
	}

	public TextView getTv_zongji() {
		return tv_zongji;
	}
}
