/*
 * Helpers shared by the ad adapters: reading the app label and screen size, detaching a view from
 * its parent, and fetching an image over HTTP. Both screen getters fill one DisplayMetrics from
 * the default display. downloadImage returns at once, and the caller learns the outcome only
 * through one of the two message codes sent to its Handler.
 */
package com.ixdaro;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 广告适配器共用的工具方法。
 */
public class NativeUtil {
    /** downloadImage的结果：成功（msg.obj为Bitmap）和失败。 */
    public static final int MSG_IMAGE_LOADED = 10003;
    public static final int MSG_IMAGE_FAILED = 10004;

    public static String getAppName(Context context) {
        // loadLabel returns a CharSequence, hence the toString.
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static int getScreenWidth(Activity activity) {
        return getMetrics(activity).widthPixels;
    }

    public static int getScreenHeight(Activity activity) {
        return getMetrics(activity).heightPixels;
    }

    private static DisplayMetrics getMetrics(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        // Display.getMetrics reports the area the app can use, which can leave out system bars, so
        // these values may be smaller than the physical panel.
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm;
    }

    public static void removeSelfFromParent(View view) {
        // instanceof is false for a null parent, so a null or detached view is a no-op; the cast
        // is needed because getParent returns a ViewParent.
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /**
     * 在后台线程下载并解码图片，然后向handler发送MSG_IMAGE_LOADED（Bitmap在obj中）或MSG_IMAGE_FAILED。
     */
    public static void downloadImage(Activity activity, final String url, final Handler handler) {
        // Android forbids network I/O on the main thread, so each call starts its own thread;
        // there is no pool or limit on concurrent downloads.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    // Connecting and reading each give up after 10 seconds by throwing, which the
                    // catch below turns into MSG_IMAGE_FAILED.
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    try {
                        // Any status other than 200, such as 404, leaves bitmap null and so
                        // reports failure.
                        if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                            InputStream in = connection.getInputStream();
                            // decodeStream returns null for data it cannot decode, which is also
                            // reported as a failure.
                            bitmap = BitmapFactory.decodeStream(in);
                            in.close();
                        }
                    } finally {
                        // Being in finally, disconnect runs even when reading or decoding throws.
                        connection.disconnect();
                    }
                } catch (Exception e) {
                    // The exception is only printed; control still reaches the report below, so
                    // the handler gets one of the two messages.
                    e.printStackTrace();
                }
                if (bitmap != null) {
                    // The message is handled on the handler's looper, so a handler bound to the
                    // main looper may touch views with the Bitmap in obj.
                    handler.obtainMessage(MSG_IMAGE_LOADED, bitmap).sendToTarget();
                } else {
                    handler.sendEmptyMessage(MSG_IMAGE_FAILED);
                }
            }
        }, "NativeUtil-downloadImage").start();
    }
}
