package com.veldezo.singkaraoke.karaokevietnam.activity;

import com.android.appsupport.internal.ads.AdApplication;
import com.veldezo.singkaraoke.karaokevietnam.R;

import java.io.File;

import unnamed.DisplayOptions;
import unnamed.FadeInDisplayer;
import unnamed.FileImageCache;
import unnamed.ImageLoader;
import unnamed.ImageLoaderConfig;
import unnamed.QueueOrder;

/**
 * Configures the image loader once per process, before any screen loads images.
 */
public class UILApplication extends AdApplication {
    @Override
    public void onCreate(){
        super.onCreate();
        // Uses four loader threads, a memory cache of 5242880 (5 × 1024 × 1024) and at most 200
        // disk cache files. LIFO loads the most recently requested images first.
        ImageLoaderConfig config =
            new ImageLoaderConfig.Builder(getApplicationContext())
                .threadPoolSize(4).memoryCacheSize(5242880).diskCacheFileCount(200)
                .imageCache(new FileImageCache(new File(getCacheDir(), "images"), null, uri -> String.valueOf(uri.hashCode())))
                    .tasksProcessingOrder(
                        QueueOrder.LIFO)
                    .defaultDisplayOptions(new DisplayOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                        .displayer(new FadeInDisplayer(250, true, true,false))
                            .showImageOnLoading(R.drawable.default_thumb_solid)
                            .showImageOnFail(R.drawable.default_thumb_solid)
                            .showImageForEmptyUri(R.drawable.default_thumb_solid)
                        .build()
                    ).build();
        ImageLoader.getInstance().init(config);
    }
}
