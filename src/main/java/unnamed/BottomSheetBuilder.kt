package unnamed

import android.content.Context
import android.util.TypedValue
import android.widget.LinearLayout
import android.widget.TextView
import com.briletia.fzuhelper.ui.dialog.view.DialogMode
import com.google.android.material.bottomsheet.BottomSheetDialog

/** One row of a [BottomSelectDialog]. */
class DialogItem(val label: String, val onClick: () -> Unit)

/** A bottom sheet listing [items]; tapping a row closes the sheet and runs the row's action. */
class BottomSelectDialog(context: Context, items: List<DialogItem>) : BottomSheetDialog(context) {
    init {
        val list = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        val pad = ScreenUtils.dp(16)
        // The theme's selectable background is resolved once for all rows. resourceId is 0 when
        // the attribute gives no resource, hence the check below.
        val background = TypedValue().also {
            context.theme.resolveAttribute(android.R.attr.selectableItemBackground, it, true)
        }.resourceId
        for (item in items) {
            list.addView(TextView(context).apply {
                text = item.label
                textSize = 16f
                setPadding(pad, pad, pad, pad)
                if (background != 0) setBackgroundResource(background)
                setOnClickListener {
                    // The sheet closes before the action runs, so it is gone even if the action
                    // throws.
                    dismiss()
                    item.onClick()
                }
            })
        }
        setContentView(list)
    }
}

class BottomSheetBuilder(private val context: Context) {
    private var items: List<DialogItem> = emptyList()

    /** The sheet is always [DialogMode.BOTTOM_SELECT]. */
    fun mode(mode: DialogMode) = this
    /**
     * The list is kept as given. An empty list gives an empty sheet.
     */
    fun items(items: List<DialogItem>) = apply { this.items = items }
    fun build() = BottomSelectDialog(context, items)
}
