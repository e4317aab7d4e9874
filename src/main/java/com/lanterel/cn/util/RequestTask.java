/*
 * Runs a POST through HttpUtil on an AsyncTask and passes the response to an IHandlerBack. One
 * shared instance starts a new task for each requestBase call.
 */
package com.lanterel.cn.util;

import android.os.AsyncTask;

public class RequestTask {
	// 当前访问网络的请求任务
	private AsyncTask<String, String, String> currentTask;

	private static RequestTask instance;

	private RequestTask() {
		super();
	}

	public static RequestTask getInstance() {
		// Created lazily on first use, with no locking.
		if (instance == null) {
			instance = new RequestTask();
		}
		return instance;
	}

	public final void requestBase(final String urlstr,final String param, IHandlerBack iHandlerBack) {
		System.out.println("url-------------"+urlstr);
		// currentTask keeps only the latest task; each call starts its own task with param as the
		// body.
		currentTask = new TaskBase(iHandlerBack,urlstr).execute(param);
	}

	class TaskBase extends AsyncTask<String, String, String> {
		private IHandlerBack iHandlerBack;
		private String url;

		public TaskBase(IHandlerBack iHandlerBack,String url) {
			this.iHandlerBack = iHandlerBack;
			this.url=url;
		}

		@Override
		protected String doInBackground(String... params) {
			String servertime_result = null;
			if (url == null) {
				return null;
			} else {
				servertime_result = HttpUtil.getInstance().postAccessServer(
				url, params[0]);
			}
			return servertime_result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Runs on the UI thread; result is null when url was null.
			iHandlerBack.iHandlerBack(result);
		}
	}

}
