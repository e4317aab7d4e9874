/*
 * Lists one row per participation record, showing the period as 第N期, the date and the
 * participation count from each map. Tapping a row's look label opens MyNumDetailsActivity with
 * the record's canyunum text, goods name, period and count in the intent extras. Rows are reused
 * through a ViewHolder kept in the view tag.
 */
package com.lanterel.cn.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanterel.cn.MyNumDetailsActivity;
import com.lanterel.cn.R;

import java.util.List;
import java.util.Map;

public class DqcanyuDetailAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Each map needs goods_date, canyunum, goods_name, goods_qishu and canyurenci; a missing key
	 * throws NullPointerException where toString is called on it.
	 */
	private List<Map<String, Object>> data;

	private ViewHolder holder;

	public DqcanyuDetailAdapter(List<Map<String, Object>> data, Context context) {
		this.data = data;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {

		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater
					.inflate(R.layout.item_dqcanyudetail, null);
			holder = new ViewHolder();
			holder.tv_qishu = (TextView) convertView
					.findViewById(R.id.tv_qishu);
			holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			holder.tv_renci = (TextView) convertView.findViewById(R.id.tv_renci);
			holder.tv_look = (TextView) convertView
					.findViewById(R.id.tv_look);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Captured by the click listener, which is replaced on every bind, so a tap uses the map
		// of the row currently shown.
		final Map<String, Object> map = data.get(position);
		holder.tv_qishu.setText("第" + map.get("goods_qishu") + "期");
		holder.tv_date.setText(map.get("goods_date").toString());
		holder.tv_renci.setText(map.get("canyurenci").toString());
		holder.tv_look.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//跳转到号码详情
				Intent intent = new Intent(context, MyNumDetailsActivity.class);
				Bundle bundle = new Bundle();
				String canyunum = map.get("canyunum").toString();	
				String goods_name = map.get("goods_name").toString();
				// The row shows these values through string concatenation and toString, but a tap
				// casts them, so it needs them stored as Integer.
				int goods_qishu = (Integer) map.get("goods_qishu");
				int canyurenci = (Integer) map.get("canyurenci");
				bundle.putString("canyunum", canyunum);
				bundle.putString("goods_name", goods_name);
				bundle.putInt("goods_qishu", goods_qishu);
				bundle.putInt("canyurenci", canyurenci);
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	class ViewHolder {
		public TextView tv_qishu;
		public TextView tv_date;
		public TextView tv_renci;
		public TextView tv_look;

	}

}
