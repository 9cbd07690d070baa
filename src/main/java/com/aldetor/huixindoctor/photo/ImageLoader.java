package com.aldetor.huixindoctor.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * The app's one wrapper around Universal Image Loader. Every call takes a URL or a local absolute
 * path ("file://" is put in front of a path).
 */
public class ImageLoader {

    /**
     * Call once before any load. The library rejects loads before init and ignores a second init.
     */
    public static void init(Context context) {
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
        getInstance().init(new ImageLoaderConfiguration.Builder(context)
                .defaultDisplayImageOptions(options).build());
    }

    /**
     * The library's singleton; this class keeps no state of its own.
     */
    public static com.nostra13.universalimageloader.core.ImageLoader getInstance() {
        return com.nostra13.universalimageloader.core.ImageLoader.getInstance();
    }

    /**
     * Empties the memory and disk caches; the disk part belongs off the main thread.
     */
    public static void clearCache() {
        getInstance().clearMemoryCache();
        getInstance().clearDiskCache();
    }

    public static void display(String uri, ImageView imageView) {
        getInstance().displayImage(toUri(uri), imageView);
    }

    public static void displayWithListener(String uri, ImageView imageView, ImageLoadingListener listener) {
        getInstance().displayImage(toUri(uri), imageView, listener);
    }

    public static void displayWithOptions(String uri, ImageView imageView, ImageLoadingListener listener,
            DisplayImageOptions options) {
        getInstance().displayImage(toUri(uri), imageView, options, listener);
    }

    /**
     * Loads the bitmap without a view; it arrives in the listener's onLoadingComplete.
     */
    public static void loadWithListener(String uri, ImageLoadingListener listener) {
        getInstance().loadImage(toUri(uri), listener);
    }

    private static String toUri(String uri) {
        return uri != null && uri.startsWith("/") ? "file://" + uri : uri;
    }
}
