// Stand-in for com.lihang.ShadowLayout (lihangleo2 ShadowLayout, not served here): a FrameLayout
// that draws itself (so that subclasses' onDraw runs). The shadow art itself is not drawn.
package com.lihang

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * Its shadow attributes are ignored.
 */
open class ShadowLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    init {
        setWillNotDraw(false)
    }
}
