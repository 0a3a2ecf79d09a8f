/*
 * A RecyclerView that acts as a snapping banner pager. PagerSnapHelper settles each scroll on one
 * page. A scroll listener keeps currentItem up to date and passes horizontal offsets, selection
 * and state changes to the registered PageChangeListeners. A coroutine loop tied to a
 * LifecycleOwner moves one page forward at a fixed interval. setLayoutManager must get a
 * BannerLayoutManager before any scroll happens, because the listener reads the lateinit manager.
 */
package com.briletia.fzuhelper.main.module.toolbox

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import java.util.LinkedList
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import androidx.recyclerview.widget.PagerSnapHelper
import kotlinx.coroutines.Dispatchers

class BannerViewPager(ctx: Context, attrs: AttributeSet) : RecyclerView(ctx, attrs) {
    /**
     * Set in three places: by the scroll overrides before they scroll, by the settling direction
     * check in onScrolled, and on idle from the first completely visible position.
     */
    var currentItem = 0
        private set
    private var scrollState = SCROLL_STATE_IDLE
    /**
     * Set on every state change and cleared by the first onScrolled after it, so the
     * direction-based page guess runs at most once per state change.
     */
    private var isSettling = false
    private val pageChangeListeners = LinkedList<PageChangeListener>()
    private var job: Job? = null
    /**
     * Reading this before setLayoutManager has stored a layout throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var manager: BannerLayoutManager

    init {
        addOnScrollListener(object : OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                isSettling = true
                scrollState = newState
                if (newState == SCROLL_STATE_IDLE) {
                    // This can be -1 when no item is fully visible. onPageSelected fires only on
                    // idle, and the idle state is never passed to onPageScrollStateChanged.
                    currentItem = manager.findFirstCompletelyVisibleItemPosition()
                    for (listener in pageChangeListeners) {
                        listener.onPageSelected(currentItem)
                    }
                } else {
                    for (listener in pageChangeListeners) {
                        listener.onPageScrollStateChanged(newState)
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                var firstVisible = -1
                manager.run {
                    // firstVisible copies the position out of the run block for the direction
                    // check. The return below leaves onScrolled entirely, so the check is skipped
                    // too.
                    val position = findFirstVisibleItemPosition().apply { firstVisible = this }
                    if (position == -1) {
                        return
                    }
                    findViewByPosition(position)?.let { view ->
                        var decoratedLeft = getLeftDecorationWidth(view)
                        var decoratedRight = getRightDecorationWidth(view)
                        val lp = view.layoutParams
                        if (lp is ViewGroup.MarginLayoutParams) {
                            decoratedLeft += lp.leftMargin
                            decoratedRight += lp.rightMargin
                        }
                        // Example: a 300 px view with 10 px side margins and no decorations
                        // measures 320. At view.left = -150 with no padding, the offset is -(-150
                        // - 10) = 160, giving a positionOffset of 0.5.
                        val decoratedMeasurement = view.width + decoratedLeft + decoratedRight
                        val offset = -(view.left - decoratedLeft - this@BannerViewPager.paddingLeft)
                        val positionOffset =
                            if (decoratedMeasurement == 0) 0f else {
                                offset.toFloat() / decoratedMeasurement
                            }
                        for (listener in pageChangeListeners) {
                            listener.onPageScrolled(position, positionOffset, offset)
                        }
                    }
                }
                if (!isSettling) {
                    return
                }
                isSettling = false
                if (scrollState == SCROLL_STATE_SETTLING) {
                    // While settling, a leftward scroll points at the page before the first
                    // visible one and a rightward scroll at that page itself; firstVisible > 0 keeps
                    // the result from going below 0.
                    if (dx < 0 && firstVisible > 0) {
                        currentItem = firstVisible - 1
                    } else if (dx > 0) {
                        currentItem = firstVisible
                    }
                }
            }
        })
        // Makes flings and drags come to rest aligned on a single item.
        PagerSnapHelper().attachToRecyclerView(this)
    }

    fun addPageChangeListener(pageChangeListener: PageChangeListener) {
        pageChangeListeners.add(pageChangeListener)
    }

    fun scrollToItem(position: Int, smooth: Boolean = true) {
        if (smooth) {
            smoothScrollToPosition(position)
        } else {
            scrollToPosition(position)
        }
    }

    fun startAutoScroll(lifecycleOwner: LifecycleOwner, millis: Long = 4000, immediate: Boolean = false) {
        // Launched in the owner's lifecycle scope, so the loop ends with it; calling again replaces
        // the earlier loop.
        stopAutoScroll()
        job = lifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
            if (!immediate) {
                delay(millis)
            }
            // A tick only advances when the pager is idle and the owner is resumed. Otherwise it
            // waits another interval without scrolling. Dispatchers.Main keeps the view calls on
            // the UI thread.
            while (true) {
                if (scrollState == SCROLL_STATE_IDLE &&
                    lifecycleOwner.lifecycle.currentState == Lifecycle.State.RESUMED
                ) {
                    scrollToItem(currentItem + 1)
                }
                delay(millis)
            }
        }
    }

    fun stopAutoScroll() {
        job?.cancel()
        job = null
    }

    override fun scrollToPosition(position: Int) {
        // currentItem is set before scrolling so the next auto-scroll tick counts from the target,
        // not the old page.
        currentItem = position
        super.scrollToPosition(position)
    }

    /**
     * This overloads the base method rather than overriding it. A layout passed through the base
     * setLayoutManager, or a null here, leaves manager unset.
     */
    fun setLayoutManager(layout: BannerLayoutManager?) {
        layout?.run {
            manager = this
            super.setLayoutManager(this)
        }
    }

    override fun smoothScrollToPosition(position: Int) {
        // As with scrollToPosition, the target is recorded before the smooth scroll starts.
        currentItem = position
        super.smoothScrollToPosition(position)
    }

    /**
     * Every callback has an empty default, so a subclass overrides only the events it needs.
     */
    abstract class PageChangeListener {
        open fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) { }

        open fun onPageSelected(position: Int) { }

        open fun onPageScrollStateChanged(state: Int) { }
    }
}
