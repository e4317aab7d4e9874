/*
 * Shows the signed-in user's referral page: who referred them, their nickname, ID, invite code,
 * total spending, reward, and the list of users they invited. onCreate reads the saved user id and
 * starts two requests: one for the user's own record and one for their invitees. The first
 * callback fills the header views and saves the invite code under the "commend_code" preferences.
 * The share popup reads that saved code when it opens, so sharing only carries a code once the
 * user record has loaded at least once. The second callback appends invitee rows to the list
 * backing RecommendAdapter.
 */
package com.lanterel.cn;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lanterel.cn.adapter.RecommendAdapter;
import com.lanterel.cn.util.HttpUrlConstant;
import com.lanterel.cn.util.HttpUtil;
import com.lanterel.cn.util.IHandlerBack;
import com.lanterel.cn.util.RequestTask;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyRecommendActivity extends Activity {

	private ImageView iv_back;
	private TextView tv_someone, text1, text2;
	private ListView lv_tuijian;
	private RecommendAdapter myRecommendAdapter;

	/**
	 * Row maps for the invitee list, keyed user_id, user_nickname, sum_chargemoney, regTime and
	 * user_pho. The same list object is handed to RecommendAdapter, so adding rows here and
	 * calling notifyDataSetChanged is how the list view is updated.
	 */
	private List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
	private TextView tv_id;
	private TextView tv_nikename;
	private TextView tv_yaoqingCode;
	private TextView tv_zongxiaofei;

	/**
	 * Built inside the user-record callback just before the avatar is loaded; it stays null if the
	 * photo field is "null".
	 */
	private DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private ImageView iv_head;
	private TextView tv_people_num;
	private TextView tv_share;
	private TextView tv_jiangli;
	private PopupWindow popupwindow;
	private TextView app_share_wx;
	private TextView app_share_wx_circle;
	/**
	 * Reports the share result with a toast naming the platform, for success, failure and cancel
	 * alike.
	 */
	private UMShareListener umShareListener = new UMShareListener() {
		@Override
		public void onResult(SHARE_MEDIA platform) {

			Toast.makeText(MyRecommendActivity.this, platform + " 分享成功啦",
					Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {

			Toast.makeText(MyRecommendActivity.this, platform + " 分享失败啦",
					Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {

			Toast.makeText(MyRecommendActivity.this, platform + " 分享取消了",
					Toast.LENGTH_SHORT).show();
		}
	};

	/**
	 * Fades an image in over 500 ms only the first time its URI is shown; later displays of the
	 * same URI appear without the animation.
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * Static, so the record of already-shown URIs is shared by every listener instance and
		 * lasts as long as the process. The synchronized wrapper guards the contains/add pair
		 * against concurrent callbacks.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			// A failed load delivers no bitmap, so there is nothing to animate and the URI is not
			// recorded.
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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_recommend);

		initView();

		SharedPreferences sp = getSharedPreferences("test", MODE_PRIVATE);
		// Defaults to 0 when no user id was saved; both requests are still sent with uid=0.
		int userid = sp.getInt("user_id", 0);

		System.out.println("userid-----" + userid);

		// 查询某个用户信息
		queryUserData(userid);
		// The adapter is created before the invitee request, so it already exists whenever the
		// callback calls notifyDataSetChanged on it.
		myRecommendAdapter = new RecommendAdapter(data, MyRecommendActivity.this);

		// 查询我的邀请新人
		queryMyCommondUser(userid);

		lv_tuijian.setAdapter(myRecommendAdapter);

		iv_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 打开分享弹窗
		tv_share.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new popup is built on every tap, so it always uses the invite code saved most
				// recently.
				initmPopupWindowView();
				popupwindow.showAtLocation(v, Gravity.CENTER, 0, 0);
			}
		});

	}
	
	public void initmPopupWindowView() {
		UMImage image = new UMImage(this, R.drawable.logo_duobao);
		// Read on each opening; it is empty until queryUserData has saved a code. Both share
		// buttons capture this value, so a code saved while the popup is open is not picked up.
		String commend_code = getSharedPreferences("commend_code", MODE_PRIVATE).getString("commend_code", "");
		System.out.println("commend_code---------->"+commend_code);
		// 获取分享弹窗布局的视图
		View customView = getLayoutInflater().inflate(R.layout.popview_item,
				null, false);
		// 创建PopupWindow实例,440,290分别是宽度和高度
		popupwindow = new PopupWindow(customView, 440, 290);

		// Focusable lets the popup receive key events, so the back key closes it instead of the
		// activity.
		popupwindow.setFocusable(true);
		// 设置允许在外点击消失
		popupwindow.setOutsideTouchable(true);
		customView.setOnTouchListener(new OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				// Any touch on the popup's own layout closes it and clears the field. Returning
				// false leaves the event unconsumed.
				if (popupwindow != null && popupwindow.isShowing()) {
					popupwindow.dismiss();
					popupwindow = null;
				}
				return false;
			}

		});
	       app_share_wx = (TextView) customView
					.findViewById(R.id.app_share_wx);
		
	       app_share_wx_circle = (TextView) customView
					.findViewById(R.id.app_share_wx_circle);
			

			// Sends the invite code as text with the app logo image to a WeChat chat.
			app_share_wx.setOnClickListener(new OnClickListener() {
				 
				@Override
				public void onClick(View v) {
					new ShareAction(MyRecommendActivity.this)
							.setPlatform(SHARE_MEDIA.WEIXIN)
							.setCallback(umShareListener)
							.withText("我的推荐码：" + commend_code)
							.withMedia(image)
							.share();
				}
			});

			// Same as the chat share, plus a title line, which the Moments post displays.
			app_share_wx_circle.setOnClickListener(new OnClickListener() {
				 
				@Override
				public void onClick(View v) {
					new ShareAction(MyRecommendActivity.this)
							.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
							.setCallback(umShareListener)
							.withText("我的推荐码：" + commend_code)
							.withTitle("好东西只跟你分享，一块钱抢到手软，真的只要一元哦!")
							.withMedia(image)
							.share();
				}
			});
	}

	/**
	 * 查询某个用户信息
	 */
	private void queryUserData(int userid) {

		// Without network access nothing is requested and the header keeps its layout defaults.
		if (HttpUtil.getInstance().isNetWorkAccess(MyRecommendActivity.this)) {
			try {
				String params = "uid=" + URLEncoder.encode(Integer.toString(userid), "UTF-8");
				RequestTask.getInstance().requestBase(HttpUrlConstant.GET_BALANCE + params, null, new IHandlerBack() {

					private String user_nickname;
					private String user_pho;
					private int user_id;
					private String commend_code;
					private String summoney;
					private int sum_chargemoney;
					private Double commend_money;
					private String commend_nickname;

					@Override
					public void iHandlerBack(String result) {
						try {
							// Each key is required. A missing or mistyped field throws
							// JSONException, which skips every remaining step, including saving
							// the invite code.
							JSONObject jsonObject = new JSONObject(result);
							commend_nickname = jsonObject.getString("commend_nickname");
							user_nickname = jsonObject.getString("user_nickname");
							user_pho = jsonObject.getString("user_pho");
							user_id = jsonObject.getInt("user_id");
							commend_code = jsonObject.getString("commend_code");
							summoney = jsonObject.getString("summoney");

							sum_chargemoney = jsonObject.getInt("sum_chargemoney");
							commend_money = jsonObject.getDouble("commend_money");

							if (!user_pho.equals("null")) {
								String imageUrl = "http://" + user_pho.replace('\\', '/');
								options = new DisplayImageOptions.Builder()
										.showImageOnLoading(R.drawable.moren) // 设置图片下载期间显示的图片
										.showImageForEmptyUri(R.drawable.moren) // 设置图片Uri为空或是错误的时候显示的图片
										.showImageOnFail(R.drawable.moren) // 设置图片加载或解码过程中发生错误显示的图片
										.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
										.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
										.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
										.displayer(new CircleBitmapDisplayer(Color.WHITE, 5))// 设置成圆形图片
										.build(); // 创建配置过得DisplayImageOption对象

								ImageLoader.getInstance().displayImage(imageUrl, iv_head, options, animateFirstListener);
							}
							// With no referrer, the two label views around the name are hidden and
							// a fixed "system recommended" label is shown instead.
							if (!commend_nickname.equals("null")) {
								tv_someone.setText(commend_nickname);
							} else {
								text1.setVisibility(View.GONE);
								text2.setVisibility(View.GONE);
								tv_someone.setText("系统推荐");

							}
							tv_nikename.setText("昵称：" + user_nickname);
							tv_id.setText("ID：" + user_id);
							tv_yaoqingCode.setText("邀请码：" + commend_code);
							tv_zongxiaofei.setText("总消费：￥" + sum_chargemoney);
							// commend_money is read as a double, so a value of 12.5 shows as
							// "￥12.5", while total spending is read as an int.
							tv_jiangli.setText("我的奖励：￥" + commend_money);

							// 保存推荐码，供分享弹窗使用
							SharedPreferences sp = getSharedPreferences("commend_code", MODE_PRIVATE);
							Editor edit = sp.edit();
							edit.putString("commend_code", commend_code);
							// commit writes to storage before returning, so a popup opened right
							// after this callback can already read the new code.
							edit.commit();

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * 查询我的邀请新人
	 * 
	 * @param userid
	 */
	private void queryMyCommondUser(int userid) {

		if (HttpUtil.getInstance().isNetWorkAccess(MyRecommendActivity.this)) {
			try {
				String params = "uid=" + URLEncoder.encode(Integer.toString(userid), "UTF-8");
				RequestTask.getInstance().requestBase(HttpUrlConstant.QUERY_MY_COMMOND_USER + params, null, new IHandlerBack() {

					@Override
					public void iHandlerBack(String result) {
						System.out.println("-------result----QUERY_MY_COMMOND_USER----" + result);
						try {
							JSONObject jsonObject = new JSONObject(result);
							// The headcount label comes from the server's count field, not from
							// the number of rows in data.
							int count = jsonObject.getInt("count");

							tv_people_num.setText("邀请人数：" + count + "人");

							JSONArray list = jsonObject.getJSONArray("data");
							// Rows are appended to data without clearing it first; an empty data
							// array adds nothing and leaves the list empty.
							for (int i = 0; i < list.length(); i++) {
								Map<String, Object> map = new HashMap<String, Object>();

								String user_nickname = list.getJSONObject(i).getString("user_nickname");
								int user_id = list.getJSONObject(i).getInt("user_id");
								int sum_chargemoney = list.getJSONObject(i).getInt("sum_chargemoney");
								String regTime = list.getJSONObject(i).getString("regTime");
								String user_pho = list.getJSONObject(i).getString("user_pho");

								map.put("user_id", user_id);
								map.put("user_nickname", user_nickname);
								map.put("sum_chargemoney", sum_chargemoney);
								map.put("regTime", regTime);
								map.put("user_pho", user_pho);
								data.add(map);
							}
							myRecommendAdapter.notifyDataSetChanged();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Must run before the requests start, because both callbacks write straight into these views.
	 */
	private void initView() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		lv_tuijian = (ListView) findViewById(R.id.lv_tuijian);
		text1 = (TextView) findViewById(R.id.text1);
		text2 = (TextView) findViewById(R.id.text2);
		tv_someone = (TextView) findViewById(R.id.tv_someone);
		tv_nikename = (TextView) findViewById(R.id.tv_nikename);
		tv_id = (TextView) findViewById(R.id.tv_id);
		tv_yaoqingCode = (TextView) findViewById(R.id.tv_yaoqingCode);
		tv_people_num = (TextView) findViewById(R.id.tv_people_num);
		tv_zongxiaofei = (TextView) findViewById(R.id.tv_zongxiaofei);
		tv_jiangli = (TextView) findViewById(R.id.tv_jiangli);
		iv_head = (ImageView) findViewById(R.id.iv_head);
		tv_share = (TextView) findViewById(R.id.tv_share);
	}
}
