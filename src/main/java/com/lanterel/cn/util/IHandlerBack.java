/*
 * Receives a request's response string, possibly null, from RequestTask.
 */
package com.lanterel.cn.util;

public interface IHandlerBack {

	 void iHandlerBack(String result);
}
