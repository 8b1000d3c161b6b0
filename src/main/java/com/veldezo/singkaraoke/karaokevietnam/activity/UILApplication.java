/*
 * Sets up the shared image loader when the process starts, before any activity runs. After
 * AdApplication's own onCreate it builds one configuration. The disk cache sits in an images
 * folder under the app cache directory, with file names made from hash codes. The default options
 * cache in memory and on disk and show one placeholder drawable while loading, on failure and for
 * an empty URI.
 */
package com.veldezo.singkaraoke.karaokevietnam.activity;

import com.android.appsupport.internal.ads.AdApplication;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.veldezo.singkaraoke.karaokevietnam.R;

import java.io.File;

import unnamed.FileImageCache;

public class UILApplication extends AdApplication {
    @Override
    public void onCreate(){
        super.onCreate();
        // Uses four loader threads and a memory cache of 5242880 (5 × 1024 × 1024). The file count
        // of 200 gives way to the disk cache given, which keeps every file. LIFO loads the most
        // recently requested images first.
        ImageLoaderConfiguration config =
            new ImageLoaderConfiguration.Builder(getApplicationContext())
                .threadPoolSize(4).memoryCacheSize(5242880).diskCacheFileCount(200)
                .diskCache(new FileImageCache(new File(getCacheDir(), "images"), null, new HashCodeFileNameGenerator()))
                    .tasksProcessingOrder(
                        QueueProcessingType.LIFO)
                    .defaultDisplayImageOptions(new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                        .displayer(new FadeInBitmapDisplayer(250, true, true,false))
                            .showImageOnLoading(R.drawable.default_thumb_solid)
                            .showImageOnFail(R.drawable.default_thumb_solid)
                            .showImageForEmptyUri(R.drawable.default_thumb_solid)
                        .build()
                    ).build();
        // The singleton must be initialized before any view asks it to load an image, and doing it
        // here covers every screen.
        ImageLoader.getInstance().init(config);
    }
}
