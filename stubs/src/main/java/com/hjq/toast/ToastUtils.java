/*
 * Stand-in for hjq Toast's ToastUtils (the library is not served): shows each text as a platform
 * Toast, on the main thread, with the view and gravity that were set.
 */
package com.hjq.toast;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public final class ToastUtils {
    private static IToastStyle style;
    private static View view;
    private static int gravity = -1;
    private static int xOffset;
    private static int yOffset;

    private ToastUtils() {
    }

    public static void initStyle(IToastStyle toastStyle) {
        style = toastStyle;
        view = null;
        gravity = -1;
    }

    public static void setView(View toastView) {
        view = toastView;
    }

    public static void setGravity(int toastGravity, int x, int y) {
        gravity = toastGravity;
        xOffset = x;
        yOffset = y;
    }

    public static void show(int textId) {
        show(style.getContext().getText(textId));
    }

    public static void show(CharSequence text) {
        final View customView = view;
        final int toastGravity = gravity;
        Runnable showing = () -> {
            // This stub makes a new platform Toast for each text, whereas hjq's ToastUtils keeps
            // one Toast and reuses it for every text.
            Toast toast = Toast.makeText(style.getContext(), text, Toast.LENGTH_SHORT);
            if (customView != null) {
                toast.setView(customView);
            }
            if (toastGravity != -1) {
                toast.setGravity(toastGravity, xOffset, yOffset);
            }
            toast.show();
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showing.run();
        } else {
            new Handler(Looper.getMainLooper()).post(showing);
        }
    }
}
