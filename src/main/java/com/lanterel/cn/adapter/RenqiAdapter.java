/*
 * Binds a list of goods maps to grid rows that show an image, a name and the share of join_times
 * over goods_money, both as a percent label and as a progress bar. getView reuses each row's
 * ViewHolder through the view's tag, reads every value straight from the row's map, and hands the
 * image URL to the shared ImageLoader with a listener that fades an image in only the first time
 * its URL loads. Each row's button checks for a non-empty sessionid in the "test" preferences.
 * With one, it records the goods in the "buy" preferences and adds them to the cart through
 * GoodsDao unless a cart entry already has that goods_id; without one, it opens LoginActivity.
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
import android.widget.Button;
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

public class RenqiAdapter extends BaseAdapter {
	
	private DisplayImageOptions options;
	/**
	 * Row maps held by reference, one per grid cell; getCount, getItem and getView index it
	 * directly by position.
	 */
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
	
	public RenqiAdapter(List<Map<String, Object>> data, Context context) {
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
		// The position doubles as the row id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A null convertView means a fresh row: inflate it once and keep its child views in a
		// ViewHolder set as the tag, so recycled rows skip findViewById.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_renqi_gridview, null);
			holder = new ViewHolder();
			holder.iv_renqi_image = (ImageView)convertView.findViewById(R.id.iv_renqi_image);
			holder.tv_renqi_name = (TextView)convertView.findViewById(R.id.tv_renqi_name);
			holder.tv_percent = (TextView)convertView.findViewById(R.id.tv_percent);
			holder.my_progress = (ProgressBar)convertView.findViewById(R.id.my_progress);
			holder.btn_renqi = (Button)convertView.findViewById(R.id.btn_renqi);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder)convertView.getTag();
		}
		final Map<String, Object> map = data.get(position);
		
		// goods_name, goods_money, join_times and leave must all be present, and join_times and
		// leave must be Integer values; otherwise toString or a cast throws and the row fails to
		// bind.
		goods_name = map.get("goods_name").toString();
		holder.tv_renqi_name.setText(goods_name);
		leave = (Integer)map.get("leave");
		String all = map.get("goods_money").toString();
		// goods_money arrives as text and must parse as a whole number, or parseInt throws
		// NumberFormatException.
		int alls = Integer.parseInt(all);
		int join = (Integer)map.get("join_times");
		//可以先计算，再显示
		float num = (float)join / alls;
		// Rounding to two decimals and scaling by 100 yields a whole percent: join 29 of 100
		// formats as "0.29", and 0.29 * 100 is 28.999999999999996 in double arithmetic, which
		// Math.round brings to 29 instead of truncating to 28.
		DecimalFormat df = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));//格式化小数，不足的补0
		// The format's symbols are fixed to '.' so that the text parses back in any locale.
		Double s = Double.valueOf(df.format(num));
		//计算百分比
		percent = (int)Math.round(s * 100);
		holder.tv_percent.setText(percent + "%");
		holder.my_progress.setProgress(percent);
		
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
		
		// 添加商品进购物车
		holder.btn_renqi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 判断当前用户是否登录
				SharedPreferences sps = context.getSharedPreferences("test", Context.MODE_PRIVATE);
				String session_id = sps.getString("sessionid", "");
				if (!session_id.equals(null) && session_id.length() != 0) {
					// The map captured here belongs to this bind, and each bind sets a new
					// listener, so a recycled row's button always acts on the goods it currently
					// shows.
					goods_id = (Integer)map.get("goods_id");
					goods_qishu = (Integer)map.get("goods_qishu");
					// commit writes good_id, good_qishu and buyFlag synchronously, before the cart
					// work below runs.
					SharedPreferences sp1 = context.getSharedPreferences("buy", Context.MODE_PRIVATE);
					SharedPreferences.Editor edit = sp1.edit();
					edit.putInt("good_id", goods_id);
					edit.putInt("good_qishu", goods_qishu);
					edit.putBoolean("buyFlag", true);
					edit.commit();

					// Here goods still names the adapter's list field; the local Goods declared on
					// the next line shadows that name from then on.
					goodsDao = new GoodsDao(context,goods);
					final Goods goods = new Goods();

					String url = map.get("simg").toString();
					if(url != null){
						url = "http://" + url.replace('\\','/');
						goods.setGoods_img(url);
					}
					
					goods.setGoods_id((Integer)map.get("goods_id"));
					goods.setGoods_money(Integer.parseInt(map.get("goods_money").toString()));
					goods.setGoods_name(map.get("goods_name").toString());
					goods.setGoods_qishu((Integer)map.get("goods_qishu"));
					goods.setJoin_person(1);
					goods.setLeave((Integer)map.get("leave"));
					
					// Duplicates are judged by goods_id alone, so the same goods under another
					// goods_qishu also counts as already in the cart.
					List<Goods> cartGoods = goodsDao.selectObject();
					List<Integer> gids = new ArrayList<Integer>();
					if (cartGoods.size() != 0) {
						for (int i = 0; i < cartGoods.size(); i++) {
							int gid = cartGoods.get(i).getGoods_id();
							gids.add(gid);
						}	
						if (gids.contains((Integer)map.get("goods_id"))) {
							System.out.println("---已存在，不插入----");
						}else {
							goodsDao.insertObject(goods);
							System.out.println("---不存在，插入数据库----");
							Toast.makeText(context, "成功加入购物车~", Toast.LENGTH_LONG).show();
						}
						
					}else {
						// An empty cart takes the goods at once, without the toast shown in the
						// other branch.
						goodsDao.insertObject(goods);
					}

				}else {
					// 需要跳转到登陆页面
					Intent intent = new Intent(context, LoginActivity.class);
					context.startActivity(intent);
				}
			}
		});

		return convertView;
	}
	
	class ViewHolder{
		public ImageView iv_renqi_image;
		public TextView tv_renqi_name;
		public TextView tv_percent;
		public Button btn_renqi;
		private ProgressBar my_progress;
	}
	
	//设置图片（继承ImageLoadingListener）
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener{
		/**
		 * Static, so every instance of this adapter shares one record of faded-in URLs; a URL is
		 * added only after a non-null bitmap, and later loads of it, such as after scrolling back,
		 * appear without the fade.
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
