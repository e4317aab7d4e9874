/*
 * Holds process-wide static values: a count set to 9 and a shared list of activities.
 */
package com.lanterel.cn.shaidanutil;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class PublicWay {

	public static int num = 9;

	public static List<Activity> activityList = new ArrayList<Activity>();

}
