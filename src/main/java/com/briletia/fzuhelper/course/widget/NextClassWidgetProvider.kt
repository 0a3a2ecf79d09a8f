/*
 * Home-screen widget provider: when first enabled it starts NextClassUpdater.update in a
 * background coroutine, and on every update broadcast it redraws each given widget ID through
 * updateNextClassWidget.
 */
package com.briletia.fzuhelper.course.widget

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import unnamed.NextClassUpdater
import unnamed.updateNextClassWidget

class NextClassWidgetProvider : AppWidgetProvider() {

    companion object {

        var lastClassIndex = -1
    }

    override fun onEnabled(context: Context) {
        // Launched in GlobalScope, so the work can outlive this call; any Exception is caught and
        // only printed.
        GlobalScope.launch {
            try {
                NextClassUpdater.update()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        for (appWidgetId in appWidgetIds) {
            updateNextClassWidget(context, appWidgetManager, appWidgetId)
        }
    }
}
