/*
 * Thin wrapper around universal-image-loader. init sets up the global ImageLoader with the default
 * configuration the first time and returns it, and getImageLoader simply delegates to init. The
 * three options methods each build a new DisplayImageOptions for a different use.
 */
package com.tb.starry.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.tb.starry.R;

/**
 * universal-image-loader 的封装
 */
public class ImageLoaderTools {

    /**
     * 返回ImageLoader，未初始化时先用默认配置初始化
     */
    public static ImageLoader init(Context context) {
        ImageLoader imageLoader = ImageLoader.getInstance();
        // The isInited check makes repeated calls harmless, and passing the application context
        // keeps the global loader from holding on to an Activity.
        if (!imageLoader.isInited()) {
            imageLoader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
        }
        return imageLoader;
    }

    public static ImageLoader getImageLoader(Context context) {
        // Identical to init, so callers can use either name.
        return init(context);
    }

    /**
     * 默认图片选项：加载中、空地址、失败时显示默认图
     */
    public static DisplayImageOptions GetDefaultImageLoaderOptions() {
        // IN_SAMPLE_POWER_OF_2 subsamples by factors of 1, 2, 4 and so on while decoding, and
        // ARGB_8888 keeps alpha at 4 bytes per pixel.
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_normal)
                .showImageForEmptyUri(R.drawable.ic_normal)
                .showImageOnFail(R.drawable.ic_normal)
                .cacheInMemory(true).cacheOnDisk(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .displayer(new SimpleBitmapDisplayer())
                .build();
    }

    /**
     * 背景图选项：不显示默认图，RGB_565 节省内存
     */
    public static DisplayImageOptions GetDefaultImageLoaderOptions2() {
        // RGB_565 uses 2 bytes per pixel and has no alpha, half the memory of ARGB_8888, and with
        // no placeholders set nothing is shown while loading or on failure.
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new SimpleBitmapDisplayer())
                .build();
    }

    /**
     * 只做缓存的简单选项
     */
    public static DisplayImageOptions getDefaultOptions() {
        // Leaves scaling, bitmap config, placeholders and the displayer at the library's defaults.
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true)
                .build();
    }
}
