/*
 * Loads a remote image into an ImageView. The placeholder shows at once, the bytes are fetched and
 * decoded on a pool thread, and the result comes back to the main thread as a rounded drawable.
 */
package com.raldeto.maiysdk.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import java.io.InputStream;
import java.net.URL;

/**
 * 网络图片加载
 */
public class ImageLoaderUtils {

    /**
     * 先显示占位图，再在后台下载图片，以圆角、不裁剪的方式显示
     */
    public static void displayRoundNoCrop(final Context context, final ImageView imageView, final String url, int placeholder) {
        imageView.setImageResource(placeholder);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Views may only be touched on the main thread, so the decoded bitmap is posted back
        // through this handler.
        final Handler main = new Handler(Looper.getMainLooper());
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try (InputStream in = new URL(url).openStream()) {
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    // Data that cannot be decoded leaves the placeholder in place, and network
                    // errors land in the catch with the same result.
                    if (bitmap == null) {
                        return;
                    }
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            RoundedBitmapDrawable round = RoundedBitmapDrawableFactory.create(context.getResources(), bitmap);
                            // The radius is 8 dp in pixels, e.g. 24 px at density 3.
                            round.setCornerRadius(8 * context.getResources().getDisplayMetrics().density);
                            imageView.setImageDrawable(round);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
