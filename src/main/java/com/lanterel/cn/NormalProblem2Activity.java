/*
 * Fetches the announcement list and shows it as an expandable list, with each title as a group and
 * its plain-text body as the group's single child. The callback turns the JSON array into parallel
 * group and child lists that TopXiaoxiAdapter reads by index. Nothing is shown when the array is
 * empty.
 */
package com.lanterel.cn;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ImageView;

import com.lanterel.cn.adapter.TopXiaoxiAdapter;
import com.lanterel.cn.util.HttpUrlConstant;
import com.lanterel.cn.util.HttpUtil;
import com.lanterel.cn.util.IHandlerBack;
import com.lanterel.cn.util.RequestTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class NormalProblem2Activity extends Activity {

	private ImageView iv_back;
	private ExpandableListView lv_xiaoxi;

	private TopXiaoxiAdapter adapter;

	/**
	 * Parallel to child: entry i of group is the title whose body is entry i of child.
	 */
	private List<String> group = new ArrayList<String>();
	private List<List<String>> child = new ArrayList<List<String>>();
	/**
	 * Per-announcement fields gathered during parsing; only news_content is read back, to build
	 * the child text.
	 */
	private List<Map<String, Object>> guodu = new ArrayList<Map<String, Object>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_normal_problem2);

		initView();

		adapter = new TopXiaoxiAdapter(group, child, NormalProblem2Activity.this);

		// 获取所有公告
		getTopXiaoxiData();

		iv_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		lv_xiaoxi.setOnChildClickListener(new OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
					long id) {
				// Returning false marks the click as unhandled, so the list keeps its default
				// behavior.
				return false;
			}
		});
	}

	/**
	 * 获取所有公告
	 */
	public void getTopXiaoxiData() {
		if (HttpUtil.getInstance().isNetWorkAccess(NormalProblem2Activity.this)) {
			RequestTask.getInstance().requestBase(HttpUrlConstant.GET_SHOUYE_XIAOXI, null, new IHandlerBack() {
				@Override
				public void iHandlerBack(String result) {

					try {
						JSONArray jsonArray = new JSONArray(result);
						// An empty array leaves the adapter unattached, so the list shows nothing.
						if (jsonArray.length() != 0) {
							for (int i = 0; i < jsonArray.length(); i++) {
								Map<String, Object> map = new HashMap<String, Object>();
								int news_id = jsonArray.getJSONObject(i).getInt("news_id");
								int news_status = jsonArray.getJSONObject(i).getInt("news_status");
								String news_title = jsonArray.getJSONObject(i).getString("news_title");
								String news_content = jsonArray.getJSONObject(i).getString("news_content");
								String news_create_date = jsonArray.getJSONObject(i).getString("news_create_date");

								group.add(news_title);
								map.put("news_id", news_id);
								map.put("news_status", news_status);
								map.put("news_title", news_title);
								// Stored as the Spanned result of parsing the HTML; toString below
								// keeps only its text.
								map.put("news_content", Html.fromHtml(news_content));
								map.put("news_create_date", news_create_date);

								guodu.add(map);
							}
							// 每条公告的内容各取各的，内容里的#或空内容不会错位
							String[] temp = new String[guodu.size()];
							for (int i = 0; i < guodu.size(); i++) {
								// Newlines are removed from the text, so a body of
								// "<b>Hi</b><br>there" becomes "Hithere".
								temp[i] = guodu.get(i).get("news_content").toString().replace("\n", "");
							}

							// Each group gets exactly one child holding its own body, taken from
							// the same index.
							for (int j = 0; j < group.size(); j++) {
								/** 将数据填入到子节点 */
								List<String> childitem = new ArrayList<String>();
								childitem.add(temp[j]);
								child.add(childitem);
							}
							// Attached only after group and child are both filled, so the adapter
							// never sees them out of step.
							lv_xiaoxi.setAdapter(adapter);
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	private void initView() {
		lv_xiaoxi = (ExpandableListView) findViewById(R.id.lv_xiaoxi);
		iv_back = (ImageView) findViewById(R.id.iv_back);
	}
}
