/*
 * Sends every cart item in one purchase request and waits for the answer. buyGoods turns the goods
 * list into a JSON array of order objects and posts it as UTF-8 JSON on a worker thread. It then
 * joins that thread, so the caller blocks until the request ends. The worker stores the body in
 * responseData, which buyGoods returns; a code of 200 in that body opens PaySuccessActivity, and
 * any other code shows a toast on the main thread.
 */
package com.lanterel.cn.util;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.lanterel.cn.PaySuccessActivity;
import com.lanterel.cn.domain.Goods;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpCartClientUtil {
	private Context context;
	public HttpCartClientUtil(Context context){
		this.context=context;
	}
	/**
	 * 清空购物车时批量购买
	 * @param list 商品list
	 * @param join_qishu 选购期数
	 * @param user_id 用户id
	 * @param zhifu_type 支付方式
	 * @param from_ip 订单来源ip
	 * @param from_city 订单来源城市
	 * @return
	 */
	public String buyGoods(List<Goods> list,int join_qishu,int user_id,int zhifu_type,String from_ip,String from_city){
		String url=HttpUrlConstant.URL+"//goods/buyGoods";
		HttpPost request=new HttpPost(url);
		JSONArray jsonarray = new JSONArray();
		// Per-item values come from each Goods; join_qishu, user, payment type, ip and city repeat
		// in every object. An empty list sends [].
		for (int i = 0; i < list.size(); i++) {
			
		    JSONObject jsonParam=null;
		    try {
		    	jsonParam=new JSONObject();
		    	jsonParam.put("in_joinPerson", list.get(i).getJoin_person());
		    	jsonParam.put("in_joinQishu", join_qishu);
		    	jsonParam.put("in_goodId", list.get(i).getGoods_id());
		    	jsonParam.put("in_goodQishu", list.get(i).getGoods_qishu());
		    	jsonParam.put("in_userId", user_id);
		    	jsonParam.put("in_zhifuType", zhifu_type);
		    	jsonParam.put("in_buyip", from_ip);
		    	jsonParam.put("in_buycity", from_city);
				jsonarray.put(jsonParam);
				
			} catch (JSONException e) {
				// If a put fails, that item's object is never added to the array, so the item is
				// left out of the request.
				e.printStackTrace();
			}
			
		}
		System.out.println("jaonArray-----"+jsonarray.toString());
		StringEntity entity=null;
		try {
			entity=new StringEntity(jsonarray.toString(), HTTP.UTF_8);
		} catch (UnsupportedEncodingException e2) {
			e2.printStackTrace();
		}
		entity.setContentEncoding("UTF-8");
		entity.setContentType("application/json");
		request.setEntity(entity);
		//发送请求
		HttpClient client=new DefaultHttpClient(); 
		// 清掉上次的应答，请求失败时返回null
		responseData=null;
		Thread thread=new Thread(){
			@Override
			public void run() {
				try {
					HttpResponse response=client.execute(request);
					// Any status other than 200 leaves responseData null and neither starts the
					// activity nor shows the toast.
					if(response.getStatusLine().getStatusCode()==HttpStatus.SC_OK){
						
						// Stored before the code is checked, so the caller gets the body back
						// whether the purchase succeeded or failed.
						responseData=EntityUtils.toString(response.getEntity());
						System.out.println("data=responseData===="+responseData);
						JSONObject json=new JSONObject(responseData);
						int responseCode=json.getInt("code");
						if(responseCode==200){
							Intent intent =new Intent(context,PaySuccessActivity.class);
							context.startActivity(intent);
						}else{
							// Toast 只能在主线程显示
							new Handler(Looper.getMainLooper()).post(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(context, "购买失败！！", Toast.LENGTH_LONG).show();
								}
							});
						}
					}
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					// Runs on every path, so each call's client releases its connections.
					client.getConnectionManager().shutdown();
				}
			}
		};
		thread.start();
		// 等请求结束，返回的才是这次的应答
		try {
			// join also makes the worker's write to responseData visible to this thread.
			thread.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		return responseData;
	}
	
	
	
	/**
	 * Written by the worker thread and read by buyGoods after join; shared by all calls on the
	 * same instance.
	 */
	private String responseData; 
}
