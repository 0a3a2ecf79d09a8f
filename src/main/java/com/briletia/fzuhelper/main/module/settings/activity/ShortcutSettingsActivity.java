/*
 * Shows a settings screen with three labelled switches, for the course table, score and academic
 * status shortcuts, and keeps a set of enabled shortcut ids in step with UserSettings. The set is
 * copied from UserSettings when the activity is built. initViews reads it to set each switch's
 * starting state and wires every switch to updateShortcut. Each toggle edits the set, writes the
 * whole set back as a list, then calls ShortcutUtils.refresh.
 */
package com.briletia.fzuhelper.main.module.settings.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.helper.west2ol.fzuhelper.R;

import java.util.HashMap;
import java.util.Set;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import unnamed.BaseActivity;
import unnamed.ShortcutUtils;
import unnamed.TabRegistry;
import unnamed.UserSettings;

public final class ShortcutSettingsActivity extends BaseActivity {
   /**
    * Created lazily by findCachedView and emptied by clearViewCache; it stays null until the first
    * lookup.
    */
   public HashMap<Integer, View> viewCache;
   /**
    * Working copy of the saved shortcut ids, taken once at construction; every toggle writes the
    * whole set back, not just the changed id.
    */
   public final Set<Integer> enabledIds;

   public ShortcutSettingsActivity() {
      this.enabledIds = CollectionsKt.toMutableSet(UserSettings.INSTANCE.getShortcuts());
   }

   /**
    * Static entry point the three switch listeners call; it only forwards to the private
    * updateShortcut.
    */
   public static final void setShortcutChecked(ShortcutSettingsActivity activity, int id, boolean checked) {
      activity.updateShortcut(id, checked);
   }

   /**
    * Adding an id already present or removing one that is absent leaves the set as it was, but the
    * list is still saved and refresh still runs.
    */
   private final void updateShortcut(int id, boolean checked) {
      if (checked) {
         this.enabledIds.add(id);
      } else {
         this.enabledIds.remove(id);
      }

      // The save comes before ShortcutUtils.refresh, so the refresh runs only after the new list
      // is stored.
      UserSettings.INSTANCE.setShortcuts(CollectionsKt.toList(this.enabledIds));
      ShortcutUtils.refresh(this);
   }

   public void clearViewCache() {
      if (this.viewCache != null) {
         this.viewCache.clear();
      }

   }

   /**
    * A null result from findViewById is stored too, but it counts as a miss, so the next call for
    * that id searches again.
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

   public int getLayoutId() {
      return R.layout.bn;
   }

   /**
    * All three rows use the same child ids for their label and switch, so each block differs only
    * in its row id, label text and TabRegistry key; a switch starts checked when its key is in
    * enabledIds.
    */
   public void initViews(Bundle savedInstanceState) {
      View courseItem = this.findCachedView(R.id.m2);
      Intrinsics.checkNotNullExpressionValue(courseItem, "it");
      View view = courseItem.findViewById(R.id.xa);
      Intrinsics.checkNotNullExpressionValue(view, "it.text");
      ((TextView)view).setText("课程表");
      view = courseItem.findViewById(R.id.wm);
      Intrinsics.checkNotNullExpressionValue(view, "it.switch_btn");
      ((Switch)view).setChecked(this.enabledIds.contains(TabRegistry.COURSE_TABLE));
      ((Switch)courseItem.findViewById(R.id.wm)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
         public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
            ShortcutSettingsActivity.setShortcutChecked(ShortcutSettingsActivity.this, TabRegistry.COURSE_TABLE, isChecked);
         }
      });
      View scoreItem = this.findCachedView(R.id.mg);
      Intrinsics.checkNotNullExpressionValue(scoreItem, "it");
      view = scoreItem.findViewById(R.id.xa);
      Intrinsics.checkNotNullExpressionValue(view, "it.text");
      ((TextView)view).setText("查成绩");
      view = scoreItem.findViewById(R.id.wm);
      Intrinsics.checkNotNullExpressionValue(view, "it.switch_btn");
      ((Switch)view).setChecked(this.enabledIds.contains(TabRegistry.SCORES));
      ((Switch)scoreItem.findViewById(R.id.wm)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
         public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
            ShortcutSettingsActivity.setShortcutChecked(ShortcutSettingsActivity.this, TabRegistry.SCORES, isChecked);
         }
      });
      View academicItem = this.findCachedView(R.id.n8);
      Intrinsics.checkNotNullExpressionValue(academicItem, "it");
      view = academicItem.findViewById(R.id.xa);
      Intrinsics.checkNotNullExpressionValue(view, "it.text");
      ((TextView)view).setText("学业状况");
      view = academicItem.findViewById(R.id.wm);
      Intrinsics.checkNotNullExpressionValue(view, "it.switch_btn");
      ((Switch)view).setChecked(this.enabledIds.contains(TabRegistry.ACADEMIC_STATUS));
      ((Switch)academicItem.findViewById(R.id.wm)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
         public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
            ShortcutSettingsActivity.setShortcutChecked(ShortcutSettingsActivity.this, TabRegistry.ACADEMIC_STATUS, isChecked);
         }
      });
   }

   public String getTitleText() {
      return "自定义捷径";
   }
}
