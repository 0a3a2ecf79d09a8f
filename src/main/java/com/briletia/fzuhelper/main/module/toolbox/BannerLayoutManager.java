/*
 * Horizontal LinearLayoutManager whose smooth scrolls take a fixed time derived from a duration in
 * milliseconds, 600 by default, rather than a time that grows with distance.
 */
package com.briletia.fzuhelper.main.module.toolbox;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class BannerLayoutManager extends LinearLayoutManager {
   /**
    * Base time in milliseconds; smooth scrolls use about two thirds of it.
    */
   public final long duration;

   public BannerLayoutManager(Context context, long duration) {
      super(context);
      this.duration = duration;
      this.setOrientation(RecyclerView.HORIZONTAL);
   }

   public BannerLayoutManager(Context context) {
      this(context, 600L);
   }

   // Default-argument constructor: bit 2 of the mask selects the default duration of 600.
   public BannerLayoutManager(Context context, long duration, int mask, DefaultConstructorMarker marker) {
      this(context, (mask & 2) != 0 ? 600L : duration);
   }

   public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
      Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
      LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
         // Distance is ignored: with the default 600 the result is 600 × 0.6644 = 398.64, cast
         // down to 398, whether the target is one item away or ten.
         protected int calculateTimeForScrolling(int distance) {
            return (int)((double)BannerLayoutManager.this.duration * 0.6644D);
         }
      };
      // A new scroller is built on each call, since a LinearSmoothScroller is given a single
      // target.
      scroller.setTargetPosition(position);
      this.startSmoothScroll(scroller);
   }
}
