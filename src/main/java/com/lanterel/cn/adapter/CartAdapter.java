/*
 * Binds the cart's Goods list to rows that show name, price, remaining count, participation count
 * and image. It keeps a parallel mChecked list of selection flags, one per goods, that the row
 * checkboxes toggle. Rows also write totals into a CartFragment held in a static field: the number
 * of goods and the sum of participation counts, recomputed on every bind and after every plus or
 * minus tap. Those taps go through MyClassListener, which changes the Goods in the list and saves
 * the count with GoodsDao.updateJoinPerson. setFlag switches checkbox visibility and triggers a
 * redraw.
 */
package com.lanterel.cn.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanterel.cn.R;
import com.lanterel.cn.dao.GoodsDao;
import com.lanterel.cn.domain.Goods;
import com.lanterel.cn.fragment.CartFragment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class CartAdapter extends BaseAdapter {
	private List<Goods> goods = new ArrayList<Goods>();
	/**
	 * Every checkbox and total update targets this one static instance, which every CartAdapter
	 * shares.
	 */
	private static CartFragment cartFragment = new CartFragment();
	private Context context;
	private LayoutInflater inflater;
	private DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private GoodsDao goodsDao;
	/**
	 * Same length and order as goods: index i is the selection state of goods.get(i). Only the
	 * two-argument constructor creates and fills it.
	 */
	public List<Boolean> mChecked;
	private boolean flag;
	public ViewHolder holder;

	/**
	 * Sets neither context nor mChecked, while getView inflates with context and reads mChecked.
	 */
	public CartAdapter(List<Goods> goods) {
		this.goods = goods;
	}

	public CartAdapter(List<Goods> goods, Context context) {
		this.goods = goods;
		this.context = context;
		inflater = LayoutInflater.from(context);
		// mChecked must exist before initData, which fills it with one false per goods.
		mChecked = new ArrayList<Boolean>();
		initData();
	}

	public boolean isFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
		// Redraws so getView shows or hides each row's checkbox according to the new flag.
		notifyDataSetChanged();
	}

	public ViewHolder getHolder() {
		return holder;
	}

	private void initData() {
		for (int i = 0; i < goods.size(); i++) {
			// add(i, false) appends because i always equals the current size, leaving goods.size()
			// entries.
			getmChecked().add(i, false);
		}
	}

	public List<Boolean> getmChecked() {
		return mChecked;
	}

	public void setmChecked(List<Boolean> mChecked) {
		this.mChecked = mChecked;
	}

	@Override
	public int getCount() {
		return goods.size();
	}

	@Override
	public Object getItem(int position) {
		return goods.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_cart_item, null);
			holder = new ViewHolder();
			holder.iv_cart_img = (ImageView) convertView
					.findViewById(R.id.iv_cart_img);
			holder.tv_cart_goods_name = (TextView) convertView
					.findViewById(R.id.tv_cart_goods_name);
			holder.tv_all = (TextView) convertView.findViewById(R.id.tv_all);
			holder.tv_leave = (TextView) convertView
					.findViewById(R.id.tv_leave);
			holder.et_number_goods = (EditText) convertView
					.findViewById(R.id.et_number_goods);
			holder.btn_add = (Button) convertView.findViewById(R.id.btn_add);
			holder.btn_decrease = (Button) convertView
					.findViewById(R.id.btn_decrease);
			holder.ckb_select = (CheckBox) convertView
					.findViewById(R.id.ckb_select);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (isFlag()) {
			holder.ckb_select.setVisibility(View.VISIBLE);
		} else {
			holder.ckb_select.setVisibility(View.GONE);
		}
		System.out.println("position--->" + position + "------"
				+ holder.ckb_select.getVisibility());
		holder.ckb_select.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With select-all checked, the loop sets every entry true and then clears the
				// tapped one. For three rows with row 1 tapped, [F,F,F] becomes [T,F,T], so a tap
				// under select-all deselects just that row.
				boolean flag = cartFragment.ckb_selectAll.isChecked();
				if (flag) {
					for (int i = 0; i < mChecked.size(); i++) {
						mChecked.set(i, true);
						if (mChecked.get(position)) {
							mChecked.remove(position);
							mChecked.add(position, false);
							setmChecked(mChecked);
						}
					}
				} else {
					// Without select-all, the tapped entry is toggled by replacing it at the same
					// index.
					if (mChecked.get(position)) {
						mChecked.remove(position);
						mChecked.add(position, false);
						setmChecked(mChecked);
					} else {
						mChecked.remove(position);
						mChecked.add(position, true);
						setmChecked(mChecked);
					}
				}
				System.out.println("mChecked-----adapter----" + mChecked.toString());
				// Any false entry unchecks select-all; nothing here checks it again when every
				// entry becomes true.
				for (int i = 0; i < mChecked.size(); i++) {
					if (!mChecked.get(i)) {
						cartFragment.ckb_selectAll.setChecked(false);
					}
				}
			}
		});
		// setChecked does not fire an OnClickListener, so restoring the state during binding
		// leaves mChecked unchanged.
		holder.ckb_select.setChecked(getmChecked().get(position));
		int goods_id = goods.get(position).getGoods_id();
		String goods_name = goods.get(position).getGoods_name();
		int goods_money = goods.get(position).getGoods_money();
		int leave = goods.get(position).getLeave();
		int join_person = goods.get(position).getJoin_person();
		String goods_img = goods.get(position).getGoods_img();
		holder.tv_cart_goods_name.setText(goods_name);
		holder.tv_all.setText(String.valueOf(goods_money));
		holder.tv_leave.setText(String.valueOf(leave));
		holder.et_number_goods.setText(String.valueOf(join_person));

		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.moren) // 设置图片在下载期间显示的图片
				.showImageForEmptyUri(R.drawable.moren)// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.moren) // 设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.build();
		ImageLoader.getInstance().displayImage(goods_img, holder.iv_cart_img,
				options, animateFirstListener);
		// 购物车上的本次参预次数
		int zongjianshu = goods.size();
		// This label gets the number of goods rows, not a sum; the sum of join_person goes to the
		// total below.
		cartFragment.getTv_gongcanyu().setText(String.valueOf(zongjianshu));
		// 购物车上的总计
		int sum = 0;
		// Recomputed over the whole list on every row bind.
		for (int i = 0; i < goods.size(); i++) {
			sum += goods.get(i).getJoin_person();
		}
		cartFragment.getTv_zongji().setText(String.valueOf(sum));
		// 参预次数
		final int num = goods.get(position).getJoin_person();

		// A fresh listener per bind starts from the count stored in the Goods, so a recycled row
		// never keeps another position's count.
		final MyClassListener listener = new MyClassListener(position,
				holder.et_number_goods, num, goods);
		holder.btn_add.setOnClickListener(listener);
		holder.btn_decrease.setOnClickListener(listener);
		return convertView;
	}

	/**
	 * Holds its own copy of the count, kept in step with the Goods because each change writes num
	 * back into the list entry.
	 */
	class MyClassListener implements View.OnClickListener {
		private int position;
		private EditText et_number_goods;
		private List<Goods> goods;
		public int num;

		public MyClassListener(int position, EditText et_number_goods,
				int num, List<Goods> goods) {
			this.goods = goods;
			this.et_number_goods = et_number_goods;
			this.position = position;
			this.num = num;
			// Replaces the adapter's shared goodsDao field each time a listener is built, and
			// onClick uses that field.
			goodsDao = new GoodsDao(context, goods);
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_add:
				num++;
				// The EditText only displays the count; its text is never read back, so num and
				// the Goods hold the value.
				et_number_goods.setText(String.valueOf(num));
				// 将改变的值存入goods对象中
				System.out.println("position=" + position + "----------num="
						+ num);
				goods.get(position).setJoin_person(num);
				// 查询改组商品的id
				int goodsid = goods.get(position).getGoods_id();
				// 更新参预次数
				goodsDao.updateJoinPerson(goods.get(position), goodsid);
				break;

			case R.id.btn_decrease:
				// The minimum count is 1; a minus tap at 1 changes nothing but still refreshes the
				// total.
				if (num > 1) {
					num--;
					et_number_goods.setText(String.valueOf(num));
					System.out.println("position=" + position + "----------num="
							+ num);
					goods.get(position).setJoin_person(num);
					int goodsids = goods.get(position).getGoods_id();
					goodsDao.updateJoinPerson(goods.get(position), goodsids);
				}
				break;

			default:
				break;
			}
			for (int i = 0; i < goods.size(); i++) {
				System.out.println("0000--------" + goods.get(i).getJoin_person());
			}
			// 计算总和
			int sum = 0;
			// Sum of join_person over all rows: counts [1,3] with a plus tap on row 0 become
			// [2,3], and 5 is shown.
			for (int i = 0; i < goods.size(); i++) {
				sum += goods.get(i).getJoin_person();
			}
			System.out.println("sum====" + sum);
			cartFragment.getTv_zongji().setText(String.valueOf(sum));
			System.out.println("控件上的值====="+ cartFragment.getTv_zongji().getText());
		}

	}

	public class ViewHolder {
		public ImageView iv_cart_img;
		public TextView tv_cart_goods_name;
		public TextView tv_all;
		public TextView tv_leave;
		public EditText et_number_goods;
		public Button btn_add;
		public Button btn_decrease;
		public CheckBox ckb_select;
	}

	/**
	 * This static list is separate from AllGoodsAdapter's, so a URI faded in there fades in again
	 * on its first load here.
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
