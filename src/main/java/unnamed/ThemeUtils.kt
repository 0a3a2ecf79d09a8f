package unnamed

import android.content.Context
import androidx.fragment.app.Fragment

/** The colour of a theme attribute; a colour-state-list attribute gives its default colour. */
fun Context.getAttrColor(attr: Int): Int {
    val a = obtainStyledAttributes(intArrayOf(attr))
    try {
        // Gives 0 when the theme does not define the attribute.
        return a.getColor(0, 0)
    } finally {
        // The TypedArray is recycled even when getColor throws.
        a.recycle()
    }
}

fun Fragment.myGetThemeAttrColor(attr: Int): Int = requireContext().getAttrColor(attr)

object ThemeUtils {
    fun resolveColor(context: Context, attr: Int): Int = context.getAttrColor(attr)
}
