/*
 * j_2 subclass typed Object to Drawable, constructed with 10.
 */
package com.google.android.gms.internal.base;

import android.graphics.drawable.Drawable;

import d.h.j_2;

public final class zaj extends j_2<Object, Drawable> {
  public zaj() {
    super(10);
  }
}
