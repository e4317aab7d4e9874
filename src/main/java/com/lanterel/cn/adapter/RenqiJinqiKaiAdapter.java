/*
 * Binds goods maps to grid rows that show an image, a name and either the winning number or a
 * countdown to the draw. getView reuses row views through a ViewHolder stored as the view's tag,
 * and loads the image through the shared ImageLoader, fading it in only on its first load. The
 * text of win_num decides the mode: the exact text "null" shows the ll_daojishi block and starts
 * the timer from the seconds RushBuyCountDownTimerView.secondsLeft reports for the row's map,
 * while any other text is shown as the number.
 */
package com.lanterel.cn.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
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

public class RenqiJinqiKaiAdapter extends BaseAdapter {
	
	private DisplayImageOptions options;
	private List<Map<String, Object>> data;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Holder of the row bound most recently; getView reassigns it on every call, so it is only
	 * meaningful within that call.
	 */
	private ViewHolder holder;
	private String goods_name;
	private int leave;
	private int percent;
	private String simg;
	
	private String goods_img;
	private String goods_smimg;
	private String goods_money;
	private int join_times;
	private String goods_introduce;
	private SharedPreferences.Editor edit;
	private int goods_id;
	private int goods_qishu;
	
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private GoodsDao goodsDao;
	private List<Goods> goods = new ArrayList<Goods>();
	AnimationDrawable animationDrawable;
	
	public RenqiJinqiKaiAdapter(List<Map<String, Object>> data, Context context) {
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
		// A null convertView means a fresh row: inflate the layout with the timer and number views
		// and keep its children in a ViewHolder set as the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_renqi_kaijiang_gridview, null);
			holder = new ViewHolder();
			holder.iv_renqi_image = (ImageView)convertView.findViewById(R.id.iv_renqi_image);
			holder.tv_renqi_name = (TextView)convertView.findViewById(R.id.tv_renqi_name);
			holder.timerView = (RushBuyCountDownTimerView)convertView.findViewById(R.id.timerView);
			holder.ll_daojishi = (LinearLayout)convertView.findViewById(R.id.ll_daojishi);
			holder.win_num = (TextView)convertView.findViewById(R.id.win_num);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder)convertView.getTag();
		}
		final Map<String, Object> map = data.get(position);
		
		goods_name = map.get("goods_name").toString();
		holder.tv_renqi_name.setText(goods_name);
		// leave and join_times must be Integer values and goods_money text holding a whole number;
		// otherwise a cast or parseInt throws and the row fails to bind.
		leave = (Integer)map.get("leave");
		String all = map.get("goods_money").toString();
		int alls = Integer.parseInt(all);
		int join = (Integer)map.get("join_times");
		//可以先计算，再显示
		float num = (float)join / alls;
		DecimalFormat df = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));//格式化小数，不足的补0
		Double s = Double.valueOf(df.format(num));
		//计算百分比
		percent = (int)(s * 100);
		
		if(map != null){
			String url = map.get("simg").toString();
			if(url != null){
				url = "http://" + url.replace('\\','/');
				options = new DisplayImageOptions.Builder()
					 .showImageOnLoading(R.drawable.moren)        //加载图片时的图片
					 .showImageForEmptyUri(R.drawable.moren)      //没有图片资源时的默认图片
					 .showImageOnFail(R.drawable.moren)           //加载失败时的图片
					 .cacheInMemory(true)                         //启用内存缓存
					 .cacheOnDisk(true)                           //启用外部储存
					 .considerExifParams(true)                    //启用EXIF和JPEG图像格式
					 .build();
				ImageLoader.getInstance().displayImage(url, holder.iv_renqi_image,
						options, animateFirstListener);
			}
		}
		
		// kjtime和win_num
		String kjtime = map.get("kjtime").toString();
		System.out.println("kjtime-------adapter-----" + kjtime);
		// kjtime and win_num must both be present, since toString on a missing key throws.
		String win_num = map.get("win_num").toString();
		System.out.println("win_num-------adapter-----" + win_num);
		// Only the exact text "null" selects the countdown; any other text, empty included, is
		// shown as the winning number.
		if (!"null".equals(win_num)) {
			System.out.println("显示中奖号码...");
			// Both views get an explicit visibility in each branch, because a recycled row keeps
			// whatever state the previous goods left.
			holder.ll_daojishi.setVisibility(View.GONE);
			holder.win_num.setVisibility(View.VISIBLE);
			holder.win_num.setText(win_num);
		}else{
			System.out.println("倒计时...");
			holder.ll_daojishi.setVisibility(View.VISIBLE);
			holder.win_num.setVisibility(View.GONE);
			// The seconds left until the draw, counted from the row's first bind. For example, 125
			// gives 2 minutes 5 seconds.
			int kaijiangTime = RushBuyCountDownTimerView.secondsLeft(map);
			// minute is not capped at 59, so 3725 seconds split into 62 minutes and 5 seconds.
			int minute = kaijiangTime / 60;
			int second = kaijiangTime % 60;
			holder.timerView.setTime(minute, second, 0);
			// The timer is set and started again on every bind that shows the countdown, including
			// rebinds of a recycled row.
			holder.timerView.start();
		}

		return convertView;
	}
	
	/**
	 * Child views of one inflated row, kept as the row's tag.
	 */
	class ViewHolder{
		public ImageView iv_renqi_image;
		public TextView tv_renqi_name;
		public TextView tv_percent;
		public Button btn_renqi;
		private ProgressBar my_progress;
		private RushBuyCountDownTimerView timerView;
		private LinearLayout ll_daojishi;
		private TextView win_num;
	}
	
	//设置图片（继承ImageLoadingListener）
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener{
		/**
		 * Static, so every instance of this adapter shares one record of faded-in URLs; a URL is
		 * added only after a non-null bitmap, and later loads of it appear without the fade.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());
		@Override
		public void onLoadingComplete(String imageUri,View view,Bitmap loadedImage){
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

}
