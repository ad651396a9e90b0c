/*
 * Writes the given value into the window layout parameters' display-cutout mode field.
 */
package com.zensatra.support;

import android.view.WindowManager;

public final class JZPolicyActivity$$ExternalSyntheticApiModelOutline0 {
  public static void m(WindowManager.LayoutParams layoutParams, int p) {
    layoutParams.layoutInDisplayCutoutMode = p;
  }
}
