/*
 * Puts a picture from a URL into an ImageView without blocking the UI thread. DisplayImage answers
 * from the shared cache when it can. Otherwise it paints a light grey placeholder and hands the
 * download to a three-thread pool, whose worker decodes the bitmap, stores it and posts it back
 * through the main-looper handler. If the fetch or the decode fails, the placeholder stays.
 */
package com.jsonlazylistclasses;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows an image from a URL in an ImageView: a plain grey placeholder at once, the image once it
 * has been fetched off the main thread. Fetched images stay in memory for the next call.
 */
public class ImageLoader {
	/**
	 * Static, so every ImageLoader shares one cache and one pool; the map is synchronized because
	 * pool threads write it while the main thread reads it.
	 */
	static final Map<String, Bitmap> cache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
	static final ExecutorService executor = Executors.newFixedThreadPool(3);
	final Handler handler = new Handler(Looper.getMainLooper());

	public ImageLoader(Context context) {
	}

	public void DisplayImage(final String url, final ImageView imageView) {
		Bitmap bitmap = cache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		imageView.setImageDrawable(new ColorDrawable(Color.LTGRAY));
		executor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					InputStream in = new URL(url).openStream();
					final Bitmap fetched = BitmapFactory.decodeStream(in);
					in.close();
					if (fetched == null) {
						return;
					}
					cache.put(url, fetched);
					// Views may only be touched on the main thread, so the worker posts the result
					// instead of setting it itself.
					handler.post(new Runnable() {
						@Override
						public void run() {
							imageView.setImageBitmap(fetched);
						}
					});
				} catch (IOException e) {
				}
			}
		});
	}
}
