/*
 * Stand-in for the share SDK's SHARE_MEDIA: the two platforms the app shares to.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	WEIXIN, WEIXIN_CIRCLE
}
