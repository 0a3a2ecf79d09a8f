package com.briletia.fzuhelper.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.ScrollView

/**
 * 课表的纵向滚动视图：可关闭手指滚动（时间列只跟随课表页滚动），并把滚动位置回调出去。
 */
class CourseScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : ScrollView(context, attrs) {

    /**
     * When false, touches neither start a drag nor get consumed. Scrolling from code still works
     * and still reaches the listener.
     */
    private var scrollable = true
    private var scrollListener: ((View, Int, Int, Int, Int) -> Unit)? = null

    fun setScrollable(b: Boolean) {
        scrollable = b
    }

    /** The listener gets (view, scrollX, scrollY, oldScrollX, oldScrollY). */
    fun setOnScrollListener(l: (View, Int, Int, Int, Int) -> Unit) {
        scrollListener = l
    }

    /**
     * Both interception and touch handling are gated. Blocking only one would still let a drag
     * begin.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean =
        scrollable && super.onInterceptTouchEvent(ev)

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent): Boolean = scrollable && super.onTouchEvent(ev)

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        // Fires on every scroll change, whether from a finger or from code.
        scrollListener?.invoke(this, l, t, oldl, oldt)
    }
}
