/*
 * Binds a list of goods rows, each a map of server fields, to grid cells that show a name, an
 * image, a percentage of joined slots and a progress bar, and wires each cell's button to add that
 * goods to a local cart. getView reuses cells through a ViewHolder kept in the view tag, computes
 * the percentage from join_times over goods_money, and hands the image URL to the shared
 * ImageLoader with a listener that fades an image in only the first time its URL finishes loading.
 * The button handler checks for a saved session and opens LoginActivity without one; otherwise it
 * records the chosen goods in preferences and inserts it through GoodsDao unless the cart already
 * holds the same goods_id.
 */
package com.lanterel.cn.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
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

public class ZongxuAdapter extends BaseAdapter{
	private Context context;
	private List<Map<String, Object>> data;
	private LayoutInflater inflater;
	/**
	 * Holds only the holder of the cell being bound; getView reassigns it on every call, so it
	 * carries nothing between rows.
	 */
	private ViewHolder holder;
	/**
	 * Rebuilt with the same settings on every bind; all cells use the last built instance.
	 */
	private DisplayImageOptions options;
	/**
	 * One listener serves every image request from this adapter, and its record of shown URLs is
	 * static, so it spans all instances of this class.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private GoodsDao goodsDao;
	/**
	 * Written by the button handler from the clicked row just before it is stored in the "buy"
	 * preferences.
	 */
	private int goods_id;
	private int leave;
	private int goods_qishu;
	/**
	 * Passed to each GoodsDao the handler creates; the handler's local Goods of the same name is a
	 * separate object.
	 */
	private List<Goods> goods = new ArrayList<Goods>();
	
	/**
	 * The list is kept by reference, so later changes to it appear once the owner calls
	 * notifyDataSetChanged.
	 */
	public ZongxuAdapter(List<Map<String, Object>> data, Context context){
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
		// Ids are positions, so a row's id changes when rows before it are inserted or removed.
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A null convertView means no recycled cell is available, so a new one is inflated and its
		// child views are looked up once and cached in the tag; a recycled cell yields its cached
		// holder instead.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_zongxu_gridview, null);
			holder = new ViewHolder();
			holder.iv_zongxu_image = (ImageView) convertView.findViewById(R.id.iv_zongxu_image);
			holder.tv_zongxu_name = (TextView) convertView.findViewById(R.id.tv_zongxu_name);
			holder.tv_percent = (TextView) convertView.findViewById(R.id.tv_percent);
			holder.btn_zongxu = (Button) convertView.findViewById(R.id.btn_zongxu);
			holder.my_progress = (ProgressBar) convertView.findViewById(R.id.my_progress);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Final so the click listener can capture it; each bind installs a new listener, so a
		// recycled cell's button always acts on the row it currently shows.
		final Map<String, Object> map = data.get(position);
		
		// Every row needs goods_name, goods_money, join_times and leave; join_times and leave must
		// be Integer objects and goods_money must parse as an int, or the cast or parse throws.
		holder.tv_zongxu_name.setText(map.get("goods_name").toString());
		leave = (Integer) map.get("leave");
		String all = map.get("goods_money").toString();
		int alls = Integer.parseInt(all);
		int join = (Integer) map.get("join_times");
		// The float cast keeps the fraction; integer division would give 0 for every row that is
		// not yet full.
		float num = (float)join/alls;
		// US symbols keep the decimal point a dot so Double.valueOf can read the text back under
		// any device locale. The ratio is rounded to two places, then scaled: 37 of 120 gives
		// 0.30833, formatted "0.31", then 31.0 and a percent of 31.
		DecimalFormat df = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
		Double s = Double.valueOf(df.format(num));
		int percent = (int) Math.round(s*100);
		holder.tv_percent.setText(percent+"%");
		// The bar takes the same percent as the label, so the two always agree.
		holder.my_progress.setProgress(percent);
		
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
			// The loader shows the moren drawable while loading, for an empty URI and on failure,
			// and caches the result in memory and on disk.
			ImageLoader.getInstance().displayImage(imageUrl, holder.iv_zongxu_image, options, animateFirstListener);
			}
		}
		holder.btn_zongxu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// An empty sessionid in the "test" preferences, which is also the default when the
				// key is absent, counts as logged out and sends the user to LoginActivity; nothing
				// is stored in that case.
				SharedPreferences sp = context.getSharedPreferences("test", Context.MODE_PRIVATE);
				String sessionid = sp.getString("sessionid", "");
				if(sessionid.equals(null) || sessionid.length()==0){
					Intent intent = new Intent(context, LoginActivity.class);
					context.startActivity(intent);
				}else {
					goods_id = (Integer) map.get("goods_id");
					goods_qishu = (Integer)map.get("goods_qishu");
					// The goods id, its issue and buyFlag true go to the "buy" preferences; commit
					// writes them synchronously before the cart is touched.
					SharedPreferences sp1 = context.getSharedPreferences("buy", Context.MODE_PRIVATE);
					SharedPreferences.Editor edit = sp1.edit();
					edit.putInt("good_id", goods_id);
					edit.putInt("good_qishu", goods_qishu);
					edit.putBoolean("buyFlag", true);
					edit.commit();
					goodsDao = new GoodsDao(context, goods);
					// This local Goods shadows the field of the same name; the DAO above already
					// received the field list.
					Goods goods = new Goods();
					// The image URL is built the same way as for display, so the cart entry points
					// at the same image.
					String url = map.get("simg").toString();
					if(url!=null){
						String imageUrl = ("http://" + url.replace('\\','/'));
						goods.setGoods_img(imageUrl);
					}
					goods.setGoods_id((Integer) map.get("goods_id"));
					goods.setGoods_money(Integer.parseInt(map.get("goods_money").toString()));
					goods.setGoods_name(map.get("goods_name").toString());
					goods.setGoods_qishu((Integer) map.get("goods_qishu"));
					// A new cart entry starts with one participation.
					goods.setJoin_person(1);
					goods.setLeave((Integer) map.get("leave"));
					// Collects every goods_id already in the cart so a second click on the same
					// goods adds no duplicate; the check ignores goods_qishu, so another issue of
					// the same goods is skipped as well.
					List<Goods> cartGoods = goodsDao.selectObject();
					List<Integer> gids = new ArrayList<Integer>();
					if(cartGoods.size()!=0){
						for(int i=0; i<cartGoods.size(); i++){
							int gid = cartGoods.get(i).getGoods_id();
							gids.add(gid);
						}
						if(gids.contains((Integer) map.get("goods_id"))){
							System.out.println("---已存在，不插入----");
						}else {
							goodsDao.insertObject(goods);
							System.out.println("---不存在，插入数据库----");
							Toast.makeText(context, "成功加入购物车~", Toast.LENGTH_LONG).show();
						}
					}else {
						// An empty cart takes the goods directly, with no log line or toast.
						goodsDao.insertObject(goods);
					}
				}
			}
		});
		
		return convertView;
	}
	/**
	 * Holds a cell's child views so a recycled cell skips the findViewById lookups.
	 */
	class ViewHolder{
		public ImageView iv_zongxu_image;
		public TextView tv_zongxu_name;
		public TextView tv_percent;
		public Button btn_zongxu;
		private ProgressBar my_progress;
	}
	/**
	 * Fades an image in over 500 ms the first time its URI completes; later loads of the same URI,
	 * such as from cache while scrolling, appear at once. The static list gains one entry per
	 * distinct URI and is never cleared here.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// A null bitmap gets no animation and is not recorded, so a later successful load of
			// that URI still fades in.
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
