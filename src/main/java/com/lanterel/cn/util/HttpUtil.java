/*
 * Singleton for network checks and plain POST requests. isNetWorkAccess asks ConnectivityManager
 * for the active network. postAccessServer sends an optional UTF-8 body and reads the whole reply
 * as UTF-8 text, returning null on a non-200 status or any IOException.
 */
package com.lanterel.cn.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtil {

	private static HttpUtil instance;

	private HttpUtil() {
		super();
	}

	/**
	 * Synchronized, so two threads arriving at once still get a single instance.
	 */
	public static synchronized HttpUtil getInstance() {
		if (instance == null) {
			instance = new HttpUtil();
		}
		return instance;
	}

	/**
	 * 判断是否有可用的网络
	 */
	public boolean isNetWorkAccess(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// False both when there is no active network at all and when one exists but is not
		// connected.
		return info != null && info.isConnected();
	}

	/**
	 * POST请求，返回服务器的应答文本，失败时返回null
	 */
	public String postAccessServer(String url, String param) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("POST");
			// Ten seconds each for connecting and for reading; a timeout is an IOException and
			// yields null.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			// A null param sends a POST with no body.
			if (param != null) {
				conn.setDoOutput(true);
				OutputStream out = conn.getOutputStream();
				out.write(param.getBytes("UTF-8"));
				out.close();
			}
			// Any status other than 200 returns null without reading the body.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, len);
			}
			in.close();
			return bytes.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			// Runs on every path, including after the returns above, so the connection is always
			// released.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
