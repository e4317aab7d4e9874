/*
 * Shared WeChat app id and API key strings; AppRegister reads APP_ID.
 */
package com.lanterel.cn.util;

public class Constants {

	
	  public static final String APP_ID = "YOUR_WX_APP_ID";//appid

	  public static final String API_KEY = "YOUR_API_KEY";//API密钥
	  
}
