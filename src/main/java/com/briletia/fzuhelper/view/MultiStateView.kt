package com.briletia.fzuhelper.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView

/**
 * Shows one of three states: the content (the children given in the layout), a loading spinner or
 * an error text. It starts in the loading state.
 */
class MultiStateView(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    private val loadingView = ProgressBar(context)

    private val errorView = TextView(context).apply {
        text = "加载失败，请检查网络后重试"
        gravity = Gravity.CENTER
    }

    private val contentViews = ArrayList<View>()

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Children are collected before the loading and error views are added, so only the
        // layout's own children count as content.
        for (i in 0 until childCount) contentViews += getChildAt(i)
        addView(loadingView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        // Added last, the error view draws over the content when shown.
        addView(errorView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        // Hides the error view, which addView left visible.
        showLoading()
    }

    fun showContent() = show(content = true)

    fun showLoading() = show(loading = true)

    fun showError() = show(error = true)

    /**
     * Exactly one flag is true on every call, so one state shows at a time.
     */
    private fun show(content: Boolean = false, loading: Boolean = false, error: Boolean = false) {
        // The content stays laid out (invisible, not gone) so a page can go on loading under the spinner.
        contentViews.forEach { it.visibility = if (content) View.VISIBLE else View.INVISIBLE }
        loadingView.visibility = if (loading) View.VISIBLE else View.GONE
        errorView.visibility = if (error) View.VISIBLE else View.GONE
    }
}
