package unnamed

import android.content.res.Resources
import android.util.TypedValue

/** dp to px by the display's density. */
object DimensionUtils {
    /**
     * This uses the system display metrics, not an activity's own configuration.
     */
    @JvmStatic
    fun dpToPx(dp: Float): Float = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().displayMetrics)
}

object ScreenUtils {
    /**
     * Rounds half up for positive values. At density 2.75, 1 dp is 2.75 px, which gives 3.
     */
    fun dp(value: Float): Int = (DimensionUtils.dpToPx(value) + 0.5f).toInt()
    fun dp(value: Int): Int = dp(value.toFloat())
    fun dp2px(value: Float): Int = dp(value)
    fun sp(value: Float): Float = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, Resources.getSystem().displayMetrics)
    fun screenWidth(): Int = Resources.getSystem().displayMetrics.widthPixels
    fun getScreenWidth(): Int = screenWidth()
}

/**
 * Float.dp stays unrounded, while Float.fdp rounds to an Int.
 */
val Float.dp: Float get() = DimensionUtils.dpToPx(this)

val Float.fdp: Int get() = ScreenUtils.dp(this)
