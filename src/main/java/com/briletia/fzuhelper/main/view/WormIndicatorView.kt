/*
 * Draws a row of page dots with a pill-shaped "worm" that stretches from the current dot to the
 * next and then shrinks onto it as a pager scrolls. bindPager2 or bindBanner registers a lazily
 * created callback that stores the page index, taken modulo pageCount, and the scroll offset, then
 * invalidates so onDraw can redraw from those two values. On the last page the worm is replaced by
 * a colour crossfade between the first and last dots. The sync methods reread the page count after
 * adapter changes and request a new layout, because the wrap-content width depends on it.
 */
package com.briletia.fzuhelper.main.view

import android.animation.ArgbEvaluator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

import androidx.viewpager2.widget.ViewPager2

import com.briletia.fzuhelper.main.module.toolbox.BannerViewPager

import unnamed.fdp

//双色水蛭线形指示器，已自带圆角处理
class WormIndicatorView(ctx: Context, attrs: AttributeSet) : View(ctx, attrs) {

    /**
     * Only height is read, to centre the dots vertically.
     */
    private var width = 0f
    private var height = 0f
    private var pageCount: Int = 0
    private var currentPosition: Int = 0
    private var positionOffset: Float = 0f

    private var viewPager: ViewPager2? = null
    private var bannerViewPager: BannerViewPager? = null

    private val paint: Paint = Paint()

    var radius = 3f.fdp.toFloat()//小球半径
    var inactiveColor = 0x99FFFFFF.toInt()  // 消散球的颜色(可修改
    var activeColor = Color.WHITE  // 移动球的颜色(可修改
    private val colorEvaluator = ArgbEvaluator()

    private var spacing = 6f.fdp.toFloat()  // 球之间的间距

    private val pager2Callback by lazy {
        object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                // The modulo folds positions beyond the count back into range: position 7 with 5
                // pages gives dot 2.
                currentPosition = position % pageCount
                this@WormIndicatorView.positionOffset = positionOffset
                invalidate()
            }

        }
    }
    private val bannerCallback by lazy {
        object : BannerViewPager.PageChangeListener() {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                currentPosition = position % pageCount
                this@WormIndicatorView.positionOffset = positionOffset
                invalidate()
            }

        }
    }

    /**
     * requestLayout is needed because onMeasure's AT_MOST width grows with pageCount.
     */
    fun syncPagerCount(count: Int = viewPager?.adapter?.itemCount ?: 0) {
        pageCount = count
        currentPosition = viewPager?.currentItem ?: 0
        requestLayout()
        invalidate()
    }

    fun syncBannerCount(count: Int = bannerViewPager?.adapter?.itemCount ?: 0) {
        pageCount = count
        currentPosition =
            bannerViewPager?.currentItem ?: 0
        requestLayout()
        invalidate()
    }

    fun bindBanner(
        bannerViewPager: BannerViewPager,
        count: Int = bannerViewPager.adapter?.itemCount ?: 0
    ) {
        this.bannerViewPager = bannerViewPager
        bannerViewPager.addPageChangeListener(bannerCallback)
        this.pageCount = count
        currentPosition = 0
        invalidate()
    }

    fun bindPager2(viewPager: ViewPager2, count: Int = viewPager.adapter?.itemCount ?: 0) {
        this.viewPager = viewPager
        viewPager.registerOnPageChangeCallback(pager2Callback)
        this.pageCount = count
        currentPosition = 0
        invalidate()
    }

    init {
        paint.isAntiAlias = true
    }

    override fun onDraw(canvas: Canvas) {
        if (pageCount <= 0) return

        // All drawing after this is on y = 0, the vertical centre line, with shapes spanning
        // ±radius.
        canvas.translate(0f, height / 2f)  // 移动到中心

        canvas.save()
        // Dot i has its centre at radius + i * (2 * radius + spacing), so this offset lands on dot
        // 1. The loop draws dots 1 to pageCount - 2; the end dots are drawn below.
        canvas.translate(spacing + radius + radius * 2, 0f)
        paint.color = inactiveColor
        paint.style = Paint.Style.FILL
        for (i in 1 until pageCount - 1) {  // 画中间的球
            canvas.drawCircle(0f, 0f, radius, paint)
            canvas.translate(radius * 2 + spacing, 0f)
        }
        canvas.restore()

        // 水蛭虫根据滑动偏移伸缩头尾实现变形
        canvas.save()
        // Centre-to-centre distance between neighbouring dots.
        val scaleInterval = radius * 2 + spacing

        if (currentPosition < pageCount - 1) {  // 不是最后一页
            // left
            canvas.translate(radius, 0f)
            canvas.drawCircle(0f, 0f, radius, paint)
            // right
            canvas.translate(scaleInterval * (pageCount - 1), 0f)
            canvas.drawCircle(0f, 0f, radius, paint)

            // Back at x = 0, and the translate below moves to the left edge of the current dot.
            canvas.restore()
            // 空白球移动
            val wormRight: Float
            val wormLeft: Float
            // Up to half-way only the right end moves, reaching the next dot's right edge at 0.5;
            // after that the left end follows, reaching the next dot's left edge at 1. With radius
            // 3 and spacing 6 (interval 12), offset 0.25 gives 0..12, and offset 0.75 gives 6..18.
            if (positionOffset <= 0.5f) {
                wormRight = (positionOffset * scaleInterval + radius) * 2
                wormLeft = 0f
            } else {
                wormRight = scaleInterval + radius * 2
                wormLeft = (positionOffset - 0.5f) * scaleInterval * 2
            }
            paint.color = activeColor
            canvas.translate(scaleInterval * currentPosition, 0f)
            // A corner radius equal to the dot radius rounds the ends like the dots.
            canvas.drawRoundRect(
                wormLeft,
                radius,
                wormRight,
                -radius,
                radius,
                radius,
                paint
            )

        } else {  // 最后一页：首尾两球颜色渐变
            // At offset 0 the last dot is activeColor and the first is inactiveColor; they trade
            // colours as the offset rises to 1, and at 0.5 both are midway.
            val lastDotColor = colorEvaluator.evaluate(
                positionOffset, activeColor, inactiveColor
            ) as Int
            val firstDotColor = colorEvaluator.evaluate(
                1 - positionOffset, activeColor, inactiveColor
            ) as Int
            // left
            canvas.translate(radius, 0f)
            paint.color = firstDotColor
            canvas.drawCircle(0f, 0f, radius, paint)
            // right
            canvas.translate(scaleInterval * (pageCount - 1), 0f)
            paint.color = lastDotColor
            canvas.drawCircle(0f, 0f, radius, paint)
        }

    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)

        val measureWidth: Float
        if (widthMode == MeasureSpec.AT_MOST) {
            // Exact content width. For 5 pages with radius 3 and spacing 6 this is 5*6 + 4*6 = 54.
            measureWidth = pageCount * radius * 2 +
                    if (pageCount > 0) (pageCount - 1) * spacing else 0f
        } else {
            // EXACTLY and UNSPECIFIED both take the given size as-is.
            measureWidth = widthSize.toFloat()
        }

        val measureHeight: Float
        if (heightMode == MeasureSpec.AT_MOST) {
            measureHeight = radius * 2
        } else {
            measureHeight = heightSize.toFloat()
        }

        setMeasuredDimension(measureWidth.toInt(), measureHeight.toInt())

    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        width = w.toFloat()
        height = h.toFloat()
        super.onSizeChanged(w, h, oldw, oldh)
    }

}
