/*
 * Sets Glide's disk cache to a folder named GlideCatchConfig.GLIDE_CACHE_DIR inside the app's
 * internal cache directory, capped at GLIDE_CACHE_SIZE bytes; GlideCatchUtil measures and clears
 * that same folder.
 */
package com.android.culture.glide;

import android.content.Context;

import com.android.culture.glide.config.GlideCatchConfig;
import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.module.GlideModule;

/**
 * 图片磁盘缓存放在 cache/image_catch，上限 GlideCatchConfig.GLIDE_CACHE_SIZE。
 * 由清单中的 meta-data 注册（值为 "GlideModule"）。
 */
public class GlideCatchModule implements GlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        builder.setDiskCache(new InternalCacheDiskCacheFactory(context,
                GlideCatchConfig.GLIDE_CACHE_DIR, GlideCatchConfig.GLIDE_CACHE_SIZE));
    }

    /**
     * Adds no components, so Glide keeps its default loaders.
     */
    @Override
    public void registerComponents(Context context, Glide glide) {
    }
}
