/*
 * Binds goods maps to grid rows that show a name and an image, plus either the winning number or a
 * running countdown to the draw. getView inflates or recycles a row, caches its child views in a
 * ViewHolder tag and loads the image through UniversalImageLoader. It then picks a branch from the
 * win_num text. The countdown branch splits the seconds from RushBuyCountDownTimerView.secondsLeft
 * into minutes and seconds and starts the row's timer view. All image loads share a listener that
 * fades in each URI only on its first completed load.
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

public class JinduJinqiKaiAdapter extends BaseAdapter {
	
	private int leave;
	private ViewHolder holder;
	private Context context;
	private GoodsDao goodsDao;
	private int goods_id;
	private int goods_qishu;
	
	private LayoutInflater inflater;
	/**
	 * Held by reference. Each map must hold non-null goods_name, leave, goods_money, join_times,
	 * simg, kjtime and win_num values, because getView unboxes each one or calls toString on it.
	 */
	private List<Map<String, Object>> data;
	private DisplayImageOptions options;
	private List<Goods> goods = new ArrayList<Goods>();
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	public JinduJinqiKaiAdapter(List<Map<String, Object>> data, Context context) {
		this.data = data;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	/**  
	 * <pre>获取数据总数
	 * @return  总记录数  </pre><br>  
	 */
	@Override
	public int getCount() {
		return data.size();
	}
	/** 
	 * <pre>根据索引获取单个数据
	 * @param position
	 * @return  </pre><br>  
	 */
	@Override
	public Object getItem(int position) {
		return data.get(position);
	}
	/**  
	 * <pre>获取数据Id
	 * @param position
	 * @return 数据位置  </pre><br>  
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}
	/**  
	 * <pre>展示视图
	 * @param position 索引
	 * @param convertView 当前视图
	 * @param parent
	 * @return  </pre><br>  
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A recycled view already carries its ViewHolder in its tag, so only a new view needs
		// findViewById.
		if (convertView == null) {

			convertView = inflater.inflate(R.layout.item_jindu_kaijiang_gridview, null);
			holder = new ViewHolder();

			holder.iv_jindu_image = (ImageView) convertView.findViewById(R.id.iv_jindu_image);
			holder.tv_jindu_name = (TextView) convertView.findViewById(R.id.tv_jindu_name);
			holder.timerView = (RushBuyCountDownTimerView) convertView.findViewById(R.id.timerView);
			holder.ll_daojishi = (LinearLayout) convertView.findViewById(R.id.ll_daojishi);
			holder.win_num = (TextView) convertView.findViewById(R.id.win_num);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Rows are read straight from the caller's list, so position must be within data.size().
		final Map<String, Object> map =data.get(position);
		holder.tv_jindu_name.setText(map.get("goods_name").toString());
		//商品状态
		leave = (Integer) map.get("leave");
		//商品总价
		String all = map.get("goods_money").toString();
		// A non-numeric goods_money or a non-Integer join_times throws here and stops the row from
		// binding.
		int alls = Integer.parseInt(all);
		//商品已参与人数
		int join = (Integer) map.get("join_times");
		//百分比
		float num = (float)join/(float)alls;
		// Locale.US keeps '.' as the separator so Double.valueOf can parse the formatted text.
		DecimalFormat   df   =new   DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));//格式化小数
		String   s=df.format(num);//返回的是String类型的  
		double dou= Double.valueOf(s)*100;
		int progress_number = (int) dou;
		
		if(map != null){
			//获取图片
			String url = map.get("simg").toString();
			if(url != null){
				//加入图片地址
				String imageUrl = "http://" + url.replace('\\','/');
		        //使用开源框架  UniversalImageLoader  显示图片
				options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.moren) // 设置图片下载期间显示的图片
					.showImageForEmptyUri(R.drawable.moren) // 设置图片Uri为空或是错误的时候显示的图片
					.showImageOnFail(R.drawable.moren) // 设置图片加载/解码过程中错误时候显示的图片
					.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
					.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
					.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
					.build();
				// The image loads asynchronously with a placeholder and is cached in memory and on
				// disk.
				ImageLoader.getInstance().displayImage(imageUrl, holder.iv_jindu_image, options, animateFirstListener);
			}
		}
		//开奖时间
		String  kjtime = map.get("kjtime").toString();
		// kjtime is only logged here. The countdown takes its seconds from secondsLeft instead.
		System.out.println("kjtime-------adapter-----"+kjtime);
		//开奖中奖号码
		String win_num = map.get("win_num").toString();
		System.out.println("win_num-------adapter-----"+win_num);
		/**
		 * 如果中奖号码为空，那么显示开奖时间
		 * 如果中奖号码不为空，显示中奖号码
		 */
		if (!"null".equals(win_num)) {
			System.out.println("显示中奖号码...");
			// Both branches set both visibilities because a recycled row may still show the other
			// state from its last binding.
			holder.ll_daojishi.setVisibility(View.GONE);
			holder.win_num.setVisibility(View.VISIBLE);
			holder.win_num.setText(win_num);
		}else {
			System.out.println("倒计时...");
			holder.ll_daojishi.setVisibility(View.VISIBLE);
			holder.win_num.setVisibility(View.GONE);
			// The seconds left until the draw, counted from the row's first bind. For example, 125
			// becomes 2 minutes 5 seconds.
			int distanceTime = RushBuyCountDownTimerView.secondsLeft(map);//秒数
			int minute = distanceTime / 60;//转换成分钟
		    int second = distanceTime % 60;//秒数
		    // Java's / and % keep the sign, so a negative distanceTime such as -65 would give
		    // minute -1 and second -5.
		    holder.timerView.setTime(minute, second, 0);
		    holder.timerView.start();
		}
		
		return convertView;
	}

	/**
	 * Fades in each URI once, on its first completed non-null load. The list is static and shared
	 * by every instance of this listener class.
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
	 * viewholder缓存
	 */
	class ViewHolder {
		public ImageView iv_jindu_image;
		public TextView tv_jindu_name;
		public TextView tv_percent;
		public Button btn_jindu;
		private ProgressBar my_progress;
		//倒计时控件
		private RushBuyCountDownTimerView timerView;
		/**
		 * Container of the countdown, hidden whenever a winning number is shown.
		 */
		private LinearLayout ll_daojishi;
		private TextView win_num;
	}
}
