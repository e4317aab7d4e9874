package com.lanterel.cn.shaidanutil;

//相册中的一张图片
public class ImageItem {
}
