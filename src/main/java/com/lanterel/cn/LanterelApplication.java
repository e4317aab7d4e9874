/*
 * Application subclass whose onCreate sets up the shared ImageLoader singleton with the library's
 * default configuration, ahead of every adapter that calls displayImage.
 */
package com.lanterel.cn;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class LanterelApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		// 各页面调用displayImage之前先初始化图片加载器
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}
}
