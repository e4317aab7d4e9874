/*
 * Lists the current user's own prize-showcase posts in a pull-to-refresh list, or an empty-state
 * panel with a button that opens MainActivity. onCreate reads the saved user id and loads the
 * posts. Pulling to refresh repeats the same request, passing the list so its spinner can be
 * stopped. Each response replaces the shared data list, which ShareShaidanAdapter renders.
 */
package com.lanterel.cn;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanterel.cn.adapter.ShareShaidanAdapter;
import com.lanterel.cn.util.HttpUrlConstant;
import com.lanterel.cn.util.HttpUtil;
import com.lanterel.cn.util.IHandlerBack;
import com.lanterel.cn.util.RequestTask;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyShaidanActivity extends Activity {

	private ImageView iv_back;
	private ShareShaidanAdapter shareShaidanAdapter;
	/**
	 * Shared by reference with ShareShaidanAdapter; every successful response clears it and
	 * refills it.
	 */
	List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
	private PullToRefreshListView lv_share_shaidan;
	/**
	 * These values never change in this class, so the first load and every refresh request page 1
	 * with up to 100 posts.
	 */
	private int pageindex =1;
	private int pagesize=100;
	
	private LinearLayout lay_db_empty;
	private Button btn_goBuy;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_shaidan);

		initView();
		
		// Created before the first request, because the callback attaches it to the list.
		shareShaidanAdapter = new ShareShaidanAdapter(data, MyShaidanActivity.this);
		
		SharedPreferences sp = getSharedPreferences("test", MODE_PRIVATE);
		// Defaults to 0 when no user id was saved.
		int userid = sp.getInt("user_id", 0);
		
		//获取我晒单的信息
		getMyShaidanData(userid, pageindex, pagesize,null);

		// 下拉刷新时重新获取
		lv_share_shaidan.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Passing the list view tells the callback to end the refresh animation. The first
				// load passes null because no pull is in progress.
				getMyShaidanData(userid, pageindex, pagesize, lv_share_shaidan);
			}
		});

		
		iv_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		btn_goBuy.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyShaidanActivity.this,MainActivity.class);
				// Opens MainActivity carrying the extra zjrecordtotaobao=1.
				intent.putExtra("zjrecordtotaobao", 1);
				startActivity(intent);
			}
		});
		
		

	}

	private void initView() {

		lv_share_shaidan = (PullToRefreshListView) findViewById(R.id.lv_share_shaidan);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		lay_db_empty = (LinearLayout) findViewById(R.id.lay_db_empty);
		btn_goBuy = (Button) findViewById(R.id.btn_goBuy);
	}

	/**
	 * 获取我的晒单信息
	 * 
	 * @param userid
	 * @param pageindex 
	 * @param pagesize 
	 */
	public void getMyShaidanData(int userid, int pageindex, int pagesize, final PullToRefreshListView view) {

		// Without network access no request is made, and a pull-to-refresh started here is never
		// completed.
		if (HttpUtil.getInstance().isNetWorkAccess(MyShaidanActivity.this)) {
			try {
				// For user 7 this gives "userId=7&pageIndex=1&pageSize=100".
				String params = "userId=" + URLEncoder.encode(Integer.toString(userid), "UTF-8") + "&pageIndex="
						+ URLEncoder.encode(Integer.toString(pageindex), "UTF-8") 
						+ "&pageSize=" + URLEncoder.encode(Integer.toString(pagesize), "UTF-8");
				RequestTask.getInstance().requestBase(HttpUrlConstant.SHARE_SHAIDAN+params, null, new IHandlerBack() {

					@Override
					public void iHandlerBack(String result) {

						// A null result is treated as "no posts": the empty panel is shown and the
						// list is left as it was.
						if (result==null) {
							lay_db_empty.setVisibility(View.VISIBLE);
						}else {
							try {
								 JSONObject jsonObject = new JSONObject(result);  

								 	// These locals hide the method parameters and hold the page
								 	// values reported by the server.
								 	int pagesize = jsonObject.getInt("pagesize");
								 	int pageindex = jsonObject.getInt("pageindex");
								 	boolean next = jsonObject.getBoolean("next");
								    JSONArray list = jsonObject.getJSONArray("list");
								    // Cleared only after the JSON has parsed, so a refresh
								    // replaces the rows rather than appending to them. A
								    // JSONException thrown partway through leaves data holding
								    // only the rows read so far.
								    data.clear();
								    for (int i = 0; i < list.length(); i++) {
								    	Map<String, Object> map = new HashMap<String, Object>();
								    	String goods_name = list.getJSONObject(i).getString("goods_name");
								    	String time = list.getJSONObject(i).getString("time");
								    	String address = list.getJSONObject(i).getString("address");
								    	int goods_id = list.getJSONObject(i).getInt("goods_id");
								    	int goods_qishu = list.getJSONObject(i).getInt("goods_qishu");
								    	String open_time = list.getJSONObject(i).getString("open_time");
								    	int user_id = list.getJSONObject(i).getInt("user_id");
								    	int bill_id = list.getJSONObject(i).getInt("bill_id");
								    	String winbill_content = list.getJSONObject(i).getString("winbill_content");
								    	int winn_num = list.getJSONObject(i).getInt("winn_num");
								    	String winbill_title= list.getJSONObject(i).getString("winbill_title");
								    	String user_nickname= list.getJSONObject(i).getString("user_nickname");
								    	int join_times= list.getJSONObject(i).getInt("join_times");
								    	String user_photo= list.getJSONObject(i).getString("user_photo");
								    	String winnbill_photot_url= list.getJSONObject(i).getString("winnbill_photot_url");
								    	
										// The page-level values pageindex, pagesize and next are
										// copied into every row map, so the adapter can read them
										// from any row.
										map.put("pageindex", pageindex);
										map.put("pagesize", pagesize);
										map.put("next", next);
								    	map.put("address", address);
								    	map.put("time", time);
								    	map.put("goods_name", goods_name);
								    	map.put("goods_id", goods_id);
								    	map.put("goods_qishu", goods_qishu);
								    	map.put("open_time", open_time);
								    	map.put("user_id", user_id);
								    	map.put("bill_id", bill_id);
								    	map.put("winbill_content", winbill_content);
								    	map.put("winn_num", winn_num);
								    	map.put("winbill_title", winbill_title);
								    	map.put("user_nickname", user_nickname);
								    	map.put("join_times", join_times);
								    	map.put("user_photo", user_photo);
								    	map.put("winnbill_photot_url", winnbill_photot_url);
								    	data.add(map);
									}
								    
								    System.out.println("data==Myshaidan==="+data.size());
								    
									 // An empty list swaps the list view for the empty panel.
									 if (data.size()<=0) {
										lay_db_empty.setVisibility(View.VISIBLE);
										lv_share_shaidan.setVisibility(View.GONE);
									}
									 
									 // The adapter is attached again on each response.
									 lv_share_shaidan.setAdapter(shareShaidanAdapter);
									   // null on the first load; on a refresh it stops the pull
									   // indicator.
									   if (view != null) {  
							                    view.onRefreshComplete();  
							                } 
									 shareShaidanAdapter.notifyDataSetChanged();
								} catch (JSONException e) {
									e.printStackTrace();
								}
						}

					}
				});

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

	}

}
