/*
 * Binds a list of goods maps to grid rows that show a name, an image, a participation percentage
 * and a progress bar, and makes each row's button an add-to-cart action. getView inflates or
 * recycles a row, reads that row's map and fills the views. It also attaches a click listener that
 * keeps the same map. On a click, the stored session id decides between opening LoginActivity and
 * recording the goods. The goods id and period go into the "buy" preferences, then a Goods record
 * is inserted through GoodsDao unless one with the same goods_id is already stored. All image
 * loads share one listener that fades each URI in on its first completed load.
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

public class JinduAdapter extends BaseAdapter {
	
	private int leave;
	private int goods_id;
	private int goods_qishu;
	/**
	 * Holds whichever row was bound last. Each row view keeps its own holder in its tag, so this
	 * field is only a scratch reference inside getView.
	 */
	private ViewHolder holder;
	private Context context;
	private GoodsDao goodsDao;
	private LayoutInflater inflater;
	/**
	 * Held by reference. Each map must supply goods_name, goods_money, join_times, leave, simg,
	 * goods_id and goods_qishu, because getView and the click handler cast these values or call
	 * toString on them.
	 */
	private List<Map<String, Object>> data;
	private DisplayImageOptions options;
	/**
	 * Empty list handed to each GoodsDao created on a click.
	 */
	private List<Goods> goods = new ArrayList<Goods>();
	/**
	 * One listener instance is reused for every image load of this adapter.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	public JinduAdapter(List<Map<String, Object>> data, Context context) {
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

		// Only a freshly inflated view needs its children looked up. A recycled view already
		// carries its ViewHolder in the tag set below, which avoids repeated findViewById calls.
		if (convertView == null) {

			convertView = inflater.inflate(R.layout.item_jindu_gridview, null);
			holder = new ViewHolder();

			holder.iv_jindu_image = (ImageView) convertView.findViewById(R.id.iv_jindu_image);
			holder.tv_jindu_name = (TextView) convertView.findViewById(R.id.tv_jindu_name);
			holder.tv_percent = (TextView) convertView.findViewById(R.id.tv_percent);
			holder.btn_jindu = (Button) convertView.findViewById(R.id.btn_jindu);
			holder.my_progress = (ProgressBar) convertView.findViewById(R.id.my_progress);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The map is final so the click listener below reads the data of the row this view was
		// bound to. The listener is replaced on every bind, so a recycled view never acts on its
		// previous row.
		final Map<String, Object> map = data.get(position);
		holder.tv_jindu_name.setText(map.get("goods_name").toString());
		// 商品状态
		leave = (Integer) map.get("leave");
		// 商品总价
		String all = map.get("goods_money").toString();
		// goods_money must be an integer string and join_times an Integer, otherwise the parse or
		// the cast throws and the row fails to bind.
		int alls = Integer.parseInt(all);
		// 商品已参与人数
		int join = (Integer) map.get("join_times");
		// 百分比
		float num = (float) join / (float) alls;
		// Locale.US fixes '.' as the decimal separator so Double.valueOf can parse the text. Under
		// a comma locale the text would read like 0,31 and parsing would fail.
		DecimalFormat df = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));// 格式化小数
		String s = df.format(num);// 返回的是String类型的
		// Worked example: 37 joins of 120 gives 0.30833, which formats as 0.31. Times 100 that is
		// about 31.000000000000004, and Math.round yields 31, so the row shows 31%.
		double dou = Double.valueOf(s) * 100;
		int progress_number = (int) Math.round(dou);
		holder.tv_percent.setText(progress_number + "%");

		// ProgressBar clamps to its own range. If joins exceed the total, the text can read above
		// 100% while the bar stops at its maximum.
		holder.my_progress.setProgress(progress_number);

		if (map != null) {
			// 获取图片
			String url = map.get("simg").toString();
			if (url != null) {
				// 加入图片地址
				String imageUrl = "http://" + url.replace('\\', '/');
				// 使用开源框架 UniversalImageLoader 显示图片
				options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.moren) // 设置图片下载期间显示的图片
						.showImageForEmptyUri(R.drawable.moren) // 设置图片Uri为空或是错误的时候显示的图片
						.showImageOnFail(R.drawable.moren) // 设置图片加载/解码过程中错误时候显示的图片
						.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
						.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
						.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
						.build();
				// Loading is asynchronous. The placeholder drawable shows until the image arrives
				// or fails, and results are cached in memory and on disk.
				ImageLoader.getInstance().displayImage(imageUrl, holder.iv_jindu_image, options, animateFirstListener);
			}
		}
		// 点击购买
		holder.btn_jindu.setOnClickListener(new View.OnClickListener() {

			// Each record created by a click gets a participation count of 1. This field is never
			// changed in the listener.
			private int join = 1;

			@Override
			public void onClick(View v) {
				// A missing or empty session id in the "test" preferences counts as not logged in.
				// The click then opens LoginActivity and saves nothing.
				SharedPreferences sp = context.getSharedPreferences("test", Context.MODE_PRIVATE);
				String sessionid = sp.getString("sessionid", "");
				if (sessionid.equals(null) || sessionid.length() == 0) {
					Intent intent = new Intent(context, LoginActivity.class);
					context.startActivity(intent);
				} else {
					goods_id = (Integer) map.get("goods_id");
					goods_qishu = (Integer) map.get("goods_qishu");
					// The chosen id and period are committed synchronously with buyFlag set,
					// before the cart check and whether or not the insert happens.
					SharedPreferences sp1 = context.getSharedPreferences("buy", Context.MODE_PRIVATE);
					SharedPreferences.Editor edit = sp1.edit();
					edit.putInt("good_id", goods_id);// 商品ID
					edit.putInt("good_qishu", goods_qishu);// 期数
					edit.putBoolean("buyFlag", true);// buy
					edit.commit();

					// 加入数据库
					goodsDao = new GoodsDao(context, goods);
					// This local Goods shadows the field list that was passed to GoodsDao just
					// above.
					Goods goods = new Goods();
					// SP图片
					String url = map.get("simg").toString();
					if (url != null) {
						// 加入图片地址
						String imageUrl = "http://" + url.replace('\\', '/');
						goods.setGoods_img(imageUrl);
					}
					goods.setGoods_id((Integer) map.get("goods_id"));// 商品id
					goods.setGoods_money(Integer.parseInt(map.get("goods_money").toString()));// 商品总金额
					goods.setGoods_name(map.get("goods_name").toString());// 商品名称
					goods.setGoods_qishu((Integer) map.get("goods_qishu"));// 商品期数
					goods.setJoin_person(join);
					goods.setLeave((Integer) map.get("leave"));// 商品状态

					// 每次点击都去数据库查询一次，如果没有就好插入如果存在就不插入
					List<Goods> cartGoods = goodsDao.selectObject();
					// Stored ids are gathered so contains can compare the new goods_id by value. A
					// second click on the same goods therefore adds nothing.
					List<Integer> gids = new ArrayList<Integer>();// 存id的list
					if (cartGoods.size() != 0) {
						for (int i = 0; i < cartGoods.size(); i++) {// i:position
							int gid = cartGoods.get(i).getGoods_id();// 得到数据库的id
							gids.add(gid);// 将数据库的id放到gids 集合中比较
						}
						if (gids.contains((Integer) map.get("goods_id"))) {// 如果已经存在，就不插入
							System.out.println("---已存在，不插入----");
						} else {// 不存在，就插入数据
							goodsDao.insertObject(goods);
							System.out.println("---不存在，插入数据库----");
							Toast.makeText(context, "成功加入购物车~", Toast.LENGTH_LONG).show();
						}
					} else {
						// With an empty table the record is inserted directly, without the toast
						// shown in the other insert branch.
						goodsDao.insertObject(goods);
					}
				}
			}
		});
		return convertView;
	}

	/**
	 * Fades an image in over 500 ms the first time its URI finishes loading. The URI list is
	 * static, so all instances of this listener class share it. It grows by one entry per distinct
	 * URI, and later loads of that URI appear without animation.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// A null bitmap is skipped and its URI is not recorded, so a later successful load
			// still fades in.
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
	}
}
