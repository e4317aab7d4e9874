/*
 * Binds a list of maps, one per shared winning order, to item_share_shaidan rows, reusing rows
 * through a ViewHolder kept in the view tag. Each row shows the user's nickname, the time, the
 * title and text, the goods name, the round and the lucky number. Two images are fetched through
 * the shared ImageLoader, which LanterelApplication initialises: the user's head and the order
 * photo. Both use the moren placeholder while loading, for an empty address and on failure.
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
 * 晒单列表
 */
public class ShareShaidanAdapter extends BaseAdapter {

	private List<Map<String, Object>> data;
	private LayoutInflater inflater;
	/**
	 * Reassigned by every getView before use; it only avoids a local variable.
	 */
	private ViewHolder holder;
	/**
	 * Shared by the head and the photo, so a failing head shows moren rather than morenhead. Only
	 * the literal "null" case below gets morenhead.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.moren)
			.showImageForEmptyUri(R.drawable.moren)
			.showImageOnFail(R.drawable.moren)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.build();

	public ShareShaidanAdapter(List<Map<String, Object>> data, Context context) {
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
		// Inflate and look up the nine child views once per new row. A recycled row hands back its
		// holder from the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_share_shaidan, null);
			holder = new ViewHolder();
			holder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
			holder.tv_nickname = (TextView) convertView.findViewById(R.id.tv_nickname);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.tv_goods_name = (TextView) convertView.findViewById(R.id.tv_goods_name);
			holder.tv_qishu = (TextView) convertView.findViewById(R.id.tv_qishu);
			holder.tv_win_num = (TextView) convertView.findViewById(R.id.tv_win_num);
			holder.iv_photo = (ImageView) convertView.findViewById(R.id.iv_photo);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Map<String, Object> map = data.get(position);
		// user_nickname, time, winbill_title, winbill_content, goods_name, user_photo and
		// winnbill_photot_url must be present, since toString is called on each. goods_qishu and
		// winn_num are concatenated and print null if absent.
		holder.tv_nickname.setText(map.get("user_nickname").toString());
		holder.tv_time.setText(map.get("time").toString());
		holder.tv_title.setText(map.get("winbill_title").toString());
		holder.tv_content.setText(map.get("winbill_content").toString());
		holder.tv_goods_name.setText(map.get("goods_name").toString());
		// Wraps the round number, so goods_qishu 5 reads 第5期.
		holder.tv_qishu.setText("第" + map.get("goods_qishu") + "期");
		holder.tv_win_num.setText("幸运号码：" + map.get("winn_num"));
		String user_photo = map.get("user_photo").toString();
		// "null" as text means the user has no photo: show the default head without a request.
		if (user_photo.equals("null")) {
			holder.iv_head.setImageResource(R.drawable.morenhead);
		} else {
			ImageLoader.getInstance().displayImage("http://" + user_photo.replace('\\', '/'), holder.iv_head, options);
		}
		// The order photo's address is built the same way and is always handed to the loader, with
		// moren standing in until it arrives.
		ImageLoader.getInstance().displayImage("http://" + map.get("winnbill_photot_url").toString().replace('\\', '/'),
				holder.iv_photo, options);
		return convertView;
	}

	class ViewHolder {
		public ImageView iv_head;
		public TextView tv_nickname;
		public TextView tv_time;
		public TextView tv_title;
		public TextView tv_content;
		public TextView tv_goods_name;
		public TextView tv_qishu;
		public TextView tv_win_num;
		public ImageView iv_photo;
	}
}
