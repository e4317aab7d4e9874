/*
 * Binds goods rows to grid cells that show a name, an image and either the draw's winning number
 * or a countdown to the draw. getView caches child views in a ViewHolder on the cell tag and loads
 * the image through the shared ImageLoader with a first-display fade listener. It then picks a
 * mode from win_num: any value whose text is not "null" is shown and the countdown hidden;
 * otherwise the countdown is shown, set from RushBuyCountDownTimerView.secondsLeft and started.
 * These cells have no buy button and no cart logic.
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

public class ZongxuJinqiKaiAdapter extends BaseAdapter{
	private Context context;
	private List<Map<String, Object>> data;
	private LayoutInflater inflater;
	/**
	 * Reassigned on every getView call; it holds only the cell being bound.
	 */
	private ViewHolder holder;
	private DisplayImageOptions options;
	/**
	 * Shared by every image request of this adapter; its record of shown URLs is static to the
	 * nested class.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private GoodsDao goodsDao;
	private int goods_id;
	private int leave;
	private int goods_qishu;
	private List<Goods> goods = new ArrayList<Goods>();
	
	/**
	 * Keeps the caller's list by reference; changes to it appear after notifyDataSetChanged.
	 */
	public ZongxuJinqiKaiAdapter(List<Map<String, Object>> data, Context context){
		this.data = data;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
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
		// Without a recycled cell a new one is inflated from the kaijiang layout and its five
		// child views are cached in the tag; a recycled cell returns its cached holder.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_zongxu_kaijiang_gridview, null);
			holder = new ViewHolder();
			holder.iv_zongxu_image = (ImageView) convertView.findViewById(R.id.iv_zongxu_image);
			holder.tv_zongxu_name = (TextView) convertView.findViewById(R.id.tv_zongxu_name);
			holder.timerView = (RushBuyCountDownTimerView) convertView.findViewById(R.id.timerView);
			holder.ll_daojishi = (LinearLayout) convertView.findViewById(R.id.ll_daojishi);
			holder.win_num = (TextView) convertView.findViewById(R.id.win_num);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		Map<String, Object> map = data.get(position);
		
		holder.tv_zongxu_name.setText(map.get("goods_name").toString());
		// Each row must hold Integer values for leave and join_times and a goods_money that parses
		// as an int, or the cast or parse throws.
		leave = (Integer) map.get("leave");
		String all = map.get("goods_money").toString();
		int alls = Integer.parseInt(all);
		int join = (Integer) map.get("join_times");
		float num = (float)join/alls;
		// Formatting to two places with US symbols and parsing back rounds the ratio: 37 of 120
		// gives 0.30833, then "0.31"; the cast below then drops any fraction left in s*100.
		DecimalFormat df = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
		Double s = Double.valueOf(df.format(num));
		int percent = (int) (s*100);
		
		if (map != null) {
			String url = map.get("simg").toString();
			if(url != null){
			String	imageUrl= ("http://" + url.replace('\\', '/'));
			//加载图片
			options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.moren) //设置图片在下载期间显示的图片
				.showImageForEmptyUri(R.drawable.moren)//设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.moren)  //设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(true)//设置下载的图片是否缓存在内存中
				.cacheOnDisk(true)//设置下载的图片是否缓存在SD卡中
				.considerExifParams(true)  //是否考虑JPEG图像EXIF参数（旋转，翻转）
				.build();//创建配置过得DisplayImageOption对象
			ImageLoader.getInstance().displayImage(imageUrl, holder.iv_zongxu_image, options, animateFirstListener);
			}
		}
		// Both kjtime and win_num must be present, since toString is called on each; kjtime is
		// only logged.
		String kjtime = map.get("kjtime").toString();
		System.out.println("kjtime-------adapter-----"+kjtime);
		String win_num = map.get("win_num").toString();  //中奖号码
		System.out.println("win_num-------adapter-----"+win_num);
		// The test compares text, so a value that prints as "null" selects the countdown, and any
		// other text, even an empty string, is shown as the winning number.
		if(!"null".equals(win_num)){
			System.out.println("显示中奖号码...");
			// Each branch sets both views' visibility, so a recycled cell never keeps the other
			// mode's view showing.
			holder.ll_daojishi.setVisibility(View.GONE);
			holder.win_num.setVisibility(View.VISIBLE);
			holder.win_num.setText(win_num);
		}else{
			System.out.println("倒计时...");
			holder.ll_daojishi.setVisibility(View.VISIBLE);
			holder.win_num.setVisibility(View.GONE);
			// The seconds left until the draw, counted from the row's first bind; 125 splits into
			// m = 2 and s1 = 5.
			int time = RushBuyCountDownTimerView.secondsLeft(map);
			int m = time / 60 ;
			int s1 = time % 60;
			holder.timerView.setTime(m, s1, 0);  //设置剩余时间
			// The timer is set and started again on every bind of a row whose draw has no number
			// yet.
			holder.timerView.start();
		}
		return convertView;
	}
	 /**
	   * ViewHolder类
	   */
	  class ViewHolder{
	   public  ImageView iv_zongxu_image;
	   public TextView tv_zongxu_name;
	   /**
	    * Wraps the countdown; it is hidden whenever a winning number is shown.
	    */
	   private LinearLayout ll_daojishi;
	   private RushBuyCountDownTimerView timerView;    //倒计时自定义组建
	   private TextView win_num;    //显示中奖号码
	   public TextView tv_percent;
	   public Button btn_zongxu;
	   private ProgressBar my_progress;
	   
	  }

	/**
	 * Fades an image in over 500 ms only on the first completed load of its URI; the static list
	 * of seen URIs grows with each new URI and is not cleared here.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// A null bitmap is neither animated nor recorded, so a later successful load still
			// fades in.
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
