/*
 * Runs once per app process before any activity, setting up shared libraries: the global
 * ImageLoader configuration, the Facebook SDK, and a topic subscription through
 * FireBaseManagement.
 */
package melretix.smule.singdownloader;

import android.app.Application;
import android.content.Context;

import com.facebook.FacebookSdk;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import firebaseUtils.FireBaseManagement;

public class SingApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // ImageLoader must be initialised before any screen asks it to load an image, which doing
        // it in the Application's onCreate ensures.
        initImageLoader(this);
        FacebookSdk.sdkInitialize(getApplicationContext());
        FireBaseManagement.subscribeTopic();
    }

    public static void initImageLoader(Context context) {
        // Disk cache is 50*1024*1024 = 52,428,800 bytes with MD5-named files, and the memory LRU
        // holds 2*1024*1024 = 2,097,152 bytes with one size per image. Priority is 5-2 = 3, below
        // normal, so loading yields to the UI, and LIFO serves the most recently requested image
        // first.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .diskCacheSize(50 * 1024 * 1024) // 50 Mb
                .memoryCache(new LruMemoryCache(2 * 1024 * 1024))
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config);
    }
}
