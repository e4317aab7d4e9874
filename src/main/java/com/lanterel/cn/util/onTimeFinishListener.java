/*
 * Callback with a single method, run when a countdown has finished.
 */
package com.lanterel.cn.util;

/**
 * 倒计时结束的回调
 */
public interface onTimeFinishListener {

	void onfinished();
}
