package com.dalrivo.mobile.model;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 异步加载网络图片，带缓存
 */
public class AsyncImageLoader {

	/** Shared by every loader, so an image fetched on one screen is cached for all. */
	private static final Map<String, SoftReference<Drawable>> cache = new HashMap<String, SoftReference<Drawable>>();
	private static final ThreadPoolExecutor loader = new ThreadPoolExecutor(3, 3, 5, TimeUnit.SECONDS,
			new LinkedBlockingQueue<Runnable>());
	static {
		// idle threads end, so nothing lingers once loading stops
		loader.allowCoreThreadTimeOut(true);
	}
	private static final Handler ui = new Handler(Looper.getMainLooper());

	/**
	 * Returns the cached image, or null after starting a background load whose result (null on
	 * failure) goes to callback on the UI thread with this same imageUrl.
	 */
	public Drawable loadDrawable(Context context, final String imageUrl, final ImageCallback callback) {
		synchronized (cache) {
			SoftReference<Drawable> ref = cache.get(imageUrl);
			if (ref != null && ref.get() != null) {
				return ref.get();
			}
		}
		final Resources res = context.getResources();
		loader.execute(new Runnable() {
			@Override
			public void run() {
				Drawable drawable = null;
				try {
					InputStream in = new URL(imageUrl).openStream();
					Bitmap bitmap = BitmapFactory.decodeStream(in);
					in.close();
					if (bitmap != null) {
						drawable = new BitmapDrawable(res, bitmap);
						synchronized (cache) {
							cache.put(imageUrl, new SoftReference<Drawable>(drawable));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				final Drawable result = drawable;
				ui.post(new Runnable() {
					@Override
					public void run() {
						if (callback != null) {
							callback.imageLoaded(result, imageUrl);
						}
					}
				});
			}
		});
		return null;
	}

	/** Receives a loaded image on the UI thread. */
	public interface ImageCallback {
		void imageLoaded(Drawable imageDrawable, String imageUrl);
	}
}
