package com.briletia.fzuhelper.view

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.widget.TextView
import `in`.srain.cube.views.ptr.PtrFrameLayout
import `in`.srain.cube.views.ptr.PtrUIHandler
import `in`.srain.cube.views.ptr.indicator.PtrIndicator

/**
 * 课表页下拉刷新的头部：按下拉状态显示提示文字。加入 PtrFrameLayout 后自行登记为其 UI 回调。
 */
class RefreshHeaderView(context: Context) : TextView(context), PtrUIHandler {

    init {
        gravity = Gravity.CENTER
        textSize = 13f
        val pad = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, resources.displayMetrics).toInt()
        setPadding(0, pad, 0, pad)
        text = "下拉刷新课表"
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        (parent as? PtrFrameLayout)?.addPtrUIHandler(this)
    }

    override fun onDetachedFromWindow() {
        (parent as? PtrFrameLayout)?.removePtrUIHandler(this)
        super.onDetachedFromWindow()
    }

    override fun onUIReset(frame: PtrFrameLayout) {
        text = "下拉刷新课表"
    }

    /**
     * Resets text that an earlier pull may have left as the release hint.
     */
    override fun onUIRefreshPrepare(frame: PtrFrameLayout) {
        text = "下拉刷新课表"
    }

    override fun onUIRefreshBegin(frame: PtrFrameLayout) {
        text = "正在刷新..."
    }

    override fun onUIRefreshComplete(frame: PtrFrameLayout) {
        text = "刷新完成"
    }

    override fun onUIPositionChange(frame: PtrFrameLayout, isUnderTouch: Boolean, status: Byte, ptrIndicator: PtrIndicator) {
        // Only while a finger pulls in the prepare state: past the refresh offset it shows the
        // release hint, below it the pull hint.
        if (isUnderTouch && status == PtrFrameLayout.PTR_STATUS_PREPARE) {
            text = if (ptrIndicator.isOverOffsetToRefresh) "释放立即刷新" else "下拉刷新课表"
        }
    }
}
