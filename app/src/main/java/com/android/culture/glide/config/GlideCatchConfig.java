/*
 * Names the image cache directory and fixes its size limit value.
 */
package com.android.culture.glide.config;

//图片缓存目录及大小配置

public class GlideCatchConfig {

    public final static String GLIDE_CACHE_DIR = "image_catch";
    public final static int GLIDE_CACHE_SIZE = 1200000000;

}
