package com.briletia.fzuhelper.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager
import unnamed.AppSettings

/**
 * 课表的周翻页：“左右滑动切换周数”关闭时不响应左右滑动，周数只由选周改变。
 */
class CourseViewPager @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : ViewPager(context, attrs) {

    /**
     * The setting is read on every touch, so a change applies at once. setCurrentItem still
     * changes pages.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean =
        AppSettings.isSwipeWeekSwitchEnabled && super.onInterceptTouchEvent(ev)

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent): Boolean =
        AppSettings.isSwipeWeekSwitchEnabled && super.onTouchEvent(ev)
}
