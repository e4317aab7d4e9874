/*
 * Binds goods maps to grid rows that show an image, a name and either a winning number or a
 * countdown to the draw. Each ViewHolder remembers the map it currently shows, so a countdown that
 * ends later can tell whether its view still belongs to the same goods. When a countdown ends and
 * the network is reachable, the finish listener queries QUERY_GOODS_WIN with the goods_id and
 * goods_qishu. It then writes the returned win_num into the row's map and, if the holder still
 * shows that map, swaps the timer for the number. Images load through the shared ImageLoader and
 * fade in only on their first load.
 */
package com.lanterel.cn.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanterel.cn.R;
import com.lanterel.cn.util.HttpUrlConstant;
import com.lanterel.cn.util.HttpUtil;
import com.lanterel.cn.util.IHandlerBack;
import com.lanterel.cn.util.RequestTask;
import com.lanterel.cn.util.RushBuyCountDownTimerView;
import com.lanterel.cn.util.onTimeFinishListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShouyeJinqiKaijiangAdapter extends BaseAdapter {

	private DisplayImageOptions options;
	private List<Map<String, Object>> data;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Holder of the row bound most recently; getView reassigns it on every call, so the finish
	 * callback uses its own captured copy instead.
	 */
	private ViewHolder holder;
	
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	
	
	public ShouyeJinqiKaijiangAdapter(List<Map<String, Object>> data, Context context) {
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
		// A null convertView means a fresh row: inflate it and keep its child views in a
		// ViewHolder set as the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_jinqikaijiang_gridview, null);
			holder = new ViewHolder();
			holder.iv_kaijiang_goods = (ImageView)convertView.findViewById(R.id.iv_kaijiang_goods);
			holder.tv_kaijiang_name = (TextView)convertView.findViewById(R.id.tv_kaijiang_name);
			holder.timerView = (RushBuyCountDownTimerView)convertView.findViewById(R.id.timerView);
			holder.win_num = (TextView)convertView.findViewById(R.id.win_num);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder)convertView.getTag();
		}

		final Map<String, Object> productMap = data.get(position);
		// Set on every bind, so the holder always names the goods its view shows now; the finish
		// callback compares against this.
		holder.map = productMap;
		holder.tv_kaijiang_name.setText(productMap.get("goods_name").toString());
		
		if(productMap != null){
			String url = productMap.get("simg").toString();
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
				ImageLoader.getInstance().displayImage(url, holder.iv_kaijiang_goods, options, animateFirstListener);
			}
		}
		
		
		// kjtime和win_num
		String kjtime = productMap.get("kjtime").toString();
		System.out.println("kjtime-------adapter-----" + kjtime);
		String win_num = productMap.get("win_num").toString();
		System.out.println("win_num-------adapter-----" + win_num);
		// A win_num whose text is "null" means no number yet, and the row shows the countdown.
		if (!"null".equals(win_num)) {
			System.out.println("显示中奖号码...");
			// Both views get an explicit visibility in each branch, because a recycled row keeps
			// whatever state the previous goods left.
			holder.timerView.setVisibility(View.GONE);
			holder.win_num.setVisibility(View.VISIBLE);
			holder.win_num.setText(win_num);
		}else{
			System.out.println("倒计时...");
			holder.timerView.setVisibility(View.VISIBLE);
			holder.win_num.setVisibility(View.GONE);
			// The seconds left until the draw, counted from the row's first bind. For example, 125
			// gives 2 minutes 5 seconds.
			int kaijiangTime = RushBuyCountDownTimerView.secondsLeft(productMap);
			// minute is not capped at 59, so 3725 seconds split into 62 minutes and 5 seconds.
			int minute = kaijiangTime / 60;
			int second = kaijiangTime % 60;
			holder.timerView.setTime(minute, second, 0);
			holder.timerView.start();
		}
		
		
		// Read on every bind, even when the number is already shown, so both keys must hold
		// Integer values or the cast throws.
		final int goods_id = (Integer)productMap.get("goods_id");
		final int goods_qishu = (Integer)productMap.get("goods_qishu");
		// 回调时要更新的是本条目的视图
		final ViewHolder itemHolder = holder;
		// 计时结束之后再调用接口，去显示中奖号码
		holder.timerView.setOnTimeFinishListener(new onTimeFinishListener() {
			
			// Runs when the countdown ends; without network access it does nothing, and the timer
			// view stays in place.
			@Override
			public void onfinished() {
				// 此方法，调用接口获取中奖号码，并显示
				if (HttpUtil.getInstance().isNetWorkAccess(context)) {
					try {
						// Decimal digits pass through the encoding unchanged, so goods_id 12 and
						// goods_qishu 3 give "goods_id=12&goods_qishu=3", appended to
						// QUERY_GOODS_WIN as is.
						String goods_id_s = URLEncoder.encode(Integer.toString(goods_id), "UTF-8");
						String goods_qishu_s = URLEncoder.encode(Integer.toString(goods_qishu), "UTF-8");
						String param = "goods_id=" + goods_id_s + "&goods_qishu="
								+ goods_qishu_s;
						String urlName = HttpUrlConstant.QUERY_GOODS_WIN + param;
						RequestTask.getInstance().requestBase(urlName, null, new IHandlerBack() {
							@Override
							public void iHandlerBack(String result) {
								System.out.println("------result---开奖结果----" + result);
								try {
									// The reply must be a JSON object with a win_num field;
									// malformed text or a missing field only prints the stack
									// trace, leaving the timer visible and the map unchanged.
									JSONObject jo = new JSONObject(result);
									String win_num = jo.getString("win_num");
									System.out.println("win_num-----------" + win_num);
									// Kept in the row's data, so that the number shows whenever the
									// row is bound again.
									productMap.put("win_num", win_num);
									// By now the view may show other goods.
									if (itemHolder.map == productMap) {
										System.out.println("设置中奖号码...");
										itemHolder.timerView.setVisibility(View.GONE);
										itemHolder.win_num.setVisibility(View.VISIBLE);
										itemHolder.win_num.setText(win_num);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});

					} catch (UnsupportedEncodingException e) {
						// UTF-8 is a charset every Java platform must support, so this branch is
						// not expected to run.
						e.printStackTrace();
					}

				}
			}
		});

		return convertView;
	}
	
	/**
	 * Child views of one inflated row plus the map it currently shows, kept as the row's tag.
	 */
	class ViewHolder{
		public ImageView iv_kaijiang_goods;
		public TextView tv_kaijiang_name;
		public TextView tv_kaijiang_time;
		private RushBuyCountDownTimerView timerView;
		public TextView win_num;
		// 视图当前显示的条目
		public Map<String, Object> map;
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
	
	// 声明接口，通知用户点击相关item
	public interface CallBackItemListener{
		void callBackItem(int position,HashMap<String, Object> item);
	}


}
