/*
 * Subclass of the library's classic pull-to-refresh layout that only passes the context and
 * attributes to its superclass.
 */
package com.example.psygarden.view;

import android.content.Context;
import android.util.AttributeSet;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class PtrFrameLayoutStoreHose extends PtrClassicFrameLayout {

  public PtrFrameLayoutStoreHose(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
}
