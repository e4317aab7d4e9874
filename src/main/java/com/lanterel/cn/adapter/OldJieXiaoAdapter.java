/*
 * Binds past draw records to list rows showing the period, the winner's id, lucky number, join
 * count and draw time, a masked or plain nickname, and a circular avatar. getView inflates or
 * recycles a row, caches its views in a ViewHolder tag and reads most fields from the row's map
 * with toString, so those keys must hold non-null values. An avatar with no path falls back to a
 * local drawable. Any other avatar loads asynchronously with caching and a circle displayer, and
 * fades in only on its URI's first completed load.
 */
package com.lanterel.cn.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanterel.cn.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class OldJieXiaoAdapter extends BaseAdapter{

	/**
	 * Held by reference, so getCount and getItem always reflect the caller's current list.
	 */
	private List<Map<String, Object>> data;
	private LayoutInflater inflater;
	private Context context;
	private ViewHolder holder;
	private DisplayImageOptions options;
	
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	
	public OldJieXiaoAdapter(List<Map<String, Object>> data,
			Context context) {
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

		// Only a new view needs findViewById. A recycled one carries its ViewHolder in its tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_oldjiexiao, null);
			holder = new ViewHolder();

			holder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
			holder.tv_user_name = (TextView) convertView.findViewById(R.id.tv_user_name);
			holder.tv_qishu = (TextView) convertView.findViewById(R.id.tv_qishu);
			holder.tv_user_id = (TextView) convertView.findViewById(R.id.tv_user_id);
			holder.tv_lucky_number = (TextView) convertView.findViewById(R.id.tv_lucky_number);
			holder.tv_jiexiao_time = (TextView) convertView.findViewById(R.id.tv_jiexiao_time);
			holder.tv_join_cishu = (TextView) convertView.findViewById(R.id.tv_join_cishu);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Each row binds from its own map at this position.
		final Map<String,Object> map = data.get(position);
		//期数
		holder.tv_qishu.setText("第"+map.get("goods_qishu")+"期");
		//用户唯一id
		holder.tv_user_id.setText(map.get("user_id").toString());
		//中奖幸运码
		holder.tv_lucky_number.setText(map.get("win_num").toString());
		//参与次数
		holder.tv_join_cishu.setText(map.get("join_times").toString());
		//开奖时间
		String dates = map.get("open_time").toString().substring(0, 19);
		holder.tv_jiexiao_time.setText(dates);
		//用户姓名
		String user_nickname = map.get("user_nickname").toString();
		//判断是否是手机号码
		if (user_nickname.length() == 11) {
			//手机号码截取并连接
			String name1 = user_nickname.substring(0, 3);
			String name2 = user_nickname.substring(7, 11);
			String name = name1 + "****" + name2;
			holder.tv_user_name.setText(name);
		}else {
			holder.tv_user_name.setText(user_nickname);
		}

		// 获取图片，加入缓存池
		String url = map.get("user_photo").toString();
		System.out.println("url--------   "+url);
		// Both the literal text "null" and an empty string count as no photo. The default head is
		// then set directly, without the image loader.
		if (url.equals("null")||url.equals("")) {
			holder.iv_head.setImageResource(R.drawable.morenhead);
		}else {
			String imageUrl = "http://" + url.replace('\\','/');
			System.out.println("imageUrl--------   "+imageUrl);
			// 加入缓存池
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.moren) // 设置图片下载期间显示的图片
					.showImageForEmptyUri(R.drawable.moren) // 设置图片Uri为空或是错误的时候显示的图片
					.showImageOnFail(R.drawable.moren) // 设置图片加载/解码过程中错误时候显示的图片
					.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
					.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
					.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
					.displayer(new CircleBitmapDisplayer(Color.WHITE, 5))// 设置成圆形图片
					.build();
			// The displayer draws the avatar as a circle with a white stroke of width 5. The
			// options are rebuilt on each bind.
			ImageLoader.getInstance().displayImage(imageUrl, holder.iv_head, options, animateFirstListener);
		}
		return convertView;
	}

	/**
	 * Fades an avatar in over 500 ms the first time its URI loads. The static list shares that
	 * history across all instances of this listener class.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
	/**  
	 * 控件优化viewholder
	 */
	public class ViewHolder {
		public ImageView iv_head;
		public TextView tv_address;
		public TextView tv_user_name;
		public TextView tv_qishu;
		public TextView tv_user_id;
		public TextView tv_lucky_number;
		public TextView tv_jiexiao_time;
		public TextView tv_join_cishu;
	}
}
