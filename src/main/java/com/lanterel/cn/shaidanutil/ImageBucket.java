package com.lanterel.cn.shaidanutil;

import java.util.List;

//一个存放多个图片的获得的相册
public class ImageBucket {
	// 图片的数量
	public int count = 0;
	// 图片相册的名称
	public String bucketName;
	// 图片数据List
	public List<ImageItem> imageList;
}
