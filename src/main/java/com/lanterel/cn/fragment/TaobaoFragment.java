/*
 * Builds the home screen: a banner carousel filled from a server advert list, two product grids
 * loaded by manager objects, shortcut buttons that open other screens, and a four-tab pager of
 * child fragments with a sliding underline. onCreateView wires all of it, and its helpers must run
 * in order: initTableLine sets cursor, InitView fills listViews, and InitImageView needs both. The
 * banner pages, dots and page listener are built only inside the advert request callback, so
 * imgIdArray stays null until then. Between onStart and onStop a single-thread scheduler runs
 * ViewPagerTask every two seconds; it advances currentItem and posts to handler, which moves the
 * banner on the main thread. Taps on grid items and banners compute a join percentage and pass the
 * product fields in a Bundle to a detail activity.
 */
package com.lanterel.cn.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanterel.cn.Adv1Activity;
import com.lanterel.cn.Adv2Activity;
import com.lanterel.cn.Adv3Activity;
import com.lanterel.cn.Adv4Activity;
import com.lanterel.cn.Adv5Activity;
import com.lanterel.cn.GoodsDetailActivity;
import com.lanterel.cn.JinqiKaijiangDetailActivity;
import com.lanterel.cn.MenuActivity;
import com.lanterel.cn.NormalProblem2Activity;
import com.lanterel.cn.R;
import com.lanterel.cn.ShaidanActivity;
import com.lanterel.cn.TuijianMoreActivity;
import com.lanterel.cn.ZhuanquMoreActivity;
import com.lanterel.cn.adapter.ShouyeJinqiKaijiangAdapter;
import com.lanterel.cn.adapter.ZuixinAdapter;
import com.lanterel.cn.manager.GetJinqiKaiJiangGoodsMgr;
import com.lanterel.cn.manager.GetXinPinTuiJianGoodsMgr;
import com.lanterel.cn.util.GetImage;
import com.lanterel.cn.util.HttpUrlConstant;
import com.lanterel.cn.util.HttpUtil;
import com.lanterel.cn.util.IHandlerBack;
import com.lanterel.cn.util.MyGridView;
import com.lanterel.cn.util.RequestTask;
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
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页
 */
public class TaobaoFragment extends Fragment implements OnPageChangeListener {
	
	/**
	 * Header area whose tap opens TuijianMoreActivity.
	 */
	private RelativeLayout more;
	private MyGridView gv_jinqi_kaijiang,gv_xinpin_tuijian;
	
	private TextView iv_shiyuan,iv_baiyuan,iv_shaidan,iv_tongcheng,iv_question;
	
	//新品推荐适配器
    private ZuixinAdapter xinpinTuijianAdapter;
    
    //近期开奖适配器
    private ShouyeJinqiKaijiangAdapter jinqiKaijiangAdapter;
	
	//获取新品推荐商品数据
	private GetXinPinTuiJianGoodsMgr getXinPinTuiJianGoodsMgr;
	
	//获取近期开奖商品数据
	private GetJinqiKaiJiangGoodsMgr getJinqiKaiJiangGoodsMgr;
    
	//图片轮播
    private ScheduledExecutorService scheduledExecutorService;
    /**
     * Banner image paths, one per app_adv element's show_img; null until the advert callback runs,
     * and ViewPagerTask checks for that before advancing.
     */
    private String[] imgIdArray;
    /**
     * One ImageView per banner, index-aligned with imgIdArray; ViewPagerAdapter hands these same
     * views out as pages.
     */
    private ImageView[] mImageViews;
    /**
     * Indicator dots, one per banner and in the same order; the dot whose index equals the shown
     * page gets the focused drawable.
     */
    private ImageView[] tips;
    /**
     * Underline under the four tab titles; initTableLine sizes it to a quarter of the screen and
     * onPageSelected of mPager slides it with a TranslateAnimation.
     */
    private ImageView cursor;
    /**
     * Pager for the four child fragments under the tab titles, separate from the banner viewPager.
     */
    public ViewPager mPager;
    /**
     * Container that receives the indicator dots created in the advert callback.
     */
    ViewGroup group;
    /**
     * Banner pager, driven both by user swipes and by the handler every two seconds.
     */
    private ViewPager viewPager;
	
	private int offset = 0;// 动画图片偏移量
	private int currIndex = 0;// 当前页卡编号
	/**
	 * Width in pixels of the launcher icon bitmap, used as the underline width in the offset
	 * arithmetic.
	 */
	private int bmpW;
	/**
	 * A quarter of the screen width in pixels, e.g. 1080 / 4 = 270, since there are four tabs.
	 */
	private int mScreen1_4;
	private TextView t1, t2, t3, t4;
	/**
	 * Child fragments in tab order; its size also divides the screen width in InitImageView, so it
	 * must be filled before that method runs.
	 */
	private List<Fragment> listViews;
	private FragmentPagerAdapter mAdapter;
	//近期开奖商品 -- 数据集合
	private List<Map<String, Object>> jinqikaijiang_data=new ArrayList<Map<String,Object>>();
	//新品推荐 -- 数据集合
	private List<Map<String, Object>> xinpintuijian_data=new ArrayList<Map<String,Object>>();
    /**
     * Shared intent field, written only by the iv_shaidan click handler; the other handlers use
     * locals.
     */
    private Intent intent;
    /**
     * Image loader settings; reassigned on each banner iteration with the same configuration.
     */
    private DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	/**
	 * Banner page index, written by ViewPagerTask off the main thread and by the banner page
	 * listener on it, then read by handler to move the pager.
	 */
	private int currentItem;
	/**
	 * Image loading listener that fades an image in only the first time its URI is shown.
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * Static, so the record of shown URIs is shared by every listener instance for the life of
		 * the process; wrapped as a synchronized list because of that sharing.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			// A null bitmap means nothing was decoded, so no animation and no record are made.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// Contains-then-add means a URI shown once never fades again, even in a new
				// fragment instance.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
	/**
	 * Builds the whole screen and attaches every listener; the three init calls run first because
	 * later steps use cursor, listViews and offset.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_taobao, null);
		// Must precede InitImageView, which sets a matrix on the cursor found here.
		initTableLine(view);
		// Must precede InitImageView, whose offset divides by listViews.size().
		InitView(view);
		InitImageView(view);
		
		//近期开奖商品gridview
		gv_jinqi_kaijiang=(MyGridView)view.findViewById(R.id.gv_jinqi_kaijiang);
		// The adapter, the manager and the click listener below all use the same
		// jinqikaijiang_data list object, so positions in the grid index straight into it.
		jinqiKaijiangAdapter=new ShouyeJinqiKaijiangAdapter(jinqikaijiang_data, getActivity());
		//获取近期开奖商品数据
		getJinqiKaiJiangGoodsMgr=new GetJinqiKaiJiangGoodsMgr(getActivity(), jinqiKaijiangAdapter, jinqikaijiang_data);
		//调用获取数据接口 page为1  pagesize为3 
		getJinqiKaiJiangGoodsMgr.getJinqiKaijiangGoodsData(1, 3);
		gv_jinqi_kaijiang.setAdapter(jinqiKaijiangAdapter);
		//近期开奖商品gridview
		gv_jinqi_kaijiang.setOnItemClickListener(new OnItemClickListener(){

			// Reads the tapped row by position; goods_qishu, join_times, leave and goods_id must
			// be stored as Integer and every other key must be present, or the casts or toString
			// calls throw.
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int arg2, long arg3) {
				int goodsqishu=(Integer)jinqikaijiang_data.get(arg2).get("goods_qishu");//期数
		        String goodsname=jinqikaijiang_data.get(arg2).get("goods_name").toString();//名称
		        String goodsmoney=jinqikaijiang_data.get(arg2).get("goods_money").toString();//价格
		        String goods_img=jinqikaijiang_data.get(arg2).get("goods_img").toString();//大图
		        String goods_smimg=jinqikaijiang_data.get(arg2).get("goods_smimg").toString();//小图
		        String simg=jinqikaijiang_data.get(arg2).get("simg").toString();//小图1
		        String goods_introduce=jinqikaijiang_data.get(arg2).get("goods_introduce").toString();//内容
		        int join_times=(Integer)jinqikaijiang_data.get(arg2).get("join_times");//次数
		        int leave=(Integer)jinqikaijiang_data.get(arg2).get("leave");//剩余次数
		        int goods_id=(Integer)jinqikaijiang_data.get(arg2).get("goods_id");//商品id
				String kjtime=jinqikaijiang_data.get(arg2).get("kjtime").toString();//开奖时间
				String win_num=jinqikaijiang_data.get(arg2).get("win_num").toString();

		        
		        // goods_money must be a plain integer string here; a value such as "9.9" makes
		        // parseInt throw NumberFormatException.
		        int alls=Integer.parseInt(goodsmoney);//总共需要多少次
		        float num=(float)join_times/(float)alls;
				// Locale.US forces a dot as decimal separator, so the formatted text can be parsed
				// back by Double.valueOf whatever the device locale is.
				DecimalFormat df=new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
				Double s=Double.valueOf(df.format(num));
				// Worked example: join_times 37, goods_money "150" gives 0.2466…, formatted
				// "0.25", times 100 and rounded to 25.
				int percent=(int)Math.round(s*100);//百分比
				
				Bundle bundle=new Bundle();
				bundle.putInt("goods_qishu", goodsqishu);
				bundle.putString("goods_name", goodsname);
				bundle.putString("goods_money", goodsmoney);
				bundle.putString("goods_img", goods_img);
				bundle.putString("goods_smimg", goods_smimg);
				bundle.putString("simg", simg);
				bundle.putString("goods_introduce", goods_introduce);
				bundle.putInt("join_times", join_times);
				bundle.putInt("leave", leave);
				bundle.putInt("goods_id", goods_id);
				bundle.putInt("percent", percent);
				bundle.putString("kjtime", kjtime);
				bundle.putString("win_num", win_num);
				// Unlike the new-product grid, this detail screen also receives kjtime and
				// win_num, and no purchase preferences are written.
				Intent intent=new Intent(getActivity(), JinqiKaijiangDetailActivity.class);
				intent.putExtras(bundle);
				getActivity().startActivity(intent);
			}
		});
		
		//新品推荐商品gridview
		gv_xinpin_tuijian=(MyGridView)view.findViewById(R.id.gv_xinpin_tuijian);
		// Same list sharing as the recent-draw grid: adapter, manager and click listener all hold
		// xintuijian_data.
		xinpinTuijianAdapter=new ZuixinAdapter(xinpintuijian_data, getActivity());
		//获取新品推荐商品数据
		getXinPinTuiJianGoodsMgr=new GetXinPinTuiJianGoodsMgr(getActivity(), xinpinTuijianAdapter, xinpintuijian_data);
		//调用获取数据接口 page为1  pagesize为2
		getXinPinTuiJianGoodsMgr.getXinpinTuijianGoodsData(1, 2);
		gv_xinpin_tuijian.setAdapter(xinpinTuijianAdapter);
		//新品推荐商品gridview
		gv_xinpin_tuijian.setOnItemClickListener(new OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int arg2, long arg3) {
				int goodsqishu=(Integer)xinpintuijian_data.get(arg2).get("goods_qishu");//期数
		        String goodsname=xinpintuijian_data.get(arg2).get("goods_name").toString();//名称
		        String goodsmoney=xinpintuijian_data.get(arg2).get("goods_money").toString();//价格
		        String goods_img=xinpintuijian_data.get(arg2).get("goods_img").toString();//大图
		        String goods_smimg=xinpintuijian_data.get(arg2).get("goods_smimg").toString();//小图
		        String simg=xinpintuijian_data.get(arg2).get("simg").toString();//小图1
		        String goods_introduce=xinpintuijian_data.get(arg2).get("goods_introduce").toString();//内容
		        int join_times=(Integer)xinpintuijian_data.get(arg2).get("join_times");//次数
		        int leave=(Integer)xinpintuijian_data.get(arg2).get("leave");//剩余次数
		        int goods_id=(Integer)xinpintuijian_data.get(arg2).get("goods_id");//商品id
		        // Before opening the detail screen, the tapped goods id and issue number are
		        // stored in the "buy" preferences with buyFlag set to true.
		        SharedPreferences sp=getActivity().getSharedPreferences("buy", Context.MODE_PRIVATE);
				SharedPreferences.Editor edit=sp.edit();
				edit.putInt("good_id", goods_id);
				edit.putInt("good_qishu", goodsqishu);
				edit.putBoolean("buyFlag", true);
				// commit writes synchronously, so the values are stored before startActivity below
				// runs.
				edit.commit();
		        
		        // Same percentage path as the recent-draw grid, e.g. 1 join of "3" gives 0.333…,
		        // "0.33", and 33.
		        int alls=Integer.parseInt(goodsmoney);//总共需要多少次
		        float num=(float)join_times/(float)alls;
				DecimalFormat df=new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
				Double s=Double.valueOf(df.format(num));
				int percent=(int)Math.round(s*100);//百分比
				
				Bundle bundle=new Bundle();
				bundle.putInt("goods_qishu", goodsqishu);
				bundle.putString("goods_name", goodsname);
				bundle.putString("goods_money", goodsmoney);
				bundle.putString("goods_img", goods_img);
				bundle.putString("goods_smimg", goods_smimg);
				bundle.putString("simg", simg);
				bundle.putString("goods_introduce", goods_introduce);
				bundle.putInt("join_times", join_times);
				bundle.putInt("leave", leave);
				bundle.putInt("goods_id", goods_id);
				bundle.putInt("percent", percent);
				// Opens GoodsDetailActivity with the same keys as the other grid, minus kjtime and
				// win_num.
				Intent intent=new Intent(getActivity(), GoodsDetailActivity.class);
				intent.putExtras(bundle);
				getActivity().startActivity(intent);
			}
		});
		
	    group = (ViewGroup)view.findViewById(R.id.viewGroup);
		viewPager = (ViewPager) view.findViewById(R.id.viewPager);
		viewPager.setFocusable(true);
		viewPager.setFocusableInTouchMode(true);
		// Gives the banner pager focus when the view is created.
		viewPager.requestFocus();
		// Starts the advert request; the banner views, dots, page listener and adapter exist only
		// after its callback runs.
		getSrcData();
		iv_shiyuan=(TextView)view.findViewById(R.id.iv_shiyuan);
		iv_baiyuan=(TextView)view.findViewById(R.id.iv_baiyuan);
		iv_shaidan=(TextView)view.findViewById(R.id.iv_shaidan);
		iv_tongcheng=(TextView)view.findViewById(R.id.iv_tongcheng);
		iv_question=(TextView)view.findViewById(R.id.iv_question);
		more=(RelativeLayout)view.findViewById(R.id.more);
		// Each shortcut below opens another activity; only the two category shortcuts pass extras.
		iv_shiyuan.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(getActivity(), MenuActivity.class);
				startActivity(intent);
			}
		});
		iv_baiyuan.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(getActivity(), ZhuanquMoreActivity.class);
				Bundle bundle=new Bundle();
				// Fixed category extras read by ZhuanquMoreActivity; the limited-purchase shortcut
				// below sends CateId 45 and no zhuanqu key.
				bundle.putInt("CateId", 44);
				bundle.putInt("zhuanqu", 10);
				bundle.putString("CateName", "十元专区");
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		iv_tongcheng.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(getActivity(), ZhuanquMoreActivity.class);
				Bundle bundle=new Bundle();
				bundle.putInt("CateId", 45);
				bundle.putString("CateName", "限购区");
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		iv_shaidan.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Assigns the shared intent field rather than a local, then starts it.
				intent = new Intent(getActivity(), ShaidanActivity.class);
                startActivity(intent);
			}
		});
		iv_question.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(getActivity(), NormalProblem2Activity.class);
				startActivity(intent);
			}
		});
		more.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(getActivity(), TuijianMoreActivity.class);
				startActivity(intent);
			}
		});
	    
		return view;
	}
	
	/**
	 * Sizes the tab underline to a quarter of the display width so it spans exactly one of the
	 * four tab titles.
	 */
	private void initTableLine(View views) {
		cursor = (ImageView) views.findViewById(R.id.cursor);
		Display display = getActivity().getWindow().getWindowManager()
				.getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);
		// Integer division, e.g. 1080 gives 270 and 1081 also gives 270.
		mScreen1_4 = outMetrics.widthPixels / 4;
		ViewGroup.LayoutParams lp = cursor.getLayoutParams();
		lp.width = mScreen1_4;
		cursor.setLayoutParams(lp);
	}

	/**
	 * The fragment's own page-change callbacks; only onPageSelected does anything.
	 */
	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	/**
	 * Maps the page to a dot with a modulo over the banner count, e.g. page 7 with 5 banners
	 * selects dot 2.
	 */
	@Override
	public void onPageSelected(int position) {
		setImageBackground(position % mImageViews.length);
	}

	/**
	 *设置选中的tip的背景
	 * @param selectItems
	 */
	private void setImageBackground(int selectItems) {
		// Exactly one dot gets the focused drawable; every other dot is reset so earlier
		// highlights are cleared.
		for (int i = 0; i < tips.length; i++) {
			if (i == selectItems) {
				tips[i].setBackgroundResource(R.drawable.indicator_focused);
			} else {
				tips[i].setBackgroundResource(R.drawable.indicator);
			}
		}
	}

	/**
	 * Creates a new executor on each start, because one shut down in onStop cannot accept tasks
	 * again.
	 */
	@Override
	public void onStart() {
		super.onStart();
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		// Initial delay 0, so the first advance is attempted at once; while imgIdArray is still
		// null that run just returns.
		scheduledExecutorService.scheduleWithFixedDelay(new ViewPagerTask(), 0,
				2, TimeUnit.SECONDS);// 每间隔2秒发送一个任务
	}

	   @Override
		public void onStop() {
			// Stops scheduling further ViewPagerTask runs while the fragment is not visible.
			scheduledExecutorService.shutdown();
			 super.onStop();
		}

	/**
	 * Requests the advert list and, in the callback, builds one clickable banner ImageView per
	 * entry, the matching dots, the page listener and the adapter.
	 */
	public void getSrcData() {
		// Without network access no request is made, so the carousel stays empty and ViewPagerTask
		// keeps skipping.
		if(HttpUtil.getInstance().isNetWorkAccess(getActivity())){
			RequestTask.getInstance().requestBase(HttpUrlConstant.GET_APP_ADVS, null, new IHandlerBack() {
				// These fields belong to the callback object, so every banner's click listener
				// reads and writes the same set; each tap overwrites them before use.
				private int goods_id;
				private String goods_img;
				private String goods_introduce;
				private String goods_money;
				private String goods_name;
				private int goods_qishu;
				private String goods_smimg;
				private int join_times;
				private int leave;
				private int percent;
				private String simg;
				
				@Override
				public void iHandlerBack(String result) {
					try {
						
						// A null result leaves the carousel untouched.
						if (result != null) {
							JSONObject obj = new JSONObject(result);

							// Declared final so each banner's click listener can read the entry's
							// data object when tapped.
							final JSONArray array = obj.getJSONArray("app_adv");
							imgIdArray = new String[array.length()];
							// 将图片装载到数组中
							mImageViews = new ImageView[imgIdArray.length];
							for (int i = 0; i < imgIdArray.length; i++) {
								// 此处是从JSON解析出来的图片地址，获得图片的URL
								String goods_smimgs = array.getJSONObject(i).getString("show_img");
								final String show_detail = array.getJSONObject(i).getString("show_detail");
								// is_goods chooses between the product detail screen and an advert
								// screen when this banner is tapped.
								final boolean is_goods = array.getJSONObject(i).getBoolean("is_goods");

								imgIdArray[i] = goods_smimgs;
								// 此处不论图片是从网上获取还是本地都可以通过ImageView的子类对象来装载图片
								ImageView imageView = new ImageView(getActivity());

								mImageViews[i] = imageView;
								//给ImageView设置点击事件  
								imageView.setOnClickListener(new OnClickListener() {  
									
									@Override  
									public void onClick(View v) {  
										
										Bundle bundle=new Bundle();
										switch (viewPager.getCurrentItem()) {
										case 0:
											// is_goods and show_detail are those of the entry this
											// listener was built for, while the product fields
											// below come from the entry at the current page.
											if(is_goods){
												try {
													// Product fields are read from the entry's nested
													// data object.
													JSONObject data = array.getJSONObject(viewPager.getCurrentItem()).getJSONObject("data");
													goods_img = data.getString("goods_img");
													goods_smimg = data.getString("goods_smimg");
													// The first comma-separated path becomes simg, e.g.
													// "a.jpg,b.jpg" gives "a.jpg".
													String[] goods_simgs = goods_smimg.split(",");
													simg = goods_simgs[0];
													goods_name = data.getString("goods_name");
													goods_money = data.getString("goods_money");
													goods_introduce = data.getString("goods_introduce");
													goods_id = data.getInt("goods_id");
													goods_qishu = data.getInt("goods_qishu");
													join_times = data.getInt("join_times");
													// Remaining joins are price minus joins so far, e.g.
													// "150" minus 37 is 113.
													leave = Integer.valueOf(goods_money) - join_times;
												} catch (JSONException e) {
													e.printStackTrace();
												}
												// Same percentage path as the grids: joins over
												// price, formatted to two decimals, then times 100
												// and rounded.
												int alls=Integer.parseInt(goods_money);//总共需要多少次
												float num=(float)join_times/(float)alls;
												DecimalFormat df=new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
												Double s=Double.valueOf(df.format(num));
												percent=(int)Math.round(s*100);//百分比
												// As in the new-product grid, the chosen goods id
												// and issue number are committed to the "buy"
												// preferences before the detail screen starts.
												SharedPreferences sp=getActivity().getSharedPreferences("buy", Context.MODE_PRIVATE);
												SharedPreferences.Editor edit=sp.edit();
												edit.putInt("good_id", goods_id);
												edit.putInt("good_qishu", goods_qishu);
												edit.putBoolean("buyFlag", true);
												edit.commit();
												System.out.println("-----------------商品详情页");
												Intent intent=new Intent(getActivity(), GoodsDetailActivity.class);
												bundle.putInt("goods_qishu", goods_qishu);
												bundle.putString("goods_name", goods_name);
												bundle.putString("goods_money", goods_money);
												bundle.putString("goods_img", goods_img);
												bundle.putString("goods_smimg", goods_smimg);
												bundle.putString("simg", simg);
												bundle.putString("goods_introduce", goods_introduce);
												bundle.putInt("join_times", join_times);
												bundle.putInt("leave", leave);
												bundle.putInt("goods_id", goods_id);
												System.out.println("goods_id----->首页"+goods_id);
												bundle.putInt("percent", percent);
												
												intent.putExtras(bundle);
												getActivity().startActivity(intent);
											}else{
												System.out.println("-----------------幻灯片详情页");
												// Non-goods banners open an advert screen and pass
												// only show_detail.
												Intent intent=new Intent(getActivity(), Adv1Activity.class);
												bundle.putString("show_detail", show_detail);
												intent.putExtras(bundle);
												getActivity().startActivity(intent);
											}
											break;
										// Same as page 0, but a non-goods entry opens
										// Adv2Activity.
										case 1:
											if(is_goods){
												try {
													JSONObject data = array.getJSONObject(viewPager.getCurrentItem()).getJSONObject("data");
													goods_img = data.getString("goods_img");
													goods_smimg = data.getString("goods_smimg");
													String[] goods_simgs = goods_smimg.split(",");
													simg = goods_simgs[0];
													goods_name = data.getString("goods_name");
													goods_money = data.getString("goods_money");
													goods_introduce = data.getString("goods_introduce");
													goods_id = data.getInt("goods_id");
													goods_qishu = data.getInt("goods_qishu");
													join_times = data.getInt("join_times");
													leave = Integer.valueOf(goods_money) - join_times;
												} catch (JSONException e) {
													e.printStackTrace();
												}
												int alls=Integer.parseInt(goods_money);//总共需要多少次
												float num=(float)join_times/(float)alls;
												DecimalFormat df=new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
												Double s=Double.valueOf(df.format(num));
												percent=(int)Math.round(s*100);//百分比
												SharedPreferences sp=getActivity().getSharedPreferences("buy", Context.MODE_PRIVATE);
												SharedPreferences.Editor edit=sp.edit();
												edit.putInt("good_id", goods_id);
												edit.putInt("good_qishu", goods_qishu);
												edit.putBoolean("buyFlag", true);
												edit.commit();
												System.out.println("-----------------商品详情页");
												Intent intent=new Intent(getActivity(), GoodsDetailActivity.class);
												bundle.putInt("goods_qishu", goods_qishu);
												bundle.putString("goods_name", goods_name);
												bundle.putString("goods_money", goods_money);
												bundle.putString("goods_img", goods_img);
												bundle.putString("goods_smimg", goods_smimg);
												bundle.putString("simg", simg);
												bundle.putString("goods_introduce", goods_introduce);
												bundle.putInt("join_times", join_times);
												bundle.putInt("leave", leave);
												bundle.putInt("goods_id", goods_id);
												bundle.putInt("percent", percent);
												
												intent.putExtras(bundle);
												getActivity().startActivity(intent);
											}else{
												System.out.println("-----------------幻灯片详情页");
												Intent intent=new Intent(getActivity(), Adv2Activity.class);
												bundle.putString("show_detail", show_detail);
												intent.putExtras(bundle);
												getActivity().startActivity(intent);
											}
											break;
										// Same as page 0, but a non-goods entry opens
										// Adv3Activity.
										case 2:
											if(is_goods){
												try {
													JSONObject data = array.getJSONObject(viewPager.getCurrentItem()).getJSONObject("data");
													goods_img = data.getString("goods_img");
													goods_smimg = data.getString("goods_smimg");
													String[] goods_simgs = goods_smimg.split(",");
													simg = goods_simgs[0];
													goods_name = data.getString("goods_name");
													goods_money = data.getString("goods_money");
													goods_introduce = data.getString("goods_introduce");
													goods_id = data.getInt("goods_id");
													goods_qishu = data.getInt("goods_qishu");
													join_times = data.getInt("join_times");
													leave = Integer.valueOf(goods_money) - join_times;
												} catch (JSONException e) {
													e.printStackTrace();
												}
												int alls=Integer.parseInt(goods_money);//总共需要多少次
												float num=(float)join_times/(float)alls;
												DecimalFormat df=new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
												Double s=Double.valueOf(df.format(num));
												percent=(int)Math.round(s*100);//百分比
												SharedPreferences sp=getActivity().getSharedPreferences("buy", Context.MODE_PRIVATE);
												SharedPreferences.Editor edit=sp.edit();
												edit.putInt("good_id", goods_id);
												edit.putInt("good_qishu", goods_qishu);
												edit.putBoolean("buyFlag", true);
												edit.commit();
												System.out.println("-----------------商品详情页");
												Intent intent=new Intent(getActivity(), GoodsDetailActivity.class);
												bundle.putInt("goods_qishu", goods_qishu);
												bundle.putString("goods_name", goods_name);
												bundle.putString("goods_money", goods_money);
												bundle.putString("goods_img", goods_img);
												bundle.putString("goods_smimg", goods_smimg);
												bundle.putString("simg", simg);
												bundle.putString("goods_introduce", goods_introduce);
												bundle.putInt("join_times", join_times);
												bundle.putInt("leave", leave);
												bundle.putInt("goods_id", goods_id);
												bundle.putInt("percent", percent);
												
												intent.putExtras(bundle);
												getActivity().startActivity(intent);
											}else{
												System.out.println("-----------------幻灯片详情页");
												Intent intent=new Intent(getActivity(), Adv3Activity.class);
												bundle.putString("show_detail", show_detail);
												intent.putExtras(bundle);
												getActivity().startActivity(intent);
											}
											break;
										// Same as page 0, but a non-goods entry opens
										// Adv4Activity.
										case 3:
											if(is_goods){
												try {
													JSONObject data = array.getJSONObject(viewPager.getCurrentItem()).getJSONObject("data");
													goods_img = data.getString("goods_img");
													goods_smimg = data.getString("goods_smimg");
													String[] goods_simgs = goods_smimg.split(",");
													simg = goods_simgs[0];
													goods_name = data.getString("goods_name");
													goods_money = data.getString("goods_money");
													goods_introduce = data.getString("goods_introduce");
													goods_id = data.getInt("goods_id");
													goods_qishu = data.getInt("goods_qishu");
													join_times = data.getInt("join_times");
													leave = Integer.valueOf(goods_money) - join_times;
												} catch (JSONException e) {
													e.printStackTrace();
												}
												int alls=Integer.parseInt(goods_money);//总共需要多少次
												float num=(float)join_times/(float)alls;
												DecimalFormat df=new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
												Double s=Double.valueOf(df.format(num));
												percent=(int)Math.round(s*100);//百分比
												SharedPreferences sp=getActivity().getSharedPreferences("buy", Context.MODE_PRIVATE);
												SharedPreferences.Editor edit=sp.edit();
												edit.putInt("good_id", goods_id);
												edit.putInt("good_qishu", goods_qishu);
												edit.putBoolean("buyFlag", true);
												edit.commit();
												System.out.println("-----------------商品详情页");
												Intent intent=new Intent(getActivity(), GoodsDetailActivity.class);
												bundle.putInt("goods_qishu", goods_qishu);
												bundle.putString("goods_name", goods_name);
												bundle.putString("goods_money", goods_money);
												bundle.putString("goods_img", goods_img);
												bundle.putString("goods_smimg", goods_smimg);
												bundle.putString("simg", simg);
												bundle.putString("goods_introduce", goods_introduce);
												bundle.putInt("join_times", join_times);
												bundle.putInt("leave", leave);
												bundle.putInt("goods_id", goods_id);
												bundle.putInt("percent", percent);
												
												intent.putExtras(bundle);
												getActivity().startActivity(intent);
											}else{
												System.out.println("-----------------幻灯片详情页");
												Intent intent=new Intent(getActivity(), Adv4Activity.class);
												bundle.putString("show_detail", show_detail);
												intent.putExtras(bundle);
												getActivity().startActivity(intent);
											}
											break;
										// Same as page 0, but a non-goods entry opens
										// Adv5Activity.
										case 4:
											if(is_goods){
												try {
													JSONObject data = array.getJSONObject(viewPager.getCurrentItem()).getJSONObject("data");
													goods_img = data.getString("goods_img");
													goods_smimg = data.getString("goods_smimg");
													String[] goods_simgs = goods_smimg.split(",");
													simg = goods_simgs[0];
													goods_name = data.getString("goods_name");
													goods_money = data.getString("goods_money");
													goods_introduce = data.getString("goods_introduce");
													goods_id = data.getInt("goods_id");
													goods_qishu = data.getInt("goods_qishu");
													join_times = data.getInt("join_times");
													leave = Integer.valueOf(goods_money) - join_times;
												} catch (JSONException e) {
													e.printStackTrace();
												}
												int alls=Integer.parseInt(goods_money);//总共需要多少次
												float num=(float)join_times/(float)alls;
												DecimalFormat df=new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
												Double s=Double.valueOf(df.format(num));
												percent=(int)Math.round(s*100);//百分比
												SharedPreferences sp=getActivity().getSharedPreferences("buy", Context.MODE_PRIVATE);
												SharedPreferences.Editor edit=sp.edit();
												edit.putInt("good_id", goods_id);
												edit.putInt("good_qishu", goods_qishu);
												edit.putBoolean("buyFlag", true);
												edit.commit();
												System.out.println("-----------------商品详情页");
												Intent intent=new Intent(getActivity(), GoodsDetailActivity.class);
												bundle.putInt("goods_qishu", goods_qishu);
												bundle.putString("goods_name", goods_name);
												bundle.putString("goods_money", goods_money);
												bundle.putString("goods_img", goods_img);
												bundle.putString("goods_smimg", goods_smimg);
												bundle.putString("simg", simg);
												bundle.putString("goods_introduce", goods_introduce);
												bundle.putInt("join_times", join_times);
												bundle.putInt("leave", leave);
												bundle.putInt("goods_id", goods_id);
												bundle.putInt("percent", percent);
												
												intent.putExtras(bundle);
												getActivity().startActivity(intent);
											}else{
												System.out.println("-----------------幻灯片详情页");
												Intent intent=new Intent(getActivity(), Adv5Activity.class);
												bundle.putString("show_detail", show_detail);
												intent.putExtras(bundle);
												getActivity().startActivity(intent);
											}
											break;
										default:
											break;
										}

									}  
								});
								String bimgs = "http://" + goods_smimgs.replace('\\', '/');
								// FIT_XY stretches each banner to fill the page regardless of
								// aspect ratio.
								imageView.setScaleType(ImageView.ScaleType.FIT_XY);
								GetImage getImage = new GetImage();
								// Hands the view and URL to GetImage before the ImageLoader call
								// below targets the same view.
								getImage.getData(imageView, bimgs);
								// The same placeholder shows while loading, for an empty URI and
								// on failure; results are cached in memory and on disk.
								options = new DisplayImageOptions.Builder()
										.showImageOnLoading(R.drawable.morentop) // resource
																	// or
																	// drawable
										.showImageForEmptyUri(R.drawable.morentop) // resource
																		// or
																		// drawable
										.showImageOnFail(R.drawable.morentop) // resource
																	// or
																	// drawable
										.cacheInMemory(true).cacheOnDisk(true)
										.considerExifParams(true).build();
								// The shared animateFirstListener fades the banner in only on its
								// first display.
								ImageLoader.getInstance().displayImage(bimgs,
										imageView, options, animateFirstListener);
							}
							viewPager.setCurrentItem(mImageViews.length * 100);
							// 将小圆点的数量与图片的数量同步
							tips = new ImageView[imgIdArray.length];
							// One dot per banner; dot 0 starts focused to match the first page.
							for (int i = 0; i < imgIdArray.length; i++) {
								ImageView imageView = new ImageView(getActivity());
								// These 10 by 10 params are replaced by the layoutParams passed to
								// addView below.
								imageView.setLayoutParams(new ViewGroup.LayoutParams(10, 10));
								tips[i] = imageView;
								if (i == 0) {
									tips[i].setBackgroundResource(R.drawable.indicator_focused);
								} else {
									tips[i].setBackgroundResource(R.drawable.indicator);
								}
								LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
										new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
										ViewGroup.LayoutParams.WRAP_CONTENT));
								// Five pixels on each side keep the dots apart.
								layoutParams.leftMargin = 5;
								layoutParams.rightMargin = 5;
								group.addView(imageView, layoutParams);
							}
							// Replaces any earlier listener, so the fragment's own onPageSelected
							// is not the one this pager calls.
							viewPager.setOnPageChangeListener(new OnPageChangeListener() {

								@Override
								public void onPageSelected(int position) {
									// The page index is used directly as the dot index, which fits
									// because the adapter reports exactly one page per banner.
									for (int i = 0; i < tips.length; i++) {
										if (i == position) {
											tips[i].setBackgroundResource(R.drawable.indicator_focused);
										} else {
											tips[i].setBackgroundResource(R.drawable.indicator);
										}
									}
									oldPosition = position;
									// Keeping currentItem in step means autoplay continues from
									// the page the user swiped to rather than jumping back.
									currentItem = position;
								}

								@Override
								public void onPageScrolled(int arg0, float arg1,
										int arg2) {

								}

								@Override
								public void onPageScrollStateChanged(int arg0) {

								}
							});
							// Set last, after mImageViews and tips are filled, because the adapter
							// and listener read them.
							viewPager.setAdapter(new ViewPagerAdapter());
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}
		
	}

	/**
	 * Serves the prebuilt banner views as pages instead of creating new ones.
	 */
	private class ViewPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// One page per banner; with no banners loaded this is zero.
			return mImageViews.length;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Pages are the views themselves, so identity comparison is enough.
			return arg0 == arg1;
		}

		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the same view instantiateItem added for this position.
			container.removeView(mImageViews[position % mImageViews.length]);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Adds the prebuilt view at child index 0 and returns it as the page key checked in
			// isViewFromObject.
			container.addView(mImageViews[position % mImageViews.length], 0);
			return mImageViews[position % mImageViews.length];
		}

	}

	private int oldPosition = 0;// 记录上一次点的位置

	/**
	 * Autoplay step run on the scheduler thread; it only computes the next index and leaves view
	 * changes to handler.
	 */
	private class ViewPagerTask implements Runnable {
		@Override
		public void run() {
			// 轮播图片尚未加载时跳过本次
			if (imgIdArray == null || imgIdArray.length == 0) {
				return;
			}
			// Wraps at the end, e.g. with 3 banners index 2 becomes (2 + 1) % 3 = 0.
			currentItem = (currentItem + 1) % (imgIdArray.length);
			// Two messages are posted per run; each makes handler apply the same currentItem.
			handler.sendEmptyMessage(0);
			handler.obtainMessage().sendToTarget();
		}
	}
	
	/**
	 * Created on the thread building the fragment, so handleMessage runs there and may touch the
	 * pager.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Ignores the message content and jumps to whatever currentItem holds at that moment.
			viewPager.setCurrentItem(currentItem);
		}
	};

	// 初始化头标

	private void InitView(View view) {
		// Binds the four tab titles, each tapping through to its page index, and builds the tab
		// pager with its underline animation.
		t1 = (TextView) view.findViewById(R.id.text1);
		t2 = (TextView) view.findViewById(R.id.text2);
		t3 = (TextView) view.findViewById(R.id.text3);
		t4 = (TextView) view.findViewById(R.id.text4);

		// Title indices 0 to 3 match the order fragments are added to listViews.
		t1.setOnClickListener(new MyOnClickListener(0));
		t2.setOnClickListener(new MyOnClickListener(1));
		t3.setOnClickListener(new MyOnClickListener(2));
		t4.setOnClickListener(new MyOnClickListener(3));
		
		mPager = (ViewPager) view.findViewById(R.id.vPager);
		
		listViews = new ArrayList<Fragment>();
		RenqiFragment renqiFragment=new RenqiFragment();
		ZuixinFragment zuixinFragment=new ZuixinFragment();
		JinduFragment jinduFragment=new JinduFragment();
		ZongxuFragment zongxuFragment=new ZongxuFragment();
		
		listViews.add(renqiFragment);
		listViews.add(zuixinFragment);
		listViews.add(jinduFragment);
		listViews.add(zongxuFragment);
		// Uses the child fragment manager so the tab fragments are owned by this fragment, not by
		// the activity.
		mAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {

			@Override
			public int getCount() {
				return listViews.size();
			}

			@Override
			public Fragment getItem(int position) {
				return listViews.get(position);
			}
		};

		mPager.setAdapter(mAdapter);
		mPager.setCurrentItem(0);
		mPager.setOnPageChangeListener(new OnPageChangeListener() {
			public void onPageScrollStateChanged(int arg0) {

			}

			public void onPageScrolled(int arg0, float arg1, int arg2) {
				// Prints the scroll position, offset fraction and pixel offset on every scroll
				// event.
				System.out.println(arg0 + "," + arg1 + "," + arg2);
			}

			// Slides the underline from the old tab to the new one, recolours the titles and
			// records the new tab.
			public void onPageSelected(int arg0) {
				// One tab step is offset on both sides plus the icon width, e.g. 99 * 2 + 72 = 270
				// on a 1080 wide screen.
				int one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量
				int two = one * 2;// 页卡1 -> 页卡3 偏移量
				resetTextView();
				// Animates from currIndex * one to arg0 * one, e.g. tab 0 to tab 2 moves from 0 to
				// 540 pixels.
				Animation animation = new TranslateAnimation(currIndex * one, arg0
						* one, 0, 0);
				animation.setFillAfter(true);// True:图片停在动画结束位置
				animation.setDuration(300);
				cursor.startAnimation(animation);
				switch (arg0) {
				case 0:
					// Only the selected title gets this colour; resetTextView has already turned
					// all four black.
					t1.setTextColor(Color.parseColor("#DA3853"));
					break;
				case 1:
					t2.setTextColor(Color.parseColor("#DA3853"));
					break;
				case 2:
					t3.setTextColor(Color.parseColor("#DA3853"));
					break;
				case 3:
					t4.setTextColor(Color.parseColor("#DA3853"));
					break;
				default:
					break;
				}
				// Updated after the animation starts, so the next selection animates from this
				// tab.
				currIndex = arg0;
			}
		});
	}

	/**
	 * Title tap listener that jumps the tab pager to the fixed index given at construction.
	 */
	public class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		public void onClick(View v) {
			// Changing the page fires mPager's onPageSelected, which moves the underline and
			// recolours the titles.
			mPager.setCurrentItem(index);
		}
	};

	// 将字体颜色设置为黑色
	private void resetTextView() {
		// Clears every tab title before onPageSelected colours the chosen one.
		t1.setTextColor(Color.BLACK);
		t2.setTextColor(Color.BLACK);
		t3.setTextColor(Color.BLACK);
		t4.setTextColor(Color.BLACK);
	}
	// 初始化动画

	private void InitImageView(View view) {
		// Needs InitView to have run already, since the offset below divides by listViews.size().
		bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher).getWidth();
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		// Centres the icon-wide underline inside one tab, e.g. (1080 / 4 - 72) / 2 = 99.
		offset = (screenW / listViews.size() - bmpW) / 2;
		// imageView设置平移，使下划线平移到初始位置（平移一个offset）
		Matrix matrix = new Matrix();
		// Shifts the cursor image right by offset so it starts under the first title.
		matrix.postTranslate(offset, 0);
		cursor.setImageMatrix(matrix);

	}
	
}
