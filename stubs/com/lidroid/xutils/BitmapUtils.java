// Stand-in for xUtils 2 BitmapUtils: loads an image (http URL through HttpURLConnection, or a local path)
// on a thread pool into a View, with a memory cache and a disk cache of downloaded files.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Loads each image on a three-thread pool and posts the result to the main thread. It tries the
 * memory cache first, then a local path, then a disk file named by the URI's MD5, then an HTTP
 * download. Unlike the library, a newer display() on the same view does not cancel the older load:
 * that load still runs and caches its bitmap, but its result is not shown.
 */
public class BitmapUtils {
    private static final LruCache<String, Bitmap> MEMORY = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "BitmapUtils");
            t.setDaemon(true);
            return t;
        }
    });
    /** The last uri asked for each view, so a recycled view only shows its latest image. */
    private static final Map<View, String> PENDING = new WeakHashMap<View, String>();

    private final Context context;
    private final File diskCacheDir;
    private final BitmapDisplayConfig config = new BitmapDisplayConfig();
    private boolean memoryCacheEnabled = true;
    private boolean diskCacheEnabled = true;

    public BitmapUtils(Context context) {
        this(context, null);
    }

    public BitmapUtils(Context context, String diskCachePath) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.diskCacheDir = diskCachePath != null ? new File(diskCachePath)
                : new File(this.context.getCacheDir(), "xBitmapCache");
    }

    public BitmapUtils configDefaultLoadingImage(int resId) {
        config.setLoadingDrawable(context.getResources().getDrawable(resId));
        return this;
    }

    public BitmapUtils configDefaultLoadFailedImage(int resId) {
        config.setLoadFailedDrawable(context.getResources().getDrawable(resId));
        return this;
    }

    public BitmapUtils configDefaultBitmapConfig(Bitmap.Config bitmapConfig) {
        config.setBitmapConfig(bitmapConfig);
        return this;
    }

    public BitmapUtils configDiskCacheEnabled(boolean enabled) {
        diskCacheEnabled = enabled;
        return this;
    }

    public BitmapUtils configMemoryCacheEnabled(boolean enabled) {
        memoryCacheEnabled = enabled;
        return this;
    }

    public <T extends View> void display(T container, String uri) {
        display(container, uri, null);
    }

    public <T extends View> void display(final T container, final String uri, final BitmapLoadCallBack<T> callBack) {
        if (container == null) {
            return;
        }
        final Handler main = new Handler(Looper.getMainLooper());
        synchronized (PENDING) {
            PENDING.put(container, uri);
        }
        if (uri == null || uri.length() == 0) {
            failed(container, uri, callBack);
            return;
        }
        Bitmap cached = memoryCacheEnabled ? MEMORY.get(uri) : null;
        if (cached != null) {
            completed(container, uri, cached, BitmapLoadFrom.MEMORY_CACHE, callBack);
            return;
        }
        if (callBack != null) {
            callBack.onPreLoad(container, uri, config);
            callBack.onLoadStarted(container, uri, config);
        } else if (config.getLoadingDrawable() != null) {
            show(container, config.getLoadingDrawable());
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                BitmapLoadFrom from = BitmapLoadFrom.URI;
                Bitmap bitmap = null;
                try {
                    File file = localFile(uri);
                    if (file == null) {
                        File cacheFile = new File(diskCacheDir, md5(uri));
                        if (diskCacheEnabled && cacheFile.length() > 0) {
                            from = BitmapLoadFrom.DISK_CACHE;
                        } else {
                            fetch(uri, cacheFile, main, container, callBack);
                        }
                        file = cacheFile;
                        bitmap = decode(file);
                        if (!diskCacheEnabled) {
                            file.delete();
                        }
                    } else {
                        bitmap = decode(file);
                    }
                } catch (IOException e) {
                    bitmap = null;
                }
                final Bitmap result = bitmap;
                final BitmapLoadFrom loadFrom = from;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null && memoryCacheEnabled) {
                            MEMORY.put(uri, result);
                        }
                        synchronized (PENDING) {
                            if (!uri.equals(PENDING.get(container))) {
                                return;
                            }
                        }
                        if (result != null) {
                            completed(container, uri, result, loadFrom, callBack);
                        } else {
                            failed(container, uri, callBack);
                        }
                    }
                });
            }
        });
    }

    /** A local image: "file://" URI or an absolute path; null for a remote URL. */
    private static File localFile(String uri) {
        if (uri.startsWith("file://")) {
            return new File(uri.substring("file://".length()));
        }
        if (uri.startsWith("/")) {
            return new File(uri);
        }
        return null;
    }

    private <T extends View> void fetch(final String uri, File target, Handler main, final T container,
            final BitmapLoadCallBack<T> callBack) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(uri).openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(15000);
        if (conn.getResponseCode() >= 300) {
            throw new IOException("HTTP " + conn.getResponseCode());
        }
        final long total = conn.getContentLengthLong();
        target.getParentFile().mkdirs();
        File part = new File(target.getPath() + ".tmp");
        InputStream in = conn.getInputStream();
        OutputStream out = new FileOutputStream(part);
        try {
            byte[] buf = new byte[8192];
            long current = 0;
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
                current += n;
                if (callBack != null && total > 0) {
                    final long now = current;
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onLoading(container, uri, config, total, now);
                        }
                    });
                }
            }
        } finally {
            out.close();
            in.close();
        }
        if (!part.renameTo(target)) {
            throw new IOException("cannot write " + target);
        }
    }

    /** Decodes the file, scaled down by powers of two to about the screen's size. */
    private Bitmap decode(File file) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), opts);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int sample = 1;
        // The only size target here is the screen: the sample doubles while both sides still reach
        // the screen's after halving. For example, 4320x7680 on a 1080x1920 screen gives a sample
        // of 4. The library takes a maximum size from the display config instead.
        while (opts.outWidth / (sample * 2) >= dm.widthPixels && opts.outHeight / (sample * 2) >= dm.heightPixels) {
            sample *= 2;
        }
        opts = new BitmapFactory.Options();
        opts.inSampleSize = sample;
        opts.inPreferredConfig = config.getBitmapConfig();
        return BitmapFactory.decodeFile(file.getPath(), opts);
    }

    private <T extends View> void completed(T container, String uri, Bitmap bitmap, BitmapLoadFrom from,
            BitmapLoadCallBack<T> callBack) {
        // Without a callback the bitmap is set at once, with none of the animation that the
        // library's default callback can apply from the config.
        if (callBack != null) {
            callBack.onLoadCompleted(container, uri, bitmap, config, from);
        } else if (container instanceof ImageView) {
            ((ImageView) container).setImageBitmap(bitmap);
        } else {
            container.setBackground(new BitmapDrawable(context.getResources(), bitmap));
        }
    }

    private <T extends View> void failed(T container, String uri, BitmapLoadCallBack<T> callBack) {
        if (callBack != null) {
            callBack.onLoadFailed(container, uri, config.getLoadFailedDrawable());
        } else if (config.getLoadFailedDrawable() != null) {
            show(container, config.getLoadFailedDrawable());
        }
    }

    private static void show(View container, Drawable drawable) {
        if (container instanceof ImageView) {
            ((ImageView) container).setImageDrawable(drawable);
        } else {
            container.setBackground(drawable);
        }
    }

    private static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            return String.valueOf(s.hashCode());
        }
    }
}
