/*
 * Loads one image from a URL on a new thread and sets it on an ImageView through a Handler bound
 * to the main looper. Each call starts its own thread and does no caching.
 */
package com.lanterel.cn.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * 在子线程下载图片，在主线程显示
 */
public class GetImage {

	public void getData(final ImageView imageView, final String url) {
		// Created on the calling thread but bound to the main looper, so the posted runnable
		// touches the view on the UI thread even though the download runs elsewhere.
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				try {
					InputStream in = new URL(url).openStream();
					final Bitmap bitmap = BitmapFactory.decodeStream(in);
					in.close();
					// decodeStream returns null for data it cannot decode; then the view keeps
					// whatever it showed before.
					if (bitmap != null) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								imageView.setImageBitmap(bitmap);
							}
						});
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
}
