/*
 * ShadowLayout subclass that clips its own drawing to a rounded rectangle set inside its padding,
 * with a corner radius of 12 passed through DimensionUtils.dpToPx by default. It also keeps a
 * lazily created id-to-View cache for child lookups.
 */
package com.briletia.fzuhelper.main.module.toolbox;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.lihang.ShadowLayout;

import java.util.HashMap;

import unnamed.DimensionUtils;
import kotlin.jvm.internal.Intrinsics;

public final class RoundShadowLayout extends ShadowLayout {
   /**
    * Reused on every draw so no new Path is allocated per frame.
    */
   public final Path clipPath;
   public float cornerRadius;
   public HashMap<Integer, View> viewCache;

   public RoundShadowLayout(Context context, AttributeSet attrs) {
      super(context, attrs);
      this.cornerRadius = DimensionUtils.dpToPx(12.0F);
      this.clipPath = new Path();
   }

   public void clearViewCache() {
      if (this.viewCache != null) {
         this.viewCache.clear();
      }

   }

   /**
    * A null result from findViewById is cached but still treated as a miss on the next call.
    */
   public View findCachedView(int id) {
      if (this.viewCache == null) {
         this.viewCache = new HashMap<>();
      }

      View view = this.viewCache.get(id);
      if (view == null) {
         view = this.findViewById(id);
         this.viewCache.put(id, view);
      }

      return view;
   }

   public void onDraw(Canvas canvas) {
      Intrinsics.checkNotNullParameter(canvas, "canvas");
      float left = (float)this.getPaddingLeft();
      float width = (float)this.getWidth();
      float paddingRight = this.getPaddingRight();
      float top = (float)this.getPaddingTop();
      float height = (float)this.getHeight();
      float paddingBottom = this.getPaddingBottom();
      // The path is shared between draws, so without the reset each frame would add another
      // rectangle to it.
      this.clipPath.reset();
      float bottom = height - paddingBottom;
      // Example: a 200 × 100 view with padding 10 on every side gives the rectangle from (10, 10)
      // to (190, 90), with both corner radii equal to cornerRadius.
      this.clipPath.addRoundRect(left, top, width - paddingRight, bottom, this.cornerRadius, this.cornerRadius, Path.Direction.CW);
      // The clip is set before super.onDraw, so the parent's drawing is cut to the rounded shape.
      canvas.clipPath(this.clipPath);
      super.onDraw(canvas);
   }
}
