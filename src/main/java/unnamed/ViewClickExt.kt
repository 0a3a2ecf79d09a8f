@file:JvmName("ViewClickExt")

package unnamed

import android.view.View

fun View.gone() {
    visibility = View.GONE
}

fun View.visible() {
    visibility = View.VISIBLE
}

fun View.show() = visible()

/**
 * hide sets GONE, not INVISIBLE, so the view frees its space.
 */
fun View.hide() = gone()

fun View.onClick(block: (View) -> Unit) = setOnClickListener(block)

fun View.clicks(action: () -> Unit) = onClick { action() }
