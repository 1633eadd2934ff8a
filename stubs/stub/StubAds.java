/*
 * Stand-in helper shared by the ad SDK stand-ins in stubs/ (com.bytedance.sdk.openadsdk and
 * com.lechuan.midunovel); it is part of neither SDK. The ad network's creative is the URL named by
 * the system property stub.ad.creative; unset or empty, every request is answered "no fill".
 */
package stub;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public final class StubAds {
    public static final String CREATIVE_PROPERTY = "stub.ad.creative";

    private StubAds() {
    }

    /** The creative that the ad network serves now, or null for "no fill". */
    public static String creative() {
        String creative = System.getProperty(CREATIVE_PROPERTY);
        return creative == null || creative.isEmpty() ? null : creative;
    }

    /** Answers later on the main looper, never inside the caller. */
    public static void later(Runnable runnable) {
        later(runnable, 0);
    }

    public static void later(Runnable runnable, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMillis);
    }

    /** Runs onShown once, after the view is next on screen (or at once if it already is). */
    public static void whenShown(View view, final Runnable onShown) {
        if (view.isAttachedToWindow()) {
            later(onShown);
            return;
        }
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                later(onShown);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    /** Shows content in a dialog; a dismissal or a cancel (the back key) calls onClose. */
    public static Dialog dialog(Context context, View content, DialogInterface.OnDismissListener onClose) {
        Dialog dialog = new Dialog(context);
        if (content.getLayoutParams() != null) {
            dialog.setContentView(content, content.getLayoutParams());
        } else {
            dialog.setContentView(content);
        }
        dialog.setOnDismissListener(onClose);
        dialog.show();
        return dialog;
    }
}
