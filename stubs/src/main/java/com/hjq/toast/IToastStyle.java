/*
 * Stand-in for hjq Toast's style interface (the library is not served): the context a styled toast
 * is shown from.
 */
package com.hjq.toast;

import android.content.Context;

public interface IToastStyle {
    Context getContext();
}
