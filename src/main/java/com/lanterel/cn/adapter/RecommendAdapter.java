/*
 * Binds a list of maps, one per invited user, to item_recommend rows. Inflated rows are reused
 * through a ViewHolder kept as the view's tag, so findViewById runs once per row view. Each row
 * shows nickname, id, spending and registration time, plus a head image fetched by the shared
 * ImageLoader, which LanterelApplication must have initialised. The morenhead drawable stands in
 * while the image loads, for an empty address and on failure.
 */
package com.lanterel.cn.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanterel.cn.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

/**
 * 我邀请的新人列表
 */
public class RecommendAdapter extends BaseAdapter {

	private List<Map<String, Object>> data;
	private LayoutInflater inflater;
	/**
	 * Holds whichever row was bound last; getView reassigns it before each use, so it carries
	 * nothing from one call to the next.
	 */
	private ViewHolder holder;
	/**
	 * The same options serve every row, and caching in memory and on disk keeps scrolled-back rows
	 * from downloading again.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.morenhead)
			.showImageForEmptyUri(R.drawable.morenhead)
			.showImageOnFail(R.drawable.morenhead)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.build();

	public RecommendAdapter(List<Map<String, Object>> data, Context context) {
		this.data = data;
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
		// A null convertView means no row is free for reuse: inflate one and attach a new holder.
		// Otherwise the holder saved in the tag gives the child views directly.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_recommend, null);
			holder = new ViewHolder();
			holder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
			holder.tv_nickname = (TextView) convertView.findViewById(R.id.tv_nickname);
			holder.tv_user_id = (TextView) convertView.findViewById(R.id.tv_user_id);
			holder.tv_chargemoney = (TextView) convertView.findViewById(R.id.tv_chargemoney);
			holder.tv_regtime = (TextView) convertView.findViewById(R.id.tv_regtime);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Map<String, Object> map = data.get(position);
		// Nickname, regTime and user_pho must be present, because toString is called on them.
		// user_id and sum_chargemoney are only concatenated, so a missing one prints as null.
		holder.tv_nickname.setText(map.get("user_nickname").toString());
		holder.tv_user_id.setText("ID：" + map.get("user_id"));
		holder.tv_chargemoney.setText("消费：￥" + map.get("sum_chargemoney"));
		holder.tv_regtime.setText(map.get("regTime").toString());
		String user_pho = map.get("user_pho").toString();
		// The text "null" is treated as no photo, so the default head is set directly and no
		// request is made.
		if (user_pho.equals("null")) {
			holder.iv_head.setImageResource(R.drawable.morenhead);
		} else {
			ImageLoader.getInstance().displayImage("http://" + user_pho.replace('\\', '/'), holder.iv_head, options);
		}
		return convertView;
	}

	/**
	 * Caches the five child views of one inflated row.
	 */
	class ViewHolder {
		public ImageView iv_head;
		public TextView tv_nickname;
		public TextView tv_user_id;
		public TextView tv_chargemoney;
		public TextView tv_regtime;
	}
}
