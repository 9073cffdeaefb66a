/*
 * Stand-in for hjq Toast's black style (the library is not served): the platform toast look, shown
 * from the given context.
 */
package com.hjq.toast.style;

import android.content.Context;
import com.hjq.toast.IToastStyle;

public class ToastBlackStyle implements IToastStyle {
    private final Context context;

    public ToastBlackStyle(Context context) {
        this.context = context;
    }

    @Override
    public Context getContext() {
        return context;
    }
}
