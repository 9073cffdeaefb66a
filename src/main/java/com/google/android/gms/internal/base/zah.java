/*
 * Drawable constant state holding two ints. zaa is reported as the changing configurations, and
 * newDrawable builds a zae from this state.
 */
package com.google.android.gms.internal.base;

import android.graphics.drawable.Drawable;

import d.b.j0;

public final class zah
  extends Drawable.ConstantState
{
  public int zaa;
  public int zab;
  
  public zah(@j0 zah state)
  {
    // A null source leaves both ints at zero.
    if (state != null)
    {
      this.zaa = state.zaa;
      this.zab = state.zab;
    }
  }
  
  @Override
  public final int getChangingConfigurations()
  {
    return this.zaa;
  }
  
  @Override
  public final Drawable newDrawable()
  {
    return new zae(this);
  }
}
