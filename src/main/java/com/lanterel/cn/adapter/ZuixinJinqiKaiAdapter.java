/*
 * Binds a list of row maps to grid cells. getView inflates or recycles a cell, keeps its child
 * views in a ViewHolder stored as the view's tag, sets the name, loads the thumbnail through the
 * ImageLoader singleton, and shows either the winning number or a running countdown. Each row map
 * needs goods_name, leave, goods_money, join_times, simg, kjtime and win_num: a missing key fails
 * on toString, and leave and join_times must be Integer objects or the casts throw.
 */
package com.lanterel.cn.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanterel.cn.R;
import com.lanterel.cn.dao.GoodsDao;
import com.lanterel.cn.domain.Goods;
import com.lanterel.cn.util.RushBuyCountDownTimerView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ZuixinJinqiKaiAdapter extends BaseAdapter {

	private LayoutInflater inflater;// 得到一个LayoutInfalter对象用来导入布局
	private List<Map<String, Object>> data;
	/**
	 * Reassigned on every getView call, so it only ever refers to the cell being bound at that
	 * moment.
	 */
	private ViewHolder holder;
	private GoodsDao goodsDao;
	private Context context;
	private int goods_qishu;
	private int goods_id;
	private DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private List<Goods> goods = new ArrayList<Goods>();
	private int leave;

	/**
	 * Keeps the caller's list by reference, and getCount and getItem read it directly, so it must
	 * not be null.
	 */
	public ZuixinJinqiKaiAdapter(List<Map<String, Object>> list, Context context) {
		this.data = list;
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
		 convertView = inflater.inflate(R.layout.item_zuixin_kaijiang_gridview, null);
		 holder = new ViewHolder();
		 
		 
		 holder.iv_zuixin_image = (ImageView) convertView.findViewById(R.id.iv_zuixin_image);
		 holder.tv_zuixin_name = (TextView) convertView.findViewById(R.id.tv_zuixin_name);
		 holder.timerView = (RushBuyCountDownTimerView) convertView.findViewById(R.id.timerView);
		 holder.ll_daojishi = (LinearLayout) convertView.findViewById(R.id.ll_daojishi);
		holder.win_num = (TextView) convertView.findViewById(R.id.win_num);
		 // Storing the holder as the tag lets a recycled convertView skip the findViewById lookups
		 // on later binds.
		 convertView.setTag(holder);
		 } else {
		 holder = (ViewHolder) convertView.getTag();
		 }

		 Map<String, Object> map = data.get(position);
	
		 holder.tv_zuixin_name.setText(map.get("goods_name").toString());
		 leave = (Integer) map.get("leave");
		 
		 
		 
		 int alls = Integer.parseInt(map.get("goods_money").toString());
		 
		 int join_times = (Integer) map.get("join_times");
		 float num = (float)join_times / alls;
		 DecimalFormat df = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
		 double mum = Double.valueOf(df.format(num));
		 int progress = (int) (mum*100);
		 
		 if (map != null) {
		 String url = map.get("simg").toString();
		
		 if (url != null) {
		 String imageUrl="http://"+url.replace('\\', '/');
		
		 // One placeholder drawable covers loading, an empty URI and failure, and results are
		 // cached in memory and on disk so scrolling back can reuse them.
		 options = new DisplayImageOptions.Builder()
		 .showImageOnLoading(R.drawable.moren)
		 .showImageForEmptyUri(R.drawable.moren)
		 .showImageOnFail(R.drawable.moren).cacheInMemory(true)
		 .cacheOnDisk(true).considerExifParams(true).build();
		 ImageLoader.getInstance()
		 .displayImage(imageUrl, holder.iv_zuixin_image, options, animateFirstListener);
		
		 }
		 }
		 
		// 做判断，如果该商品已经停止(有中奖号码的显示出中奖号码)，
		// 否则计时
		 String kjtime = map.get("kjtime").toString();
		 System.out.println("kjtime-------adapter-----"+kjtime);
		 
		 String win_num = map.get("win_num").toString();
		 System.out.println("win_num-------adapter-----"+win_num);
		 
		 // The winning number arrives as text, and the literal string null marks a draw with no
		 // number yet, which sends the row to the countdown branch.
		 if(!"null".equals(win_num)){
			 System.out.println("显示中奖号码...");
			 // Both branches set the visibility of both views because a recycled cell may come
			 // from a row in the other state.
			 holder.ll_daojishi.setVisibility(View.GONE);
			 holder.win_num.setVisibility(View.VISIBLE);
			 holder.win_num.setText(win_num);
			 
		 }else {
			 System.out.println("倒计时...");
			 holder.ll_daojishi.setVisibility(View.VISIBLE);
			 holder.win_num.setVisibility(View.GONE);
			 // The seconds left until the draw, counted from the row's first bind: 125 sets the
			 // timer to 2 minutes, 5 seconds and 0 hundredths.
			 int time = RushBuyCountDownTimerView.secondsLeft(map);
			 
			 int hour = time/60;
			 int min = time%60;
			 holder.timerView.setTime(hour, min, 0);
			 // start is called on every bind of a countdown row, including each rebind of a
			 // recycled cell.
			 holder.timerView.start();
		 } 
		 return convertView;
	}

	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * Static, so every adapter instance shares one record of URIs already shown for the life
		 * of the process.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());
		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// A URI seen before is drawn without animation, while the first successful load
				// fades in over 500 ms and records the URI.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	class ViewHolder {
		public ImageView iv_zuixin_image;
		public TextView tv_zuixin_name;
		public TextView tv_percent;
		public Button btn_zuixin;
		private ProgressBar my_progress;
		private RushBuyCountDownTimerView timerView;
		private LinearLayout ll_daojishi;
		private TextView win_num; //中奖号码
	}
}
