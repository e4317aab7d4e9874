/*
 * Feeds a grid of goods, each a map of values, and binds each row to a name, a joined-over-price
 * percentage with a matching progress bar, joined and remaining counts, and an image loaded by
 * Universal Image Loader. A tap on the row's add button sends a user with no stored session id to
 * LoginActivity. Otherwise it records the goods id and period in the "buy" preferences and adds a
 * Goods built from the map to the GoodsDao store, unless that id is already stored. Row views are
 * reused through a ViewHolder kept in each view's tag, and image fade-ins are tracked in a static
 * list inside the listener.
 */
package com.lanterel.cn.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lanterel.cn.LoginActivity;
import com.lanterel.cn.R;
import com.lanterel.cn.dao.GoodsDao;
import com.lanterel.cn.domain.Goods;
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

public class AllGoodsAdapter extends BaseAdapter {
	AnimationDrawable animationDrawable;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Rows in grid order. getView and the click handler read goods_name, goods_money, join_times,
	 * leave, simg, goods_id and goods_qishu, and they cast leave, join_times, goods_id and
	 * goods_qishu to Integer, so those values must be stored as Integer.
	 */
	private List<Map<String, Object>> data;
	/**
	 * leave and percent are overwritten by each getView call and hold only the last bound row's
	 * values.
	 */
	private int leave;
	private int percent;
	private int goods_id;
	private int goods_qishu;
	
	/**
	 * Holder of the most recently bound row; getView reassigns it before each use.
	 */
	private ViewHolder holder;
	/**
	 * Passed to each GoodsDao the add handler creates; the adapter itself never adds to it.
	 */
	private List<Goods> goods = new ArrayList<Goods>();
	private GoodsDao goodsDao;

	private String simg;
	private String goods_name;
	private String goods_money;
	private String goods_introduce;
	private String goods_img;
	private int join_times;
	private String goods_smimg;
	private SharedPreferences.Editor edit;

	public AllGoodsAdapter(List<Map<String, Object>> data, Context context) {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Child views are inflated and looked up only for a new row; a recycled row already
		// carries its ViewHolder in its tag.
		if(convertView == null){
			convertView = inflater.inflate(R.layout.item_all_goods_gridview, null);
			holder = new ViewHolder();
			holder.iv_renqi_image = (ImageView) convertView.findViewById(R.id.iv_renqi_image);
			holder.tv_renqi_name = (TextView) convertView.findViewById(R.id.tv_renqi_name);
			holder.tv_percent = (TextView) convertView.findViewById(R.id.tv_percent);
			holder.my_progress = (ProgressBar) convertView.findViewById(R.id.my_progress);
			holder.tv_already = (TextView) convertView.findViewById(R.id.tv_already);
			holder.tv_leave = (TextView) convertView.findViewById(R.id.tv_leave);
			holder.iv_duo = (ImageView) convertView.findViewById(R.id.iv_duo);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		final Map<String, Object> map = data.get(position);
		holder.tv_renqi_name.setText(map.get("goods_name").toString());
		
		leave = (Integer) map.get("leave");
		
		String all = map.get("goods_money").toString();
		// The goods_money value's text must be a whole number, or parseInt throws
		// NumberFormatException.
		int alls = Integer.parseInt(all);
		int join = (Integer) map.get("join_times");
		// The cast to float avoids integer division: join 3 of money 10 gives 0.3, not 0.
		float num = (float)join / alls;
		  
		// Locale.US fixes the decimal separator to a dot, so Double.valueOf can parse the text on
		// devices whose locale uses a comma.
		DecimalFormat df = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
		// Rounds to two places before scaling. For example, join 1 of money 3 gives 0.333…, then
		// "0.33", then 33%. The scaled value is rounded, as 0.29 * 100 falls just below 29.
		Double s = Double.valueOf(df.format(num));
		
		percent = (int) Math.round(s * 100);
		holder.tv_percent.setText(percent + "%");
		holder.tv_already.setText(String.valueOf(join));
		holder.tv_leave.setText(String.valueOf(leave));
		holder.my_progress.setProgress(percent);
		
		if (map != null) {
			simg = map.get("simg").toString();
			
			if (simg != null) {
				
				String imageUrl = "http://"+simg.replace('\\', '/');
				
				// Rebuilt on every bind into the shared options field, with the same settings each
				// time.
				options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.moren) // 设置图片在下载期间显示的图片
				.showImageForEmptyUri(R.drawable.moren)// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.moren) // 设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.build();
				
			ImageLoader.getInstance().displayImage(imageUrl,
						holder.iv_renqi_image, options,
						animateFirstListener);
			}
		}
		
		// A new listener is attached on each bind, so a recycled button acts on the map of the row
		// it now shows.
		holder.iv_duo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// An empty sessionid in the "test" preferences means not logged in; getString
				// returns the empty default when the key is missing.
				SharedPreferences preferences = context.getSharedPreferences("test", Context.MODE_PRIVATE);   
				String sessionid = preferences.getString("sessionid", "");
				
				if(sessionid.equals(null) || sessionid.length() == 0){
					Intent intent =new Intent(context, LoginActivity.class);				
					context.startActivity(intent);
				}else{
					goods_id = (Integer) map.get("goods_id");
					goods_qishu = (Integer) map.get("goods_qishu");
					//保存值，进行判断时使用
					SharedPreferences sp1 = context.getSharedPreferences("buy",
							Context.MODE_PRIVATE);
					// buyFlag, the goods id and the period are left in the "buy" preferences, and
					// commit writes them synchronously before the cart insert.
					edit = sp1.edit();
					edit.putInt("good_id", goods_id);
					edit.putInt("good_qishu", goods_qishu);
					edit.putBoolean("buyFlag", true);
					edit.commit();
					goodsDao = new GoodsDao(context, goods);
					// This local Goods shadows the goods list field, which went to the GoodsDao
					// one line above.
					Goods goods = new Goods();
					
					simg = map.get("simg").toString();
					
					if (simg != null) {
						
						String imageUrl = "http://"+simg.replace('\\', '/');
						goods.setGoods_img(imageUrl);
					}
					goods.setGoods_id((Integer) map.get("goods_id"));
					goods.setGoods_money(Integer.parseInt(map.get("goods_money").toString()));
					goods.setGoods_name(map.get("goods_name").toString());
					goods.setGoods_qishu((Integer) map.get("goods_qishu"));
					// A new cart entry starts with one participation; CartAdapter's plus and minus
					// buttons change it afterwards.
					goods.setJoin_person(1);
					goods.setLeave((Integer) map.get("leave"));
				
					// Duplicates are found by goods_id alone, so a stored entry with the same id
					// blocks the insert even if its period differs.
					List<Goods> cartGoods = goodsDao.selectObject();
					List<Integer> gids = new ArrayList<Integer>();
	
					int gid;
					if(cartGoods.size() != 0){
						for (int i = 0; i < cartGoods.size(); i++) {
							gid = cartGoods.get(i).getGoods_id();
							gids.add(gid);
						}																									
						if (gids.contains((Integer) map.get("goods_id")) ) {
							System.out.println("---已存在，不插入----");

						} else {
							goodsDao.insertObject(goods);
							System.out.println("---不存在，插入数据库----");
							Toast.makeText(context, "成功加入购物车~",
									Toast.LENGTH_LONG).show();
						}
					}else{
						// With an empty store the first item is inserted without the toast shown
						// in the other branch.
						goodsDao.insertObject(goods);
					}	
				}
			}
		});
		return convertView;
	}
	/**
	 * Shared by all rows; getView replaces it before each displayImage call.
	 */
	private DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	class ViewHolder {
		public ImageView iv_renqi_image;
		public TextView tv_renqi_name;
		public TextView tv_percent;
		public TextView tv_already;
		public TextView tv_leave;
		private ImageView iv_duo;
		private ProgressBar my_progress;
	}

	/**
	 * Fades an image in over 500 ms only the first time its URI finishes loading. The static
	 * synchronized list is shared by every instance of this adapter and may be updated from loader
	 * threads, so later binds of the same URI appear at once.
	 */
	private static class AnimateFirstDisplayListener extends
	SimpleImageLoadingListener {

static final List<String> displayedImages = Collections
	.synchronizedList(new LinkedList<String>());

@Override
public void onLoadingComplete(String imageUri, View view,
	Bitmap loadedImage) {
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
